// Game-server stand-in: rooms per area, joining and leaving, ready flags, the host's settings, the
// stand-in's own player, boss rooms and world-map stages with the bosses and monsters it plays, and
// the match flow (turns, moves, shots, damage, winners, rewards). Not the real game server.
package server;

import dialog.MessageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Areas of rooms and everything that happens inside a room. All state changes hold this lock. */
public class Rooms {

    static final int AREAS = 4;
    static final int ROOMS_PER_AREA = 6;
    static final int[] AREA_FEE = {0, 200, 500, 1000};
    static final long BOT_DELAY_MS = 800;
    static final long SHOT_WAIT_MS = 6000;
    static final long RESULT_MS = 3000;
    /** How far a blast pushes a scout (Enemy 11, 12) aside. */
    static final int SCOUT_PUSH = 30;

    private final GameServer server;
    final List<Room> rooms = new ArrayList<>();
    /** The world-map stages' rooms, outside the areas. */
    private final List<Room> stages = new ArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "game-server-rooms");
        t.setDaemon(true);
        return t;
    });
    private int botCount;

    Rooms(GameServer server) {
        this.server = server;
        for (int area = 0; area < AREAS; area++) {
            for (int n = 1; n <= ROOMS_PER_AREA; n++) {
                rooms.add(new Room(area, n, AREA_FEE[area], n <= 2 ? 2 : n <= 4 ? 4 : 8));
            }
        }
    }

    void stop() {
        timer.shutdownNow();
    }

    void register(Map<Byte, GameServer.Handler> h) {
        h.put(MessageType.ROOM_REQUEST, (s, in) -> request(s, in.readByte(), in.readByte(), in.readUTF()));
        h.put(MessageType.JOIN_GAME, (s, in) -> {
            byte area = in.readByte();
            byte number = in.readByte();
            join(s, find(area, number), in.readUTF());
        });
        h.put(MessageType.QUICK_MATCH, (s, in) -> quickMatch(s, in.readByte()));
        h.put(MessageType.OPEN_ROOM, (s, in) -> openRoom(s));
        h.put(MessageType.SLOTS, (s, in) -> {
            int[] slots = new int[in.readShort()];
            for (int i = 0; i < slots.length; i++) {
                slots[i] = in.readInt();
            }
            s.account.slots = slots;
        });
        h.put(MessageType.READY, (s, in) -> ready(s, in.readBoolean()));
        h.put(MessageType.START_MATCH, (s, in) -> start(s));
        h.put(MessageType.ROOM_NAME, (s, in) -> hostSetting(s, 0, in.readUTF(), 0));
        h.put(MessageType.ROOM_PASSWORD, (s, in) -> hostSetting(s, 1, in.readUTF(), 0));
        h.put(MessageType.TEAM_SIZE, (s, in) -> hostSetting(s, 2, null, in.readByte()));
        h.put(MessageType.ENTRY_FEE, (s, in) -> hostSetting(s, 3, null, in.readInt()));
        h.put(MessageType.MAP, (s, in) -> hostSetting(s, 4, null, in.readByte()));
        h.put(MessageType.KICK, (s, in) -> kick(s, in.readInt()));
        h.put(MessageType.HOST, (s, in) -> transferHost(s, in.readInt()));
        h.put(MessageType.INVITE, (s, in) -> invite(s, in.readInt()));
        h.put(MessageType.CHAT, (s, in) -> chat(s, in.readUTF()));
        h.put(MessageType.EXIT_ROOM, (s, in) -> {
            leave(s);
            request(s, (byte) 0, (byte) -1, "");
        });
        h.put(MessageType.LEAVE_ROOM, (s, in) -> leave(s));
        // the room menu's log out, as the lobby's
        h.put(MessageType.CLOSE_ROOM, (s, in) -> server.dispatch(s, MessageType.LOGOUT, new byte[0]));
        h.put(MessageType.ACTION, (s, in) -> {
            if (in.readByte() == 1) {
                surrender(s);
            }
        });
        h.put(MessageType.EXIT_GAME, (s, in) -> surrender(s));
        h.put(MessageType.RESUME, (s, in) -> {
            // back to the lobby after leaving a match: the own seat's KICK opens the menu
            leave(s);
            s.send(MessageType.KICK, s.account.id, "You left the match.");
        });
        h.put(MessageType.IMPACTS, (s, in) -> { });
        h.put(MessageType.MOVE, (s, in) -> move(s, in.readShort(), MessageType.MOVE));
        h.put(MessageType.POSITION, (s, in) -> move(s, in.readShort(), MessageType.POSITION));
        h.put(MessageType.LAND, (s, in) -> move(s, in.readShort(), MessageType.POSITION));
        h.put(MessageType.TELEPORT, (s, in) -> {
            in.readByte();
            move(s, in.readShort(), MessageType.TELEPORT);
        });
        GameServer.Handler shoot = (s, in) -> {
            byte bullet = in.readByte();
            short x = in.readShort();
            in.readShort();
            short angle = in.readShort();
            shoot(s, bullet, x, angle, in.readByte(), in.readByte(), in.readByte());
        };
        h.put(MessageType.SHOOT, shoot);
        h.put(MessageType.TRAINING_SHOOT, shoot);
        h.put(MessageType.USE_ITEM, (s, in) -> useItem(s, in.readByte()));
        h.put(MessageType.SHOT_DONE, (s, in) -> shotDone(s));
        h.put(MessageType.END_TURN, (s, in) -> endTurn(s));
        h.put(MessageType.TRAINING_END, (s, in) -> leave(s));
        h.put(MessageType.QUIT, (s, in) -> training(s));
    }

    synchronized Room find(int area, int number) {
        for (Room r : rooms) {
            if (r.area == area && r.number == number) {
                return r;
            }
        }
        return null;
    }

    /**
     * op 0: the areas (header rows, whose tap sends op 1 with the area); op 1: that area's rooms;
     * op 2: join by number (area * 1000 + room, numbered as the list shows them).
     */
    private synchronized void request(Session s, byte op, byte id, String text) {
        if (op == 2) {
            int n;
            try {
                n = Integer.parseInt(text.trim());
            } catch (NumberFormatException e) {
                s.send(MessageType.MESSAGE, "Room number " + text + " is not a number.");
                return;
            }
            join(s, find(n / 1000 - 1, n % 1000), "");
            return;
        }
        List<Object> rows = new ArrayList<>();
        for (int area = 0; area < AREAS; area++) {
            if (op == 1 && area != id) {
                continue;
            }
            int players = 0;
            for (Room r : rooms) {
                if (r.area == area) {
                    players += r.count();
                }
            }
            rows.add(new Object[] {(byte) -1, (byte) -1, (byte) area, "Area " + (area + 1),
                "Fee " + AREA_FEE[area], players});
            if (op == 1) {
                for (Room r : rooms) {
                    if (r.area == area) {
                        // luck picks the row's icon frame: how full the room is, 0..6; the client draws
                        // the title over the player count, so the row's text is all in the name
                        rows.add(new Object[] {(byte) area, (byte) r.number, (byte) (r.count() * 6 / r.size),
                            r.name + "   Level " + (area + 1) + "   " + r.fee + " gold" + (r.match != null ? "   (playing)" : ""),
                            "", r.count()});
                    }
                }
            }
        }
        s.send(MessageType.ROOM_LIST, (byte) rows.size(), rows);
    }

    /** Seats the session in the room, refusing a full or running room or a fee it can't pay. */
    synchronized void join(Session s, Room r, String password) {
        if (s.account == null) {
            return;
        }
        if (r == null) {
            s.send(MessageType.MESSAGE, "There is no such room.");
            return;
        }
        if (s.room == r) {
            r.sendData(s);
            return;
        }
        String refusal = r.match != null ? "A match is running in " + r.name + "."
                : r.freeSeat() < 0 ? r.name + " is full."
                : s.account.gold < r.fee ? "You need " + r.fee + " gold to enter " + r.name + "."
                : !r.password.isEmpty() && !r.password.equals(password) ? "Wrong room password." : null;
        if (refusal != null) {
            s.send(MessageType.MESSAGE, refusal);
            return;
        }
        leave(s);
        int seat = r.freeSeat();
        r.seats[seat] = s;
        r.ready[seat] = false;
        s.room = r;
        s.seat = seat;
        if (r.host < 0 || r.seats[r.host] == null) {
            r.host = seat;
        }
        r.sendData(s);
        for (Session o : r.seats) {
            if (o != null && o != s && !o.isBot()) {
                o.send(MessageType.ROOM_PLAYER, seat, Accounts.player(s.account, false, seat % 2));
            }
        }
        if (!s.isBot() && r.count() == 1 && r.mode == 0) {
            timer.schedule(() -> seatBot(r), BOT_DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Quick match: a room of that team size (1..4 a side) with a free seat, in the first area; mode
     * 5, a boss room (up to 4 players against the boss of a boss map).
     */
    private synchronized void quickMatch(Session s, byte mode) {
        if (mode < 1 || mode > 5) {
            s.send(MessageType.MESSAGE, "There is no such quick match.");
            return;
        }
        int size = mode == 5 ? 8 : mode * 2;
        int game = mode == 5 ? 5 : 0;
        for (Room r : rooms) {
            if (r.size == size && r.mode == game && r.match == null && r.freeSeat() >= 0 && r.fee <= s.account.gold
                    && r.password.isEmpty()) {
                join(s, r, r.password);
                return;
            }
        }
        for (Room r : rooms) {
            if (r.count() == 0 && r.fee <= s.account.gold) {
                r.size = size;
                r.mode = game;
                r.map = (byte) (game == 5 ? GameData.BOSS_MAP_ID : 0);
                join(s, r, r.password);
                return;
            }
        }
        s.send(MessageType.MESSAGE, mode == 5 ? "No room is free for a boss."
                : "No room is free for " + size / 2 + " vs " + size / 2 + ".");
    }

    /** World-map place i: a room of its stage with a free seat, or a new one. */
    synchronized void stage(Session s, int i) {
        for (Room r : stages) {
            if (r.stage == i && r.match == null && r.freeSeat() >= 0) {
                join(s, r, "");
                return;
            }
        }
        Room r = new Room(-1, stages.size() + 1, 0, GameData.WORLD_SEATS[i]);
        r.name = GameData.WORLD_NAMES[i];
        r.mode = 7;
        r.stage = i;
        r.map = GameData.WORLD_MAP[i];
        stages.add(r);
        join(s, r, "");
    }

    /** Opens an empty room of the player's area as its host. */
    private synchronized void openRoom(Session s) {
        int area = s.room != null ? s.room.area : 0;
        for (Room r : rooms) {
            if (r.area == area && r.count() == 0) {
                join(s, r, "");
                return;
            }
        }
        s.send(MessageType.MESSAGE, "No empty room left in this area.");
    }

    /**
     * Training: a room of its own with a target that never fires back; the player keeps the turn
     * and only the shots and the damage are sent.
     */
    private synchronized void training(Session s) {
        leave(s);
        Room r = new Room(-1, 0, 0, 2);
        Session target = new Session(server);
        target.account = new Account(0, "Enemy", "", "");
        r.seats[0] = s;
        r.seats[1] = target;
        s.room = r;
        s.seat = 0;
        target.room = r;
        target.seat = 1;
        r.host = 0;
        r.match = new Match(GameData.map(0), true);
        // both with the hp of the player's record, as the client's training units have
        int hp = s.account.hp();
        r.match.seat(0, s, hp, GameData.BASE_DAMAGE);
        r.match.seat(1, target, hp, 0);
        // the target stands in the first valley, where a shot beside it sinks it into the crater
        r.match.move(r.match.fighters[1], Math.floorMod(-53 * r.match.map.id, 560) + 560);
        r.match.turn = 0;
        Object[] units = new Object[6];
        for (int i = 0; i < 2; i++) {
            Match.Fighter f = r.match.fighters[i];
            units[i * 3] = (short) f.session.account.id;
            units[i * 3 + 1] = (short) f.x;
            units[i * 3 + 2] = (short) f.y;
        }
        s.send(MessageType.TRAINING_START, (byte) 0, s.mapId(r.match.map.id), (byte) 2, units, Accounts.parts(s.account));
        nextTurn(r);
    }

    /** The stand-in's own player takes a seat, then readies. */
    private synchronized void seatBot(Room r) {
        if (r.humans() == 0 || r.match != null || r.freeSeat() < 0 || r.count() > 1) {
            return;
        }
        Session bot = new Session(server);
        botCount++;
        bot.account = new Account(100000 + botCount, "robot" + botCount, "", "");
        bot.account.gold = 1000;
        bot.account.character = (byte) (botCount % GameData.CHARACTERS);
        join(bot, r, r.password);
        timer.schedule(() -> ready(bot, true), BOT_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private synchronized void botFee(Session bot) {
        if (bot.room != null && bot.account.gold < bot.room.fee) {
            leave(bot);
        } else {
            ready(bot, true);
        }
    }

    /** Seats one of the stand-in's players in a room, as a second player would join (tests fill rooms with it). */
    public synchronized void seatStandIn(int area, int number) {
        Session bot = new Session(server);
        botCount++;
        bot.account = new Account(100000 + botCount, "robot" + botCount, "", "");
        join(bot, find(area, number), "");
    }

    /** The best aim (angle, force) for the session's unit in its match, without the stand-in's player's error (tests aim with it). */
    public synchronized int[] aim(Session s) {
        return s.room.match.bestAim(fighter(s));
    }

    private synchronized void ready(Session s, boolean ready) {
        Room r = s.room;
        if (r == null || r.match != null) {
            return;
        }
        if (ready && s.account.gold < r.fee) {
            s.send(MessageType.MESSAGE, "You need " + r.fee + " gold to play here.");
            return;
        }
        r.ready[s.seat] = ready;
        r.broadcast(MessageType.READY, s.account.id, ready);
    }

    /** Host settings: 0 name, 1 password, 2 team size, 3 fee, 4 map. */
    private synchronized void hostSetting(Session s, int what, String text, int value) {
        Room r = s.room;
        if (r == null || r.match != null) {
            return;
        }
        if (r.host != s.seat) {
            s.send(MessageType.MESSAGE, "Only the host can change the room.");
            return;
        }
        switch (what) {
            case 0:
                r.name = text.isEmpty() ? r.name : text;
                break;
            case 1:
                r.password = text;
                break;
            case 2:
                if (value < r.count() || value < 2 || value > r.seats.length || value % 2 != 0) {
                    s.send(MessageType.MESSAGE, "The room holds " + r.count() + " players now.");
                    return;
                }
                r.size = value;
                break;
            case 3:
                if (value < 0) {
                    return;
                }
                r.fee = value;
                Arrays.fill(r.ready, false);
                r.broadcast(MessageType.ENTRY_FEE, value);
                // the stand-in's players ready again, or leave when they can't pay the fee
                for (Session o : r.seats) {
                    if (o != null && o.isBot()) {
                        timer.schedule(() -> botFee(o), BOT_DELAY_MS, TimeUnit.MILLISECONDS);
                    }
                }
                return;
            default:
                // a boss room takes the boss maps, the others the rest; each player gets the map's id in its edition
                GameData.MapInfo m = GameData.map(s.ownMapId(value));
                if ((m.boss >= 0) != (r.mode == 5)) {
                    return;
                }
                r.map = m.id;
                for (Session o : r.seats) {
                    if (o != null && !o.isBot()) {
                        o.send(MessageType.MAP, o.mapId(r.map));
                    }
                }
                if (r.mode == 5) {
                    r.broadcast(MessageType.ROOM_PLAYER, 1, r.boss());
                }
                return;
        }
        for (Session o : r.seats) {
            if (o != null && !o.isBot()) {
                r.sendData(o);
            }
        }
    }

    private synchronized void kick(Session s, int turn) {
        Room r = s.room;
        if (r == null || r.host != s.seat || r.match != null) {
            return;
        }
        for (Session o : r.seats) {
            if (o != null && o != s && o.account.id == turn) {
                if (!o.isBot()) {
                    o.send(MessageType.KICK, turn, "You were kicked from " + r.name + ".");
                }
                remove(o, s.account.name() + " kicked " + o.account.name() + ".");
                return;
            }
        }
    }

    private synchronized void transferHost(Session s, int turn) {
        Room r = s.room;
        if (r == null || r.host != s.seat) {
            return;
        }
        for (int i = 0; i < r.seats.length; i++) {
            if (r.seats[i] != null && r.seats[i].account.id == turn) {
                r.host = i;
                r.broadcast(MessageType.HOST, turn);
                // the client marks a host ready: the old host's own flag shows again
                r.broadcast(MessageType.READY, s.account.id, r.ready[s.seat]);
                return;
            }
        }
    }

    /**
     * Invites another online player: a confirm dialog, and a mail from the inviter whose "play"
     * (JOIN_ENTRY) joins the inviter's room.
     */
    synchronized void invite(Session s, int turn) {
        if (s.room == null) {
            return;
        }
        for (Session o : server.sessions) {
            if (o.account != null && o.account.id == turn && o.room == null) {
                o.send(MessageType.CONFIRM, s.account.name() + " invites you to " + s.room.name + ".",
                        s.account.name(), (byte) 2);
                server.social.mail(s.account, o.account, "Join me in " + s.room.name + "!");
                return;
            }
        }
        s.send(MessageType.MESSAGE, "That player is not free to join.");
    }

    private synchronized void chat(Session s, String text) {
        if (s.room != null && !text.isEmpty()) {
            // the sender shows its own bubble
            for (Session o : s.room.seats) {
                if (o != null && o != s && !o.isBot()) {
                    o.send(MessageType.CHAT, text, s.account.id);
                }
            }
        }
    }

    /** Leaves the room (and its match, which counts as a loss). */
    synchronized void leave(Session s) {
        if (s.room != null) {
            remove(s, s.account == null ? "" : s.account.name() + " left.");
        }
    }

    private void remove(Session s, String message) {
        Room r = s.room;
        int seat = s.seat;
        if (r.match != null && r.match.fighters[seat] != null) {
            r.match.fighters[seat].hp = 0;
        }
        r.seats[seat] = null;
        r.ready[seat] = false;
        s.room = null;
        s.seat = -1;
        r.broadcast(MessageType.KICK, s.account.id, message);
        if (r.humans() == 0) {
            for (Session o : r.seats) {
                if (o != null) {
                    r.seats[o.seat] = null;
                    o.room = null;
                }
            }
            r.match = null;
            r.host = -1;
            if (r.area < 0) {
                return; // a training room
            }
            r.name = "Room " + r.number;
            r.password = "";
            r.fee = AREA_FEE[r.area];
            r.mode = 0;
            r.map = 0;
            return;
        }
        if (r.host == seat) {
            for (int i = 0; i < r.seats.length; i++) {
                if (r.seats[i] != null && !r.seats[i].isBot()) {
                    r.host = i;
                    r.broadcast(MessageType.HOST, r.seats[i].account.id);
                    break;
                }
            }
        }
        if (r.match != null) {
            checkEnd(r);
            if (r.match != null && r.match.turn == seat) {
                nextTurn(r);
            }
        }
    }

    /**
     * The host starts: every other seated player must be ready and both teams must be present; the
     * boss of the map is the other team of a boss room. In a stage anyone seated starts, against
     * its monsters, which come as the room's extra units.
     */
    private synchronized void start(Session s) {
        Room r = s.room;
        if (r == null || r.match != null) {
            return;
        }
        if (r.host != s.seat && r.mode != 7) {
            s.send(MessageType.MESSAGE, "Only the host can start.");
            return;
        }
        boolean[] teams = new boolean[2];
        for (int i = 0; i < r.seats.length; i++) {
            if (r.seats[i] != null) {
                teams[i % 2] = true;
                if (i != r.host && !r.ready[i] && r.mode != 7) {
                    s.send(MessageType.MESSAGE, r.seats[i].account.name() + " is not ready.");
                    return;
                }
            }
        }
        if (r.mode == 0 && (!teams[0] || !teams[1])) {
            s.send(MessageType.MESSAGE, "Both teams need a player.");
            return;
        }
        if (s.account.gold < r.fee) {
            s.send(MessageType.MESSAGE, "You need " + r.fee + " gold to play here.");
            return;
        }
        // a stage's monsters, the units that come with a map's boss
        byte[] monsters = r.mode == 7 ? GameData.WORLD_MONSTERS[r.stage] : r.mode == 5 ? GameData.map(r.map).extras : new byte[0];
        Match m = new Match(GameData.map(r.map), false, r.mode == 7 ? r.size : r.seats.length, monsters.length);
        for (int i = 0; i < r.seats.length; i++) {
            if (r.seats[i] != null) {
                Account a = r.seats[i].account;
                a.gold -= r.fee;
                m.seat(i, r.seats[i], r.mode == 7 ? 0 : i % 2, a.hp(), a.damage());
            }
        }
        if (r.mode == 5) {
            npc(m, 1, m.map.boss);
        }
        Object[] extras = new Object[monsters.length];
        Object[] places = new Object[monsters.length * 2];
        for (int k = 0; k < monsters.length; k++) {
            Match.Fighter f = npc(m, m.seats + k, monsters[k]);
            extras[k] = Accounts.npc(f.session.account.id, f.session.account.name(), f.type, f.hp);
            places[k * 2] = (short) f.x;
            places[k * 2 + 1] = (short) f.y;
        }
        m.items = r.mode == 7 ? GameData.WORLD_ITEMS[r.stage] : null;
        r.match = m;
        for (Session o : r.seats) {
            if (o != null && !o.isBot()) {
                // the extra units' records size the client's unit table, their places follow the start
                o.send(MessageType.SPECTATORS, (byte) extras.length, extras);
                o.send(MessageType.MATCH_START, startFields(m, o));
                o.send(MessageType.EXTRA_UNITS, (byte) extras.length, places);
            }
        }
        nextTurn(r);
    }

    /**
     * A boss or monster of the stand-in takes unit i of the match, on the players' other side: a
     * flying kind above the ground, a part of the airship where the client's Enemy 17 holds it.
     */
    private Match.Fighter npc(Match m, int i, int type) {
        int u = GameData.unit(type);
        Session npc = new Session(server);
        npc.account = new Account(GameData.NPC_ID + i, GameData.UNIT_NAMES[u], "", "");
        m.seat(i, npc, 1, GameData.UNIT_HP[u], GameData.UNIT_DAMAGE[u]);
        Match.Fighter f = m.fighters[i];
        f.type = type;
        f.bullets = GameData.UNIT_BULLETS[u];
        f.flying = GameData.UNIT_LIFT[u] > 0;
        f.y -= GameData.UNIT_LIFT[u];
        for (int[] part : GameData.PARTS) {
            for (Match.Fighter c : m.fighters) {
                if (part[0] == type && c != null && c.type == GameData.AIRSHIP) {
                    f.carrier = c;
                    f.flying = true;
                    f.x = c.x + part[1];
                    f.y = c.y + part[2];
                }
            }
        }
        return f;
    }

    /** MATCH_START for one player: the seats, the map's weather and which of the player's bag slots the match allows. */
    private static Object[] startFields(Match m, Session to) {
        Object[] units = new Object[m.seats * 3];
        for (int i = 0; i < m.seats; i++) {
            Match.Fighter f = m.fighters[i];
            units[i * 3] = (short) (f == null ? -1 : f.x);
            units[i * 3 + 1] = (short) (f == null ? -1 : f.y);
            units[i * 3 + 2] = (short) (f == null ? 0 : f.hp);
        }
        int[] slots = to.account.slots;
        byte[] usable = new byte[slots.length];
        for (int i = 0; i < slots.length; i++) {
            usable[i] = (byte) (m.allows(slots[i]) ? 100 : 0);
        }
        return new Object[] {to.mapId(m.map.id), (byte) m.fighters[to.seat].team(), (byte) Match.TURN_SECONDS, 0,
            (byte) m.seats, units, m.map.weather, usable};
    }

    private void nextTurn(Room r) {
        Match m = r.match;
        if (m.training) {
            // the player keeps the turn
            m.shotPending = false;
            r.broadcast(MessageType.TURN, (byte) 0, (byte) 0, (byte) 0);
            return;
        }
        if (m.timeout != null) {
            m.timeout.cancel(false);
        }
        Match.Fighter f = m.nextTurn();
        if (f == null) {
            return;
        }
        m.shotPending = false;
        r.broadcast(MessageType.TURN, (byte) f.seat, (byte) m.wind, (byte) 0);
        final int turn = m.turn;
        if (f.session.isBot()) {
            timer.schedule(() -> botTurn(r, m, turn), BOT_DELAY_MS * 2, TimeUnit.MILLISECONDS);
        }
        m.timeout = timer.schedule(() -> timeout(r, m, turn), Match.TURN_SECONDS + 5L, TimeUnit.SECONDS);
    }

    private synchronized void timeout(Room r, Match m, int turn) {
        if (r.match == m && m.turn == turn) {
            nextTurn(r);
        }
    }

    /**
     * The stand-in's player moves a little towards the enemy, then fires; a boss or monster fires
     * the next of its bullet types, or marks the nearest enemy.
     */
    private synchronized void botTurn(Room r, Match m, int turn) {
        if (r.match != m || m.turn != turn || m.shotPending) {
            return;
        }
        Match.Fighter f = m.fighters[turn];
        int[] aim = m.aim(f);
        m.move(f, f.x + (aim[0] < 90 ? 10 : -10));
        r.broadcast(MessageType.MOVE, (byte) turn, (short) f.x, (short) f.y);
        show(r, f, 1);
        byte bullet = f.bullets == null ? 0 : f.bullets[f.session.account.shots % f.bullets.length];
        if (bullet == GameData.MARK) {
            mark(r, f, m.nearestEnemy(f));
        } else {
            fire(r, f, bullet, aim[0], aim[1]);
        }
    }

    /**
     * What a boss's or monster's move and shot show (UNIT_EVENT): the robot, the iron arm and the
     * snowmen jump as they move (5), with flames (6) until the replay of their shot has ended; the
     * saucer's beam to the ground (7) shows with its shot.
     */
    private static void show(Room r, Match.Fighter f, int on) {
        if (f.type == 14 || f.type == 15 || f.type >= 27) {
            if (on == 1) {
                r.broadcast(MessageType.UNIT_EVENT, (byte) f.seat, (byte) 5, 1);
            }
            r.broadcast(MessageType.UNIT_EVENT, (byte) f.seat, (byte) 6, on);
        } else if (f.type == 16) {
            r.broadcast(MessageType.UNIT_EVENT, (byte) f.seat, (byte) 7, on);
        }
    }

    /**
     * A ghost's shot (Enemy 25, 26): it marks the enemy (UNIT_EVENT 2), whose hp its strike takes;
     * the client lets the hp through once the strike has landed.
     */
    private void mark(Room r, Match.Fighter f, Match.Fighter t) {
        int dmg = Math.min(t.hp, f.damage);
        t.hp -= dmg;
        f.dealt += dmg;
        Match.charge(f, t, dmg);
        f.session.account.shots++;
        r.match.shotPending = true;
        r.match.shots++;
        r.broadcast(MessageType.UNIT_EVENT, (byte) f.seat, (byte) 2, t.seat);
        landed(r, Collections.singleton(t.seat));
    }

    private synchronized void move(Session s, short x, byte echo) {
        Match.Fighter f = fighter(s);
        if (f == null || !f.alive()) {
            return;
        }
        s.room.match.move(f, x);
        for (Session o : s.room.seats) {
            if (o != null && o != s && !o.isBot()) {
                o.send(echo, (byte) f.seat, (short) f.x, (short) f.y);
            }
        }
    }

    private synchronized void shoot(Session s, byte bullet, int x, int angle, int force, int force2, int shots) {
        Match.Fighter f = fighter(s);
        if (f == null || s.room.match.turn != f.seat || s.room.match.shotPending) {
            return;
        }
        s.room.match.move(f, x);
        fire(s.room, f, bullet, angle, force, force2, shots);
    }

    private void fire(Room r, Match.Fighter f, byte bullet, int angle, int force) {
        fire(r, f, bullet, angle, force, 0, 1);
    }

    /**
     * Flies the shot as its bullet type fires (ShotType), tells everyone its paths, the set-up the
     * replay waits for and the damage, and ends the match or waits for the replay.
     */
    private void fire(Room r, Match.Fighter f, byte bullet, int angle, int force, int force2, int shots) {
        Match m = r.match;
        ShotType type = ShotType.of(bullet);
        int bursts = type.bursts(shots, force2);
        List<Match.Shot> paths = type.fly(m, f, bursts, angle, force, force2);
        Match.Shot first = paths.get(0);
        f.session.account.shots++;
        m.shotPending = true;
        m.shots++;
        // level 0, mode 0; the replay starts with the shooter at its feet
        boolean setup = type.setup != ShotType.NONE;
        List<Match.Shot> offsets = type.offsets(paths);
        r.broadcast(MessageType.SHOOT, (byte) f.seat, (byte) 0, bullet, (short) f.x, (short) f.y,
                (byte) bursts, (byte) 0, (short) angle, (byte) paths.size(), paths(paths),
                (byte) offsets.size(), paths(offsets), first.hitX, first.hitY, (byte) (setup ? 1 : 0));
        if (setup) {
            r.broadcast(MessageType.SHOT_SETUP, type.setupValues(f, first));
        }
        show(r, f, 0);
        Set<Integer> hit = new TreeSet<>();
        for (Match.Shot shot : paths) {
            for (int[] h : shot.hits) {
                hit.add(h[0]);
            }
        }
        // a scout the blast hits is pushed aside and walks back to where it stands (UNIT_EVENT 8)
        for (int seat : hit) {
            Match.Fighter t = m.fighters[seat];
            if ((t.type == 11 || t.type == 12) && t.alive()) {
                int x = Math.max(0, Math.min(m.map.width - 1, t.x + (t.x < first.hitX ? -SCOUT_PUSH : SCOUT_PUSH)));
                r.broadcast(MessageType.POSITION, (byte) seat, (short) x, (short) m.ground(x, 0));
                r.broadcast(MessageType.SPAWN, (byte) seat, (short) t.x, (short) t.y);
                r.broadcast(MessageType.UNIT_EVENT, (byte) seat, (byte) 8, 1);
            }
        }
        GameServer.log(f.session.account.name() + " fired " + bullet + " angle " + angle + " force " + force
                + " paths " + paths.size() + " hit " + first.hitX + "," + first.hitY + " fighters hit " + hit.size());
        landed(r, hit);
    }

    /** Tells everyone the hp of each fighter hit and the powers that changed, and ends the match or waits for the replay. */
    private void landed(Room r, Set<Integer> hit) {
        Match m = r.match;
        for (int seat : hit) {
            Match.Fighter t = m.fighters[seat];
            r.broadcast(MessageType.HP, (byte) t.seat, t.hp, (byte) (25 * t.hp / t.maxHp));
        }
        sendPowers(r);
        if (!m.training && !checkEnd(r)) {
            final int shot = m.shots;
            timer.schedule(() -> shotDoneTimeout(r, m, shot), SHOT_WAIT_MS, TimeUnit.MILLISECONDS);
        }
    }

    /** Each path as the client reads it: its length, then its points. */
    private static Object[] paths(List<Match.Shot> shots) {
        List<Object> out = new ArrayList<>();
        for (Match.Shot shot : shots) {
            out.add((short) shot.path.size());
            for (int[] p : shot.path) {
                out.add((short) p[0]);
                out.add((short) p[1]);
            }
        }
        return out.toArray();
    }

    private synchronized void shotDone(Session s) {
        Room r = s.room;
        if (r != null && r.match != null && r.match.shotPending) {
            nextTurn(r);
        } else if (r != null && r.ended != null) {
            Match m = r.ended;
            timer.schedule(() -> afterMatch(r, m), RESULT_MS, TimeUnit.MILLISECONDS);
        }
    }

    /** The replay of that shot was not reported done in time (an earlier shot's wait does nothing). */
    private synchronized void shotDoneTimeout(Room r, Match m, int shot) {
        if (r.match == m && m.shots == shot && m.shotPending) {
            nextTurn(r);
        }
    }

    private synchronized void endTurn(Session s) {
        Match.Fighter f = fighter(s);
        // in training the player keeps the turn: there is none to pass
        if (f != null && !s.room.match.training && s.room.match.turn == f.seat && !s.room.match.shotPending) {
            nextTurn(s.room);
        }
    }

    /** One battle item per turn, from the account's stock: 0 heals, the others add damage. */
    private synchronized void useItem(Session s, byte item) {
        Match.Fighter f = fighter(s);
        if (f == null || item < 0 || item >= GameData.BATTLE_ITEMS) {
            return;
        }
        if (f.itemUsed || s.account.battleItems[item] <= 0 || !s.room.match.allows(item)) {
            s.send(MessageType.MESSAGE, f.itemUsed ? "One item per turn."
                    : s.account.battleItems[item] <= 0 ? "You have none of that item." : "This stage does not allow that item.");
            return;
        }
        f.itemUsed = true;
        s.account.battleItems[item]--;
        int slot = -1;
        for (int i = 0; i < s.account.slots.length; i++) {
            if (s.account.slots[i] == item) {
                slot = i;
            }
        }
        s.room.broadcast(MessageType.USE_ITEM, (byte) f.seat, item, (byte) slot);
        if (item == GameData.HEAL_ITEM) {
            f.hp = Math.min(f.maxHp, f.hp + 300);
            s.room.broadcast(MessageType.HP, (byte) f.seat, f.hp, (byte) (25 * f.hp / f.maxHp));
        } else {
            f.bonus += 50 + 10 * item;
        }
    }

    /** Tells everyone the special's power of each fighter whose power changed (UNIT_EVENT 4). */
    private static void sendPowers(Room r) {
        for (Match.Fighter f : r.match.fighters) {
            if (f != null && f.power != f.sentPower) {
                f.sentPower = f.power;
                r.broadcast(MessageType.UNIT_EVENT, (byte) f.seat, (byte) 4, f.power);
            }
        }
    }

    /** Command 100: the special skill, at full power, doubles the next shot's damage; the power starts again from 0. */
    synchronized void command(Session s, int command) {
        Match.Fighter f = fighter(s);
        if (command == 100 && f != null && f.power == 100) {
            f.bonus += f.damage;
            f.power = 0;
            sendPowers(s.room);
        }
    }

    private synchronized void surrender(Session s) {
        Match.Fighter f = fighter(s);
        if (f != null && s.room.match.training) {
            leave(s);
        } else if (f != null) {
            f.hp = 0;
            s.room.broadcast(MessageType.HP, (byte) f.seat, 0, (byte) 0);
            if (!checkEnd(s.room) && s.room.match.turn == f.seat) {
                nextTurn(s.room);
            }
        }
    }

    /**
     * Shows the bosses and monsters that have fallen (the airship's parts with it), and ends the
     * match when one team is down: rewards, counters, the result and the gift boxes.
     */
    private boolean checkEnd(Room r) {
        Match m = r.match;
        for (Match.Fighter f : m.fighters) {
            if (f != null && f.carrier != null && !f.carrier.alive() && f.alive()) {
                f.hp = 0;
                r.broadcast(MessageType.HP, (byte) f.seat, 0, (byte) 0);
            }
        }
        for (Match.Fighter f : m.fighters) {
            if (f != null && f.type >= 0 && !f.alive() && !f.fallen) {
                f.fallen = true;
                r.broadcast(MessageType.UNIT_EVENT, (byte) f.seat, (byte) 1, 0);
            }
        }
        int winner = m.winner();
        if (winner == -2) {
            return false;
        }
        if (m.timeout != null) {
            m.timeout.cancel(false);
        }
        int winners = 0;
        for (Match.Fighter f : m.fighters) {
            if (f != null && f.team() == winner) {
                winners++;
            }
        }
        int pot = 0;
        for (Match.Fighter f : m.fighters) {
            if (f != null && f.type < 0) {
                pot += r.fee;
            }
        }
        // the players' rewards (the bosses and monsters have none)
        for (Match.Fighter f : m.fighters) {
            if (f == null || f.type >= 0) {
                continue;
            }
            Account a = f.session.account;
            boolean won = f.team() == winner;
            int exp = (won ? 50 : 20) + f.dealt / 50;
            int money = (won ? 200 + pot / Math.max(1, winners) : 50);
            a.exp += exp;
            a.gold += money;
            f.reward = money;
            a.matches++;
            if (won) {
                a.wins++;
                a.cups += 3;
            }
            r.broadcast(MessageType.REWARD, (byte) f.seat, exp, money);
        }
        for (Match.Fighter f : m.fighters) {
            if (f != null && !f.session.isBot() && f.session.room == r) {
                // both sides down after the same shot: a draw
                f.session.send(MessageType.TURN_MESSAGE, (byte) (winner < 0 ? 0 : f.team() == winner ? 1 : 2), (byte) 0, f.reward);
            }
        }
        // even seats stand on the left and face right
        if (winner >= 0) {
            r.broadcast(MessageType.MATCH_END, winner == 0);
        }
        r.match = null;
        Arrays.fill(r.ready, false);
        // the result shows for RESULT_MS once the last shot's replay has ended (shotDone), or its wait has passed
        r.ended = m;
        timer.schedule(() -> afterMatch(r, m), (m.shotPending ? SHOT_WAIT_MS : 0) + RESULT_MS, TimeUnit.MILLISECONDS);
        return true;
    }

    /** After the result has shown: the profiles, back to the room, the gift boxes; the stand-in readies again. */
    private synchronized void afterMatch(Room r, Match m) {
        if (r.ended != m) {
            return;
        }
        r.ended = null;
        for (Match.Fighter f : m.fighters) {
            if (f != null && !f.session.isBot() && f.session.room == r) {
                server.accounts.profile(f.session);
                r.sendData(f.session);
                server.shop.openGifts(f.session);
            }
        }
        for (Session o : r.seats) {
            if (o != null && o.isBot()) {
                timer.schedule(() -> ready(o, true), BOT_DELAY_MS, TimeUnit.MILLISECONDS);
            }
        }
    }

    private static Match.Fighter fighter(Session s) {
        Room r = s.room;
        return r == null || r.match == null ? null : r.match.fighters[s.seat];
    }
}
