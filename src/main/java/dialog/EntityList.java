package dialog;

/**
 * The friend list on the server: refresh asks for it again, select adds a player to it.
 */
public class EntityList {

    private static final EntityList instance = new EntityList();

    public static EntityList getInstance() {
        return instance;
    }

    public void refresh() {
        Client.getInstance().sendConfirm(true, -1);
    }

    public void select(int turn) {
        Client.getInstance().sendConfirm(true, turn);
    }
}
