// Game-server stand-in: accounts, login, registration, passwords, profiles, the daily reward and the
// cached data blobs. Not the real game server.
package server;

import dialog.MessageType;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Accounts by user name and the session-level messages. */
public class Accounts {

    static final int DAILY_REWARD = 1000;

    private final GameServer server;
    private final Map<String, Account> byUser = new LinkedHashMap<>();
    private int nextId = 1;

    Accounts(GameServer server) {
        this.server = server;
    }

    void register(Map<Byte, GameServer.Handler> h) {
        h.put(MessageType.PROVIDER, (s, in) -> { });
        h.put(MessageType.AGENT, (s, in) -> { });
        h.put(MessageType.START_SESSION, (s, in) -> { });
        h.put(MessageType.BEGIN_CONNECT, (s, in) -> { });
        h.put(MessageType.LOGIN, (s, in) -> login(s, in.readUTF(), in.readUTF(), in.readByte()));
        h.put(MessageType.REGISTER, (s, in) -> {
            String user = in.readUTF();
            String email = in.readUTF();
            s.send(MessageType.MESSAGE, create(user, email, in.readUTF()));
        });
        h.put(MessageType.COMMAND, (s, in) -> command(s, in.readShort(), in.readUTF()));
        h.put(MessageType.VERSION, (s, in) -> sendData(s, in.readByte(), in.readByte()));
        h.put(MessageType.EQUIP_PACK, (s, in) -> { });
        h.put(MessageType.PRELOAD, (s, in) -> { });
        h.put(MessageType.MINI_MAP, (s, in) -> {
            byte id = in.readByte();
            s.send(MessageType.MINI_MAP, id, GameData.asset("map/mini" + GameData.map(s.ownMapId(id)).id + ".png"));
        });
        h.put(MessageType.CHANGE_PASSWORD, (s, in) -> s.send(MessageType.MESSAGE,
                changePassword(s.account, in.readUTF(), in.readUTF())));
        h.put(MessageType.ACCOUNT_INFO, (s, in) -> accountLines(s));
        h.put(MessageType.TURN_REQUEST, (s, in) -> {
            Account a = byId(in.readInt());
            accountInfo(s, a == null ? s.account : a);
        });
        h.put(MessageType.SAVE, (s, in) -> s.send(MessageType.SAVE));
        h.put(MessageType.LOGOUT, (s, in) -> {
            logout(s);
            s.send(MessageType.DISCONNECT, "You have logged out.");
        });
        h.put(MessageType.CLAIM_REWARD, (s, in) -> {
            in.readShort();
            s.send(MessageType.MESSAGE, claimReward(s.account));
            profile(s);
        });
        h.put(MessageType.KEEP_ALIVE, (s, in) -> {
            // the latency is how long the keep-alive waited on this side, from its arrival to
            // its answer (the client sends no clock)
            long arrived = System.currentTimeMillis();
            try {
                Thread.sleep(server.keepAliveDelay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            s.send(MessageType.KEEP_ALIVE, (int) (System.currentTimeMillis() - arrived));
        });
    }

    public synchronized Account find(String user) {
        return byUser.get(user);
    }

    public synchronized List<Account> all() {
        return new ArrayList<>(byUser.values());
    }

    synchronized Account byId(int id) {
        for (Account a : byUser.values()) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    /** Creates an account; returns the message shown to the player. */
    synchronized String create(String user, String email, String pass) {
        user = user.trim().toLowerCase();
        if (user.length() < 3 || pass.isEmpty()) {
            return "A user name needs at least 3 letters and a password.";
        }
        if (byUser.containsKey(user) || nameTaken(user)) {
            return "The name " + user + " is already taken.";
        }
        byUser.put(user, new Account(nextId++, user, pass, email));
        return "Account " + user + " created. You can log in now.";
    }

    private boolean nameTaken(String name) {
        for (Account a : byUser.values()) {
            if (name.equalsIgnoreCase(a.name())) {
                return true;
            }
        }
        return false;
    }

    private void login(Session s, String user, String pass, byte edition) {
        Account a = find(user.trim().toLowerCase());
        if (a == null) {
            s.send(MessageType.LOGIN_FAIL, "No account named " + user + ".");
            return;
        }
        if (!a.pass.equals(pass)) {
            s.send(MessageType.LOGIN_FAIL, "Wrong password.");
            return;
        }
        Session old = server.online(a.user);
        if (old != null && old != s) {
            old.send(MessageType.DISCONNECT, "Your account was logged in elsewhere.");
            old.close();
        }
        s.edition = edition;
        loggedIn(s, a);
    }

    private void loggedIn(Session s, Account a) {
        s.account = a;
        if (s.pendingNick != null) {
            synchronized (this) {
                if (!nameTaken(s.pendingNick)) {
                    a.nick = s.pendingNick;
                }
            }
            s.pendingNick = null;
        }
        GameServer.log(a.user + " logged in");
        profile(s);
        try {
            s.sendRaw(MessageType.EQUIP_DATA, versioned(server.data.equipBlob()));
            s.sendRaw(MessageType.LEVEL_DATA, versioned(server.data.levelsBlob()));
            // the maps under the ids of the session's edition, then their icons for those ids
            s.sendRaw(MessageType.MAP_DATA, versioned(server.data.mapsBlob(s)));
            s.sendRaw(MessageType.ICON_ARCHIVE, versioned(server.data.iconArchive()));
        } catch (IOException e) {
            GameServer.log("login data: " + e);
        }
        server.shop.characters(s);
        server.shop.tradeItems(s);
        s.send(MessageType.LOGIN_OK);
        server.shop.bagAtLogin(s);
        server.social.loggedIn(s);
    }

    private void command(Session s, int command, String text) {
        switch (command) {
            case 4:
                text = text.trim();
                synchronized (this) {
                    if (text.length() < 3 || nameTaken(text)) {
                        s.send(MessageType.MESSAGE, "The nickname " + text + " cannot be used.");
                        return;
                    }
                    if (s.account != null) {
                        s.account.nick = text;
                    } else {
                        s.pendingNick = text;
                    }
                }
                s.send(MessageType.MESSAGE, "Your nickname is now " + text + ".");
                if (s.account != null) {
                    profile(s);
                }
                break;
            case 5:
                Account guest;
                synchronized (this) {
                    String user = "guest" + nextId;
                    create(user, "", Integer.toString(new Random().nextInt(1000000)));
                    guest = byUser.get(user);
                }
                loggedIn(s, guest);
                break;
            case 1534:
                // the client's last word: the session ends here
                logout(s);
                s.close();
                break;
            default:
                server.rooms.command(s, command);
        }
    }

    /** Sends the data blobs when the client's version is older than the stand-in's. */
    private void sendData(Session s, byte kind, byte version) throws IOException {
        if (version >= GameData.VERSION) {
            return;
        }
        s.sendRaw(MessageType.MAP_DATA, versioned(server.data.mapsBlob(s)));
        s.sendRaw(MessageType.ICON_ARCHIVE, versioned(server.data.iconArchive()));
        s.sendRaw(MessageType.PLAYER_ARCHIVE, versioned(server.data.playerArchive()));
        // The client reads the equipment and level tables against its own player.
        if (s.account != null) {
            s.sendRaw(MessageType.EQUIP_DATA, versioned(server.data.equipBlob()));
            s.sendRaw(MessageType.LEVEL_DATA, versioned(server.data.levelsBlob()));
        }
    }

    /** A data message's payload: the version, then the data. */
    static byte[] versioned(byte[] data) {
        byte[] out = new byte[data.length + 1];
        out[0] = GameData.VERSION;
        System.arraycopy(data, 0, out, 1, data.length);
        return out;
    }

    synchronized String changePassword(Account a, String oldPass, String newPass) {
        if (a == null) {
            return "Log in first.";
        }
        if (!a.pass.equals(oldPass)) {
            return "The old password is wrong.";
        }
        if (newPass.isEmpty()) {
            return "The new password is empty.";
        }
        a.pass = newPass;
        return "Password changed.";
    }

    /** Pays the daily reward once per day; returns the message shown. */
    synchronized String claimReward(Account a) {
        long today = LocalDate.now().toEpochDay();
        if (!a.rewardWaiting(today)) {
            return "Today's reward has already been claimed.";
        }
        a.rewardDay = today;
        a.gold += DAILY_REWARD;
        return "You received " + DAILY_REWARD + " gold.";
    }

    /** The status page (StatusScreen): experience in the level, level percent, cups, wins and gold. */
    private void accountInfo(Session s, Account a) {
        int[] l = a.levelInfo();
        s.send(MessageType.TURN_REQUEST, GameData.LEVEL_NAMES[a.rank()], l[1], l[2], 0, a.levelPercent(), a.cups, a.wins, a.gold);
    }

    /** The account page (SubScreen): one line per fact. */
    private void accountLines(Session s) {
        Account a = s.account;
        s.send(MessageType.ACCOUNT_INFO, (byte) 6, "User: " + a.user, "Nickname: " + a.name(), "Email: " + a.email,
            "Account id: " + a.id, "Level " + a.level() + " (" + a.levelPercent() + "%)", "Matches: " + a.matches + ", wins: " + a.wins);
    }

    private void logout(Session s) {
        if (s.account != null) {
            GameServer.log(s.account.user + " logged out");
        }
        server.rooms.leave(s);
        s.account = null;
    }

    void loggedOut(Session s) {
        if (s.account != null) {
            GameServer.log(s.account.user + " disconnected");
        }
    }

    /** Sends the own profile; its avatar id is the daily reward's id while one waits, else 0. */
    void profile(Session s) {
        Account a = s.account;
        short reward = (short) (a.rewardWaiting(LocalDate.now().toEpochDay()) ? a.id : 0);
        s.send(MessageType.PROFILE, player(a, reward, false, 0), (short) a.clanId, (byte) a.levelPercent(), vip(a));
    }

    /** The current character's VIP state: worn or not, then its look (the parts, the VIP item in its slot). */
    private static Object[] vip(Account a) {
        Account.BagItem b = a.bagItem(a.vipItem);
        Object[] look = parts(a);
        if (b == null || b.equip.character != a.character) {
            return new Object[] {false, look};
        }
        look[b.equip.slot] = b.equip.id;
        return new Object[] {a.vipOn && b.left() > 0, look};
    }

    /** The PLAYER record of an account seen by others (avatar id = account id). */
    static Object[] player(Account a, boolean ready, int team) {
        return player(a, (short) a.id, ready, team);
    }

    /** The RANKED record: PLAYER, then position, level percent, role and note. */
    static Object[] ranked(Account a, int position, String role) {
        return new Object[] {player(a, false, 0), position, a.levelPercent(), role, ""};
    }

    /** The PLAYER record of a boss or monster: its unit type for a character, the npc flag, no parts. */
    static Object[] npc(int id, String name, int type, int hp) {
        return new Object[] {id, name, 0, 0, 0, 0, 0, (byte) type, (short) 0, (byte) 1, hp, true, true,
            new Object[] {(short) -1, (short) -1, (short) -1, (short) -1, (short) -1}};
    }

    /** The PLAYER record of an empty room seat. */
    static Object[] emptySeat() {
        return new Object[] {-1, "", 0, 0, 0, 0, 0, (byte) 0, (short) 0, (byte) 0, 0, false, false,
            new Object[] {(short) -1, (short) -1, (short) -1, (short) -1, (short) -1}};
    }

    private static Object[] player(Account a, short avatar, boolean ready, int team) {
        // the client shows its "experience" field as the level and uses "level" as the rank
        return new Object[] {a.id, a.name(), a.rank(), a.level(), a.gold, a.gems, a.cups, a.character, avatar,
            (byte) team, a.hp(), ready, false, parts(a)};
    }

    /**
     * The catalogue ids of the equipped items per slot, -1 for none; an empty slot 0 shows the
     * character's first gun, since the client draws the body from slot 0.
     */
    static Object[] parts(Account a) {
        Object[] parts = new Object[GameData.SLOTS];
        for (int i = 0; i < parts.length; i++) {
            Account.BagItem b = a.bagItem(a.equipped[i]);
            parts[i] = (short) (b != null ? b.equip.id : i == 0 ? a.character * 100 : -1);
        }
        return parts;
    }
}
