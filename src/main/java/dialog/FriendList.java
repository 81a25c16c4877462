package dialog;

/**
 * The friend list on the server: refresh asks for it again, add adds a player to it.
 */
public class FriendList {

    private static final FriendList instance = new FriendList();

    public static FriendList getInstance() {
        return instance;
    }

    public void refresh() {
        Client.getInstance().sendFriend(true, -1);
    }

    public void add(int turn) {
        Client.getInstance().sendFriend(true, turn);
    }
}
