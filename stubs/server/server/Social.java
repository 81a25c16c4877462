// Game-server stand-in: clans, rankings, friends, mail, quests, the world map and notices.
// Not the real game server.
package server;

import dialog.MessageType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Everything between players outside a room, and what is counted from their matches. */
public class Social {

    static final int PAGE = 10;
    static final int MAX_MEMBERS = 20;
    static final String[] RANK_TITLES = {"Experience", "Cups", "Gold", "Wins", "Gems"};

    private final GameServer server;
    final List<Clan> clans = new ArrayList<>();

    /** A clan with its members and funds. */
    static class Clan {
        final short id;
        final String name;
        final String phone;
        final String email;
        final String intro;
        final int logo;
        final List<String> members = new ArrayList<>();
        int gold;
        int gems;
        /** When each bought banner (the clan shop's items) runs out, in ms since 1970, by kind. */
        final long[] bannerUntil = new long[GameData.CLAN_SHOP.length];

        Clan(short id, String name, String phone, String email, String intro, int logo) {
            this.id = id;
            this.name = name;
            this.phone = phone;
            this.email = email;
            this.intro = intro;
            this.logo = logo;
        }

        int level() {
            return 1 + (gold + gems * 100) / 10000;
        }
    }

    Social(GameServer server) {
        this.server = server;
    }

    void register(Map<Byte, GameServer.Handler> h) {
        h.put(MessageType.QUESTS, (s, in) -> quests(s));
        h.put(MessageType.QUEST_CLAIM, (s, in) -> {
            in.readByte();
            claimQuest(s, in.readByte());
        });
        h.put(MessageType.CLAN_LIST, (s, in) -> clanList(s, in.readByte()));
        h.put(MessageType.CLAN_MEMBERS, (s, in) -> {
            byte page = in.readByte();
            members(s, page, in.readShort());
        });
        h.put(MessageType.CLAN_ICON, (s, in) -> {
            short id = in.readShort();
            Clan c = clan(id);
            s.send(MessageType.ICON, id, GameData.asset("clan/" + (c == null ? 0 : c.logo % 10) + ".png"));
        });
        h.put(MessageType.CLAN_JOIN, (s, in) -> {
            s.send(MessageType.MESSAGE, joinClan(s.account, in.readShort()));
            clanInfo(s);
        });
        h.put(MessageType.CLAN_CREATE, (s, in) -> {
            String name = in.readUTF();
            String phone = in.readUTF();
            String email = in.readUTF();
            String intro = in.readUTF();
            s.send(MessageType.MESSAGE, createClan(s.account, name, phone, email, intro, in.readShort()));
            clanInfo(s);
        });
        h.put(MessageType.CLAN_SETTING, (s, in) -> {
            byte what = in.readByte();
            s.send(MessageType.MESSAGE, contribute(s.account, what, in.readInt()));
            server.accounts.profile(s);
            clanInfo(s);
        });
        h.put(MessageType.RANK_PAGE, (s, in) -> {
            byte category = in.readByte();
            ranking(s, category, in.readInt());
        });
        h.put(MessageType.OPTION, (s, in) -> ranking(s, in.readByte(), in.readInt()));
        h.put(MessageType.PLAYER_LIST, (s, in) -> {
            byte page = in.readByte();
            String clanName = in.readUTF();
            for (Clan c : clans) {
                if (c.name.equals(clanName)) {
                    members(s, page, c.id);
                }
            }
        });
        h.put(MessageType.PLAY_LIST, (s, in) -> friends(s));
        h.put(MessageType.LIST_PAGE, (s, in) -> friends(s));
        h.put(MessageType.FRIEND, (s, in) -> {
            boolean list = in.readBoolean();
            int turn = in.readInt();
            if (list) {
                friends(s);
            } else {
                removeFriend(s, turn);
            }
        });
        h.put(MessageType.TRANSFER, (s, in) -> removeFriend(s, in.readInt()));
        h.put(MessageType.RENAME, (s, in) -> addFriend(s, in.readUTF()));
        h.put(MessageType.RENAME_ENTRY, (s, in) -> {
            Account to = byId(in.readInt());
            s.send(MessageType.MESSAGE, to == null ? "No such player." : mail(s.account, to, in.readUTF()));
        });
        // a mail's entry is its sender's id (the inbox doesn't join its own player's room)
        h.put(MessageType.REPLY, (s, in) -> {
            Account to = byId(in.readInt());
            String text = in.readUTF();
            s.send(MessageType.MESSAGE, to == null ? "That mail has no sender to answer."
                    : mail(s.account, to, text));
        });
        h.put(MessageType.JOIN_ENTRY, (s, in) -> {
            Account a = byId(in.readInt());
            Session from = a == null ? null : server.online(a.user);
            if (from == null || from.room == null) {
                s.send(MessageType.MESSAGE, "That player is not in a room.");
            } else {
                server.rooms.join(s, from.room, from.room.password);
            }
        });
        GameServer.Handler icon = (s, in) -> {
            short id = in.readShort();
            Account a = byId(id);
            s.send(MessageType.ICON, id, GameData.asset("player/" + (a == null ? 0 : a.character) + ".png"));
        };
        h.put(MessageType.PLAYER_ICON, icon);
        h.put(MessageType.AVATAR, icon);
        h.put(MessageType.WORLD_ENTER, (s, in) -> {
            byte place = in.readByte();
            in.readUTF();
            if (place <= 0) {
                world(s);
            } else {
                enter(s, place - 1);
            }
        });
        // the lobby's ranking row: the first category; the categories it lists ask for the others
        h.put(MessageType.PLAY_START, (s, in) -> ranking(s, 0, 0));
        // the lobby's clan row: the own clan's page, or the list to join one
        h.put(MessageType.CANCEL, (s, in) -> {
            if (clan(s.account.clanId) == null) {
                clanList(s, 0);
            } else {
                clanInfo(s);
            }
        });
    }

