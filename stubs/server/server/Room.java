// Game-server stand-in: one room of an area (seats, ready flags, host, fee, map, team size).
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
    final Session[] seats = new Session[8];
    final boolean[] ready = new boolean[8];
    Match match;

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

    /** The first free seat below size, or -1 when the room is full. */
    int freeSeat() {
        for (int i = 0; i < size; i++) {
            if (seats[i] == null) {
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

    /** The ROOM_DATA message for this room: all 8 seats, an empty one with turn -1. */
    void sendData(Session to) {
        Object[] seatsOut = new Object[8];
        for (int i = 0; i < 8; i++) {
            seatsOut[i] = seats[i] == null ? Accounts.emptySeat()
                    : Accounts.player(seats[i].account, ready[i], i % 2);
        }
        int hostTurn = host >= 0 && seats[host] != null ? seats[host].account.id : -1;
        // the level shown is the area's number, as the room list shows it
        to.send(MessageType.ROOM_DATA, hostTurn, fee, name, (byte) (area + 1), (byte) 0, map, (byte) 8, seatsOut);
    }
}
