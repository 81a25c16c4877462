// Game-server stand-in: one room of an area (seats, ready flags, host, fee, map, team size, game
// mode: boss rooms and world-map stages).
// Not the real game server.
package server;

import dialog.MessageType;

/** A room: up to 8 seats; even seats are one team and odd seats the other. */
class Room {

    final int area;
    final int number;
    String name;
    String password = "";
    int fee;
    byte map;
    /** Most players the room takes (2, 4, 6 or 8). */
    int size;
    int host = -1;
    /** Game mode: 0 teams, 5 players against the boss of the map, 7 a world-map stage against its monsters. */
    int mode;
    /** The world-map place of a stage (mode 7). */
    int stage;
    final Session[] seats = new Session[8];
    final boolean[] ready = new boolean[8];
    Match match;
    /** The match whose result shows, until the room takes its players back (afterMatch). */
    Match ended;

    Room(int area, int number, int fee, int size) {
        this.area = area;
        this.number = number;
        this.name = "Room " + number;
        this.fee = fee;
        this.size = size;
    }

    int count() {
        int n = 0;
        for (int i = 0; i < size; i++) {
            if (seats[i] != null) {
                n++;
            }
        }
        return n;
    }

    int humans() {
        int n = 0;
        for (Session s : seats) {
            if (s != null && !s.isBot()) {
                n++;
            }
        }
        return n;
    }

    /** The first free seat below size, or -1 when the room is full; against a boss, the players' (even) seats. */
    int freeSeat() {
        for (int i = 0; i < size; i++) {
            if (seats[i] == null && (mode != 5 || i % 2 == 0)) {
                return i;
            }
        }
        return -1;
    }

    /** Sends a message to every connected player in the room. */
    void broadcast(byte type, Object... fields) {
        for (Session s : seats) {
            if (s != null && !s.isBot()) {
                s.send(type, fields);
            }
        }
    }

    /**
     * The ROOM_DATA message for this room: all 8 seats, an empty one with turn -1, the boss of the
     * map in seat 1 against a boss; a stage's seats alone; then the boss of each boss map.
     */
    void sendData(Session to) {
        Object[] seatsOut = new Object[mode == 7 ? size : seats.length];
        for (int i = 0; i < seatsOut.length; i++) {
            seatsOut[i] = seats[i] == null ? Accounts.emptySeat()
                    : Accounts.player(seats[i].account, ready[i], i % 2);
        }
        if (mode == 5) {
            seatsOut[1] = boss();
        }
        int hostTurn = host >= 0 && seats[host] != null ? seats[host].account.id : -1;
        // the level shown is the area's number, as the room list shows it (a stage's, the level it opens at)
        int level = mode == 7 ? GameData.WORLD_LEVEL[stage] : area + 1;
        to.send(MessageType.ROOM_DATA, hostTurn, fee, name, (byte) level, (byte) mode, to.mapId(map),
                (byte) seatsOut.length, seatsOut, GameData.BOSS_TYPES);
    }

    /** The PLAYER record of the map's boss, who takes seat 1 against the players. */
    Object[] boss() {
        int type = GameData.map(map).boss;
        int u = GameData.unit(type);
        return Accounts.npc(GameData.NPC_ID + 1, GameData.UNIT_NAMES[u], type, GameData.UNIT_HP[u]);
    }
}
