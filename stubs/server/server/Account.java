// Game-server stand-in: one player's account and profile, kept in memory. Not the real game server.
package server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** An account with its profile, inventory and counters (public for tests to read). */
public class Account {

    /** Characters a new account owns (the first slotOffset of ChangePlayerScreen). */
    static final int FREE_CHARACTERS = 3;

    public final int id;
    public final String user;
    public String pass;
    public final String email;
    public String nick;
    public byte character;
    public final boolean[] owned = new boolean[GameData.CHARACTERS];
    public int gold = 5000;
    public int gems = 20;
    public int exp;
    public int cups;
    /** Day number (days since 1970) of the last daily reward, -1 for never. */
    public long rewardDay = -1;
    /** Equipped bag item uid per slot, -1 for none. */
    public final int[] equipped = {-1, -1, -1, -1, -1};
    public final List<BagItem> bag = new ArrayList<>();
    /** The VIP item chosen (bag uid, -1 for none) and whether it is worn. */
    public int vipItem = -1;
    public boolean vipOn;
    /** Owned count per battle item (TradeScreen). */
    public final int[] battleItems = new int[GameData.BATTLE_ITEMS];
    /** Owned count per stack item (special items and crafting ingredients). */
    public final int[] stacks = new int[GameData.STACK_ITEMS];
    /** The 8 battle-item slots chosen in the room. */
    public int[] slots = {-1, -1, -1, -1, -1, -1, -1, -1};
    public int clanId = -1;
    public final Set<String> friends = new LinkedHashSet<>();
    public final List<Mail> mail = new ArrayList<>();
    public int matches;
    public int shots;
    public int wins;
    public final Set<Integer> claimedQuests = new LinkedHashSet<>();
    int nextUid = 1;

    Account(int id, String user, String pass, String email) {
        this.id = id;
        this.user = user;
        this.pass = pass;
        this.email = email;
        for (int i = 0; i < FREE_CHARACTERS; i++) {
            owned[i] = true;
        }
        battleItems[0] = 5;
        battleItems[1] = 5;
    }

    public String name() {
        return nick != null ? nick : user;
    }

    /** Level from experience: each level needs 100 more than the one before. */
    public int level() {
        return levelInfo()[0];
    }

    /** Experience gathered inside the current level, in percent of what the next level needs. */
    int levelPercent() {
        int[] l = levelInfo();
        return l[1] * 100 / l[2];
    }

    /** The rank (index into the level table's names): a new rank every 5 levels. */
    int rank() {
        return Math.min(GameData.LEVEL_NAMES.length - 1, (level() - 1) / 5);
    }

    /** {level, experience inside it, experience the level needs}. */
    int[] levelInfo() {
        int level = 1;
        int need = 100;
        int left = exp;
        while (left >= need) {
            left -= need;
            need += 100;
            level++;
        }
        return new int[] {level, left, need};
    }

    /** Sum of one stat (0 hit points, 1 damage, ...) over the equipped items. */
    int bonus(int stat) {
        int sum = 0;
        for (int uid : equipped) {
            BagItem b = bagItem(uid);
            if (b != null && b.left() > 0) {
                sum += b.equip.stats[stat];
            }
        }
        return sum;
    }

    /** Hit points in a match, as EquipScreen.recalcStats shows them: 10 for each point of stat 0. */
    int hp() {
        return GameData.BASE_HP + bonus(0) * 10;
    }

    /** Damage of a shot, as EquipScreen.recalcStats shows it: the base, a third of stat 1 more in percent. */
    int damage() {
        return GameData.BASE_DAMAGE * (100 + bonus(1) / 3) / 100;
    }

    boolean rewardWaiting(long today) {
        return rewardDay != today;
    }

    BagItem bagItem(int uid) {
        for (BagItem b : bag) {
            if (b.uid == uid) {
                return b;
            }
        }
        return null;
    }

    /** An owned piece of equipment. */
    public static class BagItem {
        public final int uid;
        final GameData.Equip equip;
        /** Days it lasts from bought. */
        final int days;
        /** When it was bought, in ms since 1970 (a test may set it back to age the item). */
        public long bought = System.currentTimeMillis();
        public boolean vip;

        BagItem(int uid, GameData.Equip equip, int days) {
            this.uid = uid;
            this.equip = equip;
            this.days = days;
            this.vip = equip.vip;
        }

        /** Whole days left, rounded up; 0 means expired (can only be sold). */
        int left() {
            long ms = bought + days * 86400000L - System.currentTimeMillis();
            return (int) Math.max(0, (ms + 86399999L) / 86400000L);
        }
    }

    /** A mail in the inbox. */
    public static class Mail {
        public final String from;
        public final String text;

        Mail(String from, String text) {
            this.from = from;
            this.text = text;
        }
    }
}