    /** The notice page's text, shown at login while set (null: none), from the setting army2.notice. */
    private final String notice = System.getProperty("army2.notice");

    /** At login: the notice page when one is set, the notice ticker and the mail waiting. */
    void loggedIn(Session s) {
        if (notice != null) {
            s.send(MessageType.NOTICE, notice);
        }
        s.send(MessageType.AD_TEXT, "News: " + clans.size() + " clans, " + server.accounts.all().size()
                + " players.",
                "http://127.0.0.1/download?top=" + top());
        s.send(MessageType.WARNING, "Welcome, " + s.account.name() + "! " + server.sessions.size()
                + " connected, " + server.accounts.all().size() + " accounts.");
        for (Account.Mail m : new ArrayList<>(s.account.mail)) {
            sendMail(s, m);
        }
    }

    private String top() {
        Account best = null;
        for (Account a : server.accounts.all()) {
            if (best == null || a.exp > best.exp) {
                best = a;
            }
        }
        return best == null ? "-" : best.name();
    }

    private Account byId(int id) {
        return server.accounts.byId(id);
    }

    // Quests

    /** Progress of quest i from the account's counters. */
    static int progress(Account a, int i) {
        int kind = GameData.QUESTS[i][0];
        return kind == 0 ? a.matches : kind == 1 ? a.shots : a.wins;
    }

