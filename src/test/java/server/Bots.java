package server;

import dialog.MessageType;

/** For the job tests: the stand-in's player passes its turn in the account's match instead of firing; a unit's shots and damage. */
public final class Bots {

    private Bots() {
    }

    /** True when it was the stand-in's player's turn with no shot in flight, which it now passes. */
    public static boolean pass(GameServer server, Account a) {
        Match m = server.online(a.name()).room.match;
        if (m == null || m.turn < 0 || m.shotPending || !m.fighters[m.turn].session.isBot()) {
            return false;
        }
        server.dispatch(m.fighters[m.turn].session, MessageType.END_TURN, new byte[0]);
        return true;
    }

    /**
     * The damage dealt so far (each hit's whole damage, more than the hp left included) by the unit
     * in that seat of the account's match, or of the match whose result shows.
     */
    public static int dealt(GameServer server, Account a, int seat) {
        Room r = server.online(a.name()).room;
        return (r.match != null ? r.match : r.ended).fighters[seat].dealt;
    }

    /** The shots fired so far by the unit in that seat of the account's match. */
    public static int shots(GameServer server, Account a, int seat) {
        return server.online(a.name()).room.match.fighters[seat].session.account.shots;
    }
}
