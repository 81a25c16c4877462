package server;

/** For the job tests: another player, online in a room of the first area, who invites an account. */
public final class Inviter {

    private Inviter() {
    }

    public static void invite(GameServer server, Account from, Account to) {
        Session s = new Session(server);
        s.account = from;
        server.sessions.add(s);
        server.rooms.join(s, server.rooms.find(0, 1), "");
        server.rooms.invite(s, to.id);
    }
}