    private void quests(Session s) {
        Account a = s.account;
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < GameData.QUESTS.length; i++) {
            int goal = GameData.QUESTS[i][1];
            int done = Math.min(goal, progress(a, i));
            rows.add(new Object[] {i, GameData.QUEST_TITLES[i],
                a.claimedQuests.contains(i) ? "Claimed" : GameData.QUESTS[i][2] + " gold",
                goal, done, GameData.QUESTS[i][2], done >= goal && !a.claimedQuests.contains(i)});
        }
        s.send(MessageType.QUESTS, (byte) rows.size(), rows);
    }

    private void claimQuest(Session s, int i) {
        Account a = s.account;
        synchronized (a) {
            if (i < 0 || i >= GameData.QUESTS.length) {
                return;
            }
            if (a.claimedQuests.contains(i)) {
                s.send(MessageType.MESSAGE, "That quest's reward was already paid.");
            } else if (progress(a, i) < GameData.QUESTS[i][1]) {
                s.send(MessageType.MESSAGE, "That quest is not finished.");
            } else {
                a.claimedQuests.add(i);
                a.gold += GameData.QUESTS[i][2];
                s.send(MessageType.MESSAGE, "Quest done: +" + GameData.QUESTS[i][2] + " gold.");
            }
        }
        server.accounts.profile(s);
        quests(s);
    }

    // Clans

    synchronized Clan clan(int id) {
        for (Clan c : clans) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** Creates a clan with its founder as first member; returns the message shown. */
    public synchronized String createClan(Account a, String name, String phone, String email, String intro, int logo) {
        if (name.trim().length() < 3) {
            return "A clan name needs at least 3 letters.";
        }
        if (a.clanId >= 0) {
            return "You are already in a clan.";
        }
        for (Clan c : clans) {
            if (c.name.equalsIgnoreCase(name.trim())) {
                return "The clan " + name + " already exists.";
            }
        }
        Clan c = new Clan((short) (clans.size() + 1), name.trim(), phone, email, intro, logo);
        c.members.add(a.user);
        clans.add(c);
        a.clanId = c.id;
        return "Clan " + c.name + " created.";
    }

    private synchronized void clanList(Session s, int page) {
        page = Math.max(0, page);
        List<Object> rows = new ArrayList<>();
        for (int i = page * PAGE; i < Math.min(clans.size(), (page + 1) * PAGE); i++) {
            rows.add(clanRecord(clans.get(i)));
        }
        s.send(MessageType.CLAN_LIST, (byte) page, (byte) rows.size(), rows);
    }

    /** The CLAN record: its numbers, level from its funds, and the banners bought with their time left. */
    private Object[] clanRecord(Clan c) {
        long now = System.currentTimeMillis();
        int cups = 0;
        for (String m : c.members) {
            cups += server.accounts.find(m).cups;
        }
        int xp = c.gold + c.gems * 100;
        List<Object> buffs = new ArrayList<>();
        for (int k = 0; k < c.bannerUntil.length; k++) {
            if (c.bannerUntil[k] > now) {
                buffs.add(new Object[] {GameData.CLAN_SHOP_NAMES[k], (int) ((c.bannerUntil[k] - now) / 1000)});
            }
        }
        return new Object[] {c.id, c.name, "[" + c.name.substring(0, 3).toUpperCase() + "]", c.intro,
            c.phone + " " + c.email, c.members.size(), MAX_MEMBERS, (byte) c.level(), (byte) (xp % 10000 / 100),
            cups, c.gold, c.gems, xp % 10000, 10000, (byte) buffs.size(), buffs};
    }

    /** The own clan's page, when the player has a clan. */
    private synchronized void clanInfo(Session s) {
        Clan c = clan(s.account.clanId);
        if (c != null) {
            s.send(MessageType.CLAN_INFO, clanRecord(c));
            server.accounts.profile(s);
        }
    }

    private synchronized void members(Session s, int page, int clanId) {
        Clan c = clan(clanId);
        List<Object> rows = new ArrayList<>();
        if (c != null) {
            for (int i = page * PAGE; i < Math.min(c.members.size(), (page + 1) * PAGE); i++) {
                rows.add(Accounts.ranked(server.accounts.find(c.members.get(i)), i + 1,
                        i == 0 ? "Leader" : "Member"));
            }
        }
        s.send(MessageType.CLAN_MEMBERS, (byte) page, (byte) rows.size(), rows);
    }

    private synchronized String joinClan(Account a, int clanId) {
        Clan c = clan(clanId);
        if (c == null) {
            return "No such clan.";
        }
        if (a.clanId >= 0) {
            return "You are already in a clan.";
        }
        if (c.members.size() >= MAX_MEMBERS) {
            return "The clan " + c.name + " is full.";
        }
        c.members.add(a.user);
        a.clanId = c.id;
        return "You joined " + c.name + ".";
    }

    /** Setting 0 gives gold, 1 gives gems to the own clan. */
    private synchronized String contribute(Account a, int what, int amount) {
        Clan c = clan(a.clanId);
        if (c == null) {
            return "You are not in a clan.";
        }
        if (amount <= 0 || (what == 0 ? a.gold : a.gems) < amount) {
            return "You don't have that much.";
        }
        if (what == 0) {
            a.gold -= amount;
            c.gold += amount;
        } else {
            a.gems -= amount;
            c.gems += amount;
        }
        return "You gave " + amount + (what == 0 ? " gold" : " gems") + " to " + c.name + ".";
    }

    // Rankings

    /** A page of the ranking of one category (0 experience, 1 cups, 2 gold, 3 wins, 4 gems). */
    private void ranking(Session s, int category, int page) {
        int cat = Math.max(0, Math.min(RANK_TITLES.length - 1, category));
        List<Account> all = server.accounts.all();
        all.sort(Comparator.comparingInt((Account a) -> cat == 0 ? a.exp : cat == 1 ? a.cups
                : cat == 2 ? a.gold : cat == 3 ? a.wins : a.gems).reversed());
        page = Math.max(0, page);
        List<Object> rows = new ArrayList<>();
        for (int i = page * PAGE; i < Math.min(all.size(), (page + 1) * PAGE); i++) {
            rows.add(Accounts.ranked(all.get(i), i + 1, RANK_TITLES[cat]));
        }
        s.send(MessageType.RANK_PAGE, (byte) -cat, (byte) page, RANK_TITLES[cat], (byte) rows.size(), rows);
    }

    // Friends

    private void friends(Session s) {
        List<Object> rows = new ArrayList<>();
        for (String f : s.account.friends) {
            rows.add(Accounts.player(server.accounts.find(f), server.online(f) != null, 0));
        }
        s.send(MessageType.FRIENDS, (byte) rows.size(), rows);
    }

    private void addFriend(Session s, String name) {
        Account other = null;
        for (Account a : server.accounts.all()) {
            if (a.name().equalsIgnoreCase(name.trim()) || a.user.equals(name.trim().toLowerCase())) {
                other = a;
            }
        }
        if (other == null || other == s.account) {
            s.send(MessageType.FRIEND_ADDED, (byte) 1);
            return;
        }
        boolean added = s.account.friends.add(other.user);
        s.send(MessageType.FRIEND_ADDED, (byte) (added ? 0 : 2));
    }

    private void removeFriend(Session s, int turn) {
        Account other = byId(turn);
        boolean removed = other != null && s.account.friends.remove(other.user);
        s.send(MessageType.FRIEND_REMOVED, (byte) (removed ? 0 : 1));
    }

    // Mail

    /** Puts a mail in the other account's inbox and shows it at once when it is online. */
    public String mail(Account from, Account to, String text) {
        if (text.trim().isEmpty()) {
            return "The message is empty.";
        }
        Account.Mail m = new Account.Mail(from.user, text);
        synchronized (to) {
            to.mail.add(m);
        }
        Session online = server.online(to.user);
        if (online != null) {
            sendMail(online, m);
        }
        return "Message sent to " + to.name() + ".";
    }

    private void sendMail(Session s, Account.Mail m) {
        Account from = server.accounts.find(m.from);
        s.send(MessageType.MAIL, from == null ? -1 : from.id, from == null ? m.from : from.name(), m.text, false, true);
    }

    // World map

    /** Enters world place i, a stage against its monsters, when the level opens the place. */
    private void enter(Session s, int i) {
        if (i >= GameData.WORLD_NAMES.length || s.account.level() < GameData.WORLD_LEVEL[i]) {
            s.send(MessageType.MESSAGE, "That place opens at a higher level.");
            return;
        }
        server.rooms.stage(s, i);
    }

    /** The world map's places the player's level opens. */
    private void world(Session s) {
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < GameData.WORLD_NAMES.length; i++) {
            if (s.account.level() >= GameData.WORLD_LEVEL[i]) {
                names.add(GameData.WORLD_NAMES[i]);
            }
        }
        s.send(MessageType.WORLD_ENTER, (byte) names.size(), names);
    }
}
