// Game-server stand-in: shops and purchases with gold and gem balances, characters, equipment, the
// bag, stack items, the lucky wheel, the gift boxes after a match and crafting. Not the real game server.
package server;

import dialog.MessageType;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Everything that moves gold, gems and items. A purchase the balance can't pay changes nothing. */
public class Shop {

    static final int GIFT_BOXES = 12;

    private final GameServer server;
    private final Random random = new Random();

    Shop(GameServer server) {
        this.server = server;
    }

    void register(Map<Byte, GameServer.Handler> h) {
        h.put(MessageType.BUY, (s, in) -> {
            byte currency = in.readByte();
            byte item = in.readByte();
            buyBattleItem(s, currency, item, in.readByte());
        });
        h.put(MessageType.TRADE, (s, in) -> {
            in.readByte();
            byte sell = in.readByte();
            byte item = in.readByte();
            tradeStack(s, sell == 1, item, in.readByte());
        });
        h.put(MessageType.SHOP_BUY, (s, in) -> {
            in.readByte();
            byte currency = in.readByte();
            buyBanner(s, currency, in.readByte());
        });
        h.put(MessageType.ITEM_COMMAND, (s, in) -> {
            byte op = in.readByte();
            int[] ids = ints(in);
            short item = in.readShort();
            byte currency = in.readByte();
            if (op == 0) {
                buyEquip(s, item, currency);
            } else if (op == 1) {
                sell(s, ids);
            } else if (op == 2 && s.pendingUse >= 0) {
                useStack(s, s.pendingUse);
                s.pendingUse = -1;
            }
        });
        h.put(MessageType.MULTI_COMMAND, (s, in) -> {
            byte op = in.readByte();
            in.readByte();
            int[] ids = ints(in);
            byte[] qty = new byte[in.readShort()];
            in.readFully(qty);
            if (op == 0) {
                // negative ids are the stack rows of the bag (-1 - stack item)
                for (int i = 0; i < ids.length; i++) {
                    if (s.account.bagItem(ids[i]) == null) {
                        tradeStack(s, true, ids[i], i < qty.length ? qty[i] : 1);
                    }
                }
                askSell(s, Arrays.stream(ids).filter(id -> s.account.bagItem(id) != null).toArray());
            } else if (op == 1 && s.pendingSell != null) {
                sell(s, s.pendingSell);
                s.pendingSell = null;
            }
        });
        h.put(MessageType.SELL, (s, in) -> {
            in.readByte();
            sell(s, new int[] {in.readInt()});
        });
        h.put(MessageType.VIP, (s, in) -> {
            byte on = in.readByte();
            Account.BagItem b = s.account.bagItem(in.readInt());
            if (b != null && b.vip) {
                s.account.vipItem = b.uid;
                s.account.vipOn = on == 1;
                server.accounts.profile(s);
                equipItems(s);
            }
        });
        h.put(MessageType.EQUIP, (s, in) -> equip(s, ints(in)));
        h.put(MessageType.USE_STACK, (s, in) -> askUse(s, in.readByte()));
        h.put(MessageType.ITEM_ICON, (s, in) -> {
            in.readByte();
            byte key = in.readByte();
            s.send(MessageType.ITEM_ICON, (int) key, GameData.asset("item/" + key + ".png"));
        });
        h.put(MessageType.CHARACTER_BUY, (s, in) -> {
            byte index = in.readByte();
            buyCharacter(s, index + Account.FREE_CHARACTERS, in.readByte());
        });
        h.put(MessageType.CHARACTER_SELECT, (s, in) -> selectCharacter(s, in.readByte()));
        h.put(MessageType.WHEEL, (s, in) -> spin(s, in.readByte()));
        h.put(MessageType.GIFT, (s, in) -> gift(s, in.readByte()));
        h.put(MessageType.FILTERED_LIST, (s, in) -> equipShop(s));
        h.put(MessageType.INFO_REQUEST, (s, in) -> stackShop(s));
        h.put(MessageType.RANKING, (s, in) -> clanShop(s));
        h.put(MessageType.FORMULA, (s, in) -> {
            byte recipe = in.readByte();
            // a refused craft leaves its message up
            if (in.readByte() != 2 || craft(s, recipe)) {
                recipes(s);
            }
        });
    }

    private static int[] ints(DataInputStream in) throws IOException {
        int[] a = new int[in.readShort()];
        for (int i = 0; i < a.length; i++) {
            a[i] = in.readInt();
        }
        return a;
    }

    /** Takes the price in the chosen currency (0 gold, 1 gems); false when it can't be paid. */
    private static boolean pay(Account a, int currency, int gold, int gems) {
        int price = currency == 0 ? gold : gems;
        if (price < 0 || (currency == 0 ? a.gold : a.gems) < price) {
            return false;
        }
        if (currency == 0) {
            a.gold -= price;
        } else {
            a.gems -= price;
        }
        return true;
    }

    private void refused(Session s) {
        s.send(MessageType.MESSAGE, "You can't pay that.");
    }

    // Battle items (TradeScreen)

    private void buyBattleItem(Session s, int currency, int item, int count) {
        Account a = s.account;
        if (item < 0 || item >= GameData.BATTLE_ITEMS || count <= 0) {
            return;
        }
        synchronized (a) {
            if (!pay(a, currency, mul(battleGold(item), count), mul(battleGems(item), count))) {
                refused(s);
                return;
            }
            a.battleItems[item] += count;
        }
        server.accounts.profile(s);
        s.send(MessageType.TRADE_STATE, (byte) 1, (byte) item, (byte) Math.min(127, a.battleItems[item]), a.gold,
                a.gems, a.slots);
    }

    /** TradeScreen buys an item in one currency: gems for the four slot unlockers (12-15), gold for the others. */
    private static int battleGold(int item) {
        return unlocker(item) ? -1 : GameData.BATTLE_GOLD[item];
    }

    private static int battleGems(int item) {
        return unlocker(item) ? GameData.BATTLE_GEMS[item] : -1;
    }

    private static boolean unlocker(int item) {
        return item >= 12 && item < 16;
    }

    private static int mul(int price, int count) {
        return price < 0 ? -1 : price * count;
    }

    // Stack items (ShopScreen2, InventoryScreen)

    private void tradeStack(Session s, boolean sell, int item, int count) {
        Account a = s.account;
        if (item < 0 || item >= GameData.STACK_ITEMS || count <= 0) {
            return;
        }
        synchronized (a) {
            if (sell) {
                if (a.stacks[item] < count) {
                    s.send(MessageType.MESSAGE, "You have only " + a.stacks[item] + ".");
                    return;
                }
                if (GameData.STACK_GEMS[item] < 0) {
                    s.send(MessageType.MESSAGE, "That item can't be sold.");
                    return;
                }
                a.stacks[item] -= count;
                a.gems += GameData.STACK_GEMS[item] * count;
            } else {
                if (!pay(a, 0, mul(GameData.STACK_GOLD[item], count), -1)) {
                    refused(s);
                    return;
                }
                a.stacks[item] += count;
            }
        }
        if (sell) {
            equipItems(s);
        } else {
            s.send(MessageType.ITEM_ADDED, (byte) 1, (short) 1, stackItem(-1 - item, item, count));
        }
        server.accounts.profile(s);
        s.send(MessageType.MESSAGE, (sell ? "Sold " : "Bought ") + count + " " + GameData.STACK_NAMES[item] + ".");
    }

    /** Asks before a stack item is used; ITEM_COMMAND op 2 confirms. */
    private void askUse(Session s, int item) {
        if (item < 0 || item >= GameData.STACK_ITEMS || s.account.stacks[item] <= 0) {
            s.send(MessageType.MESSAGE, "You have none of that item.");
            return;
        }
        s.pendingUse = item;
        s.send(MessageType.USE_STACK, "Use one " + GameData.STACK_NAMES[item] + "?");
    }

    /** Sells at once, or asks first when a VIP item is among them (MULTI_COMMAND op 1 confirms). */
    private void askSell(Session s, int[] uids) {
        if (uids.length == 0) {
            return;
        }
        for (int uid : uids) {
            Account.BagItem b = s.account.bagItem(uid);
            if (b != null && b.vip) {
                s.pendingSell = uids;
                s.send(MessageType.MULTI_COMMAND, "A VIP item is among them. Sell them all?");
                return;
            }
        }
        sell(s, uids);
    }

    /** Uses one stack item: the gold and gem boxes open into their currency. */
    private void useStack(Session s, int item) {
        Account a = s.account;
        if (item != GameData.GOLD_BOX && item != GameData.GEM_BOX) {
            // an ingredient opens the crafting recipes
            recipes(s);
            return;
        }
        synchronized (a) {
            if (a.stacks[item] <= 0) {
                s.send(MessageType.MESSAGE, "You have none left.");
                return;
            }
            a.stacks[item]--;
            if (item == GameData.GOLD_BOX) {
                a.gold += 2000;
            } else {
                a.gems += 10;
            }
        }
        s.send(MessageType.CONSUME, item, 1);
        server.accounts.profile(s);
        // the answer that ends the client's wait for the use
        s.send(MessageType.MESSAGE, "Used 1 " + GameData.STACK_NAMES[item] + ".");
    }

    // Clan shop

    private void buyBanner(Session s, int currency, int kind) {
        Account a = s.account;
        Social.Clan c = server.social.clan(a.clanId);
        if (c == null) {
            s.send(MessageType.MESSAGE, "Join a clan first.");
            return;
        }
        if (kind < 0 || kind >= GameData.CLAN_SHOP.length) {
            return;
        }
        int[] row = GameData.CLAN_SHOP[kind];
        synchronized (a) {
            if (!pay(a, currency, row[1], row[2])) {
                refused(s);
                return;
            }
        }
        synchronized (server.social) {
            long now = System.currentTimeMillis();
            c.bannerUntil[kind] = Math.max(now, c.bannerUntil[kind]) + row[4] * 86400000L;
        }
        server.accounts.profile(s);
        s.send(MessageType.MESSAGE, GameData.CLAN_SHOP_NAMES[kind] + " bought for " + c.name + ".");
    }

    // Characters

    private void buyCharacter(Session s, int index, int currency) {
        Account a = s.account;
        if (index < 0 || index >= GameData.CHARACTERS) {
            return;
        }
        synchronized (a) {
            if (a.owned[index]) {
                s.send(MessageType.MESSAGE, "You own that character already.");
                return;
            }
            if (!pay(a, currency, GameData.CHARACTER_GOLD[index], GameData.CHARACTER_GEMS[index])) {
                refused(s);
                return;
            }
            a.owned[index] = true;
        }
        characters(s);
        server.accounts.profile(s);
    }

    private void selectCharacter(Session s, int index) {
        Account a = s.account;
        if (index < 0 || index >= GameData.CHARACTERS || !a.owned[index]) {
            s.send(MessageType.MESSAGE, "You don't own that character.");
            return;
        }
        a.character = (byte) index;
        server.accounts.profile(s);
        s.send(MessageType.CHARACTER_SELECT, (byte) index);
    }

    /** The character table (stats, lock, prices and the equipment each wears). */
    void characters(Session s) {
        Object[] rows = new Object[GameData.CHARACTERS];
        for (int i = 0; i < rows.length; i++) {
            Object[] parts = new Object[GameData.SLOTS];
            for (int slot = 0; slot < parts.length; slot++) {
                Account.BagItem b = s.account.bagItem(s.account.equipped[slot]);
                // the character's first item of the slot when it wears none of its own
                parts[slot] = (short) (b != null && b.equip.character == i ? b.equip.id : i * 100 + slot * 10);
            }
            rows[i] = new Object[] {GameData.CHARACTER_STATS_A[i], GameData.CHARACTER_STATS_B[i],
                (byte) (s.account.owned[i] ? 1 : 0), GameData.CHARACTER_GOLD[i], GameData.CHARACTER_GEMS[i], parts};
        }
        s.send(MessageType.CHARACTERS, rows);
    }

    // Equipment and the bag

    private void buyEquip(Session s, int id, int currency) {
        GameData.Equip e = GameData.equip(id);
        Account a = s.account;
        Account.BagItem b;
        if (e == null) {
            s.send(MessageType.MESSAGE, "No such item.");
            return;
        }
        synchronized (a) {
            if (a.level() < e.level) {
                s.send(MessageType.MESSAGE, "You need level " + e.level + ".");
                return;
            }
            if (!pay(a, currency, e.gold, e.gems)) {
                refused(s);
                return;
            }
            b = new Account.BagItem(100 + a.nextUid++, e, e.days);
            a.bag.add(b);
        }
        server.accounts.profile(s);
        s.send(MessageType.ITEM_ADDED, (byte) 0, (short) 1, item(b.uid, e, b.vip, b.left()));
        s.send(MessageType.MESSAGE, "The item is in your bag.");
    }

    /** Sells bag items for a third of their gold price; equipped ones come off first. */
    private void sell(Session s, int[] uids) {
        Account a = s.account;
        int total = 0;
        synchronized (a) {
            for (int uid : uids) {
                Account.BagItem b = a.bagItem(uid);
                if (b != null) {
                    a.bag.remove(b);
                    for (int i = 0; i < a.equipped.length; i++) {
                        if (a.equipped[i] == uid) {
                            a.equipped[i] = -1;
                        }
                    }
                    int price = b.left() > 0 ? b.equip.gold / 3 : b.equip.gold / 10;
                    a.gold += price;
                    total += price;
                }
            }
        }
        server.accounts.profile(s);
        equipItems(s);
        s.send(MessageType.MESSAGE, "Sold for " + total + " gold.");
    }

    /** Equips the given bag items (one per slot, of the current character, not expired). */
    private void equip(Session s, int[] uids) {
        Account a = s.account;
        synchronized (a) {
            int[] next = a.equipped.clone();
            for (int uid : uids) {
                Account.BagItem b = a.bagItem(uid);
                if (b != null && b.left() > 0 && b.equip.character == a.character && a.level() >= b.equip.level) {
                    next[b.equip.slot] = uid;
                }
            }
            System.arraycopy(next, 0, a.equipped, 0, next.length);
        }
        server.accounts.profile(s);
        equipItems(s);
    }

    /** The bag as EquipScreen lists it (ITEM records; extra = the item's uid). */
    void equipItems(Session s) {
        Account a = s.account;
        List<Object> rows = new ArrayList<>();
        synchronized (a) {
            for (Account.BagItem b : a.bag) {
                rows.add(item(b.uid, b.equip, b.vip, b.left()));
            }
            for (int k = 0; k < GameData.STACK_ITEMS; k++) {
                if (a.stacks[k] > 0) {
                    rows.add(stackItem(-1 - k, k, a.stacks[k]));
                }
            }
        }
        s.send(MessageType.EQUIP_ITEMS, (short) rows.size(), rows);
    }

    /** Hands the bag and the stack items to EquipScreen one by one (ITEM_ADDED, appended) without opening it. */
    void bagAtLogin(Session s) {
        Account a = s.account;
        synchronized (a) {
            for (Account.BagItem b : a.bag) {
                s.send(MessageType.ITEM_ADDED, (byte) 3, (short) 1, item(b.uid, b.equip, b.vip, b.left()));
            }
            for (int k = 0; k < GameData.STACK_ITEMS; k++) {
                if (a.stacks[k] > 0) {
                    s.send(MessageType.ITEM_ADDED, (byte) 3, (short) 1, stackItem(-1 - k, k, a.stacks[k]));
                }
            }
        }
    }

    /** The equipment shop's stock for the current character (ITEM records; extra = catalogue id). */
    void equipShop(Session s) {
        List<Object> rows = new ArrayList<>();
        for (GameData.Equip e : GameData.EQUIPS) {
            if (e.character == s.account.character) {
                rows.add(item(e.id, e, false, e.days));
            }
        }
        s.send(MessageType.EQUIP_SHOP_ITEMS, (short) rows.size(), rows);
    }

    /** The stack-item shop (ShopScreen2) with prices and owned counts. */
    void stackShop(Session s) {
        List<Object> rows = new ArrayList<>();
        for (int k = 0; k < GameData.STACK_ITEMS; k++) {
            rows.add(stackItem(k, k, s.account.stacks[k]));
        }
        s.send(MessageType.SHOP2_ITEMS, (short) rows.size(), rows);
        for (int k = 0; k < GameData.STACK_ITEMS; k++) {
            s.send(MessageType.SHOP2_IMAGE, k, GameData.asset("item/" + k + ".png"));
        }
    }

    /** The clan shop's banners. */
    void clanShop(Session s) {
        Object[] rows = new Object[GameData.CLAN_SHOP.length];
        for (int k = 0; k < rows.length; k++) {
            int[] r = GameData.CLAN_SHOP[k];
            rows[k] = new Object[] {(byte) r[0], GameData.CLAN_SHOP_NAMES[k], r[1], r[2], (byte) r[4],
                (byte) r[3]};
        }
        s.send(MessageType.SHOP_ITEMS, (byte) rows.length, rows);
    }

    /** The battle items with owned counts (TradeScreen and the room's slots). */
    void tradeItems(Session s) {
        Object[] rows = new Object[GameData.BATTLE_ITEMS];
        for (int k = 0; k < rows.length; k++) {
            rows[k] = new Object[] {(byte) k, (byte) Math.min(127, s.account.battleItems[k]),
                (short) battleGold(k), (short) battleGems(k), "Item " + k, (byte) 1};
        }
        s.send(MessageType.TRADE_ITEMS, (byte) rows.length, rows);
    }

    private static Object[] item(int id, GameData.Equip e, boolean vip, int days) {
        return new Object[] {id, e.id, e.slot, e.character, (short) (e.id % 100), e.level, (byte) (vip ? 1 : 0),
            (byte) Math.min(127, days), id, e.gold, e.gems, 1, false, false,
            GameData.SLOT_NAMES[e.slot] + " " + (e.id % 10 + 1), "Level " + e.level, raw(e.stats)};
    }

    /** The ITEM record of a stack item (type key k) with its count; it is traded by count. */
    private static Object[] stackItem(int id, int k, int count) {
        return new Object[] {id, (short) k, (byte) -1, (byte) 0, (short) k, (byte) 0, (byte) 0, (byte) 127, id,
            GameData.STACK_GOLD[k], GameData.STACK_GEMS[k], count, true, true, GameData.STACK_NAMES[k],
            game.ui.Strings.specialPrefix() + (k == GameData.GOLD_BOX ? " Opens into gold" : k == GameData.GEM_BOX
                ? " Opens into gems" : " A crafting ingredient: use it to see the recipes"),
            raw(new byte[10])};
    }

    /** Bytes written one by one (no count). */
    private static Object[] raw(byte[] b) {
        Object[] out = new Object[b.length];
        for (int i = 0; i < b.length; i++) {
            out[i] = b[i];
        }
        return out;
    }

    // Lucky wheel

    /** Pays a spin, draws the segment the wheel stops on and pays its prize. */
    private void spin(Session s, int currency) {
        Account a = s.account;
        int winner = random.nextInt(GameData.WHEEL.length);
        synchronized (a) {
            if (!pay(a, currency, GameData.WHEEL_GOLD, GameData.WHEEL_GEMS)) {
                s.send(MessageType.MESSAGE, "A spin costs " + GameData.WHEEL_GOLD + " gold or "
                        + GameData.WHEEL_GEMS + " gem.");
                return;
            }
            award(a, GameData.WHEEL[winner]);
        }
        Object[] prizes = new Object[GameData.WHEEL.length];
        for (int i = 0; i < prizes.length; i++) {
            int[] p = GameData.WHEEL[i];
            prizes[i] = new Object[] {(byte) p[0], (byte) p[1], p[2]};
        }
        s.send(MessageType.WHEEL, (byte) winner, prizes);
        server.accounts.profile(s);
    }

    /** Pays a prize: kind 0 battle item, 1 gold, 2 experience, 3 nothing. */
    private static void award(Account a, int[] prize) {
        switch (prize[0]) {
            case 0:
                a.battleItems[prize[1]] += prize[2];
                break;
            case 1:
                a.gold += prize[2];
                break;
            case 2:
                a.exp += prize[2];
                break;
            default:
                break;
        }
    }

    // Gift boxes after a match

    /** Lays out the 12 boxes for the player after a match (GIFT index -1 opens the grid); one may be opened. */
    void openGifts(Session s) {
        int[][] boxes = new int[GIFT_BOXES][];
        for (int i = 0; i < GIFT_BOXES; i++) {
            int kind = random.nextInt(3);
            boxes[i] = kind == 0 ? new int[] {0, random.nextInt(4), 1}
                    : kind == 1 ? new int[] {1, 0, 100 * (1 + random.nextInt(10))}
                    : new int[] {2, 0, 20 + random.nextInt(80)};
        }
        s.gifts = boxes;
        s.send(MessageType.GIFT, (byte) -1, 15, "Lucky gift!\nDouble-tap a box to open it.", new byte[0], false);
    }

    /** Opens the chosen box and pays its prize; a second box after the first stays empty. */
    private void gift(Session s, int choice) {
        int[][] boxes = s.gifts;
        if (choice < 0 || choice >= GIFT_BOXES) {
            s.gifts = null;
            // done: back to the room
            if (s.room != null) {
                s.room.sendData(s);
            }
            return;
        }
        if (boxes == null) {
            s.send(MessageType.GIFT, (byte) choice, 3, "-", new byte[0], true);
            return;
        }
        s.gifts = null;
        int[] prize = boxes[choice];
        synchronized (s.account) {
            award(s.account, prize);
        }
        String label = prize[0] == 0 ? "Item " + prize[1] : prize[2] + (prize[0] == 1 ? " gold" : " XP");
        s.send(MessageType.GIFT, (byte) choice, prize[0], label, GameData.asset("gift/" + prize[0] + ".png"),
                true);
        server.accounts.profile(s);
    }

    // Crafting

    /** The recipes with what the player has of each ingredient (FormulaScreen). */
    private void recipes(Session s) {
        Account a = s.account;
        Object[] rows = new Object[GameData.RECIPES.length];
        synchronized (a) {
            for (int k = 0; k < rows.length; k++) {
                int[] r = GameData.RECIPES[k];
                boolean enough = true;
                Object[] lines = new Object[(r.length - 1) / 2 * 2];
                for (int i = 1; i < r.length; i += 2) {
                    enough &= a.stacks[r[i]] >= r[i + 1];
                    lines[i - 1] = GameData.STACK_NAMES[r[i]];
                    lines[i] = a.stacks[r[i]] + "/" + r[i + 1];
                }
                rows[k] = new Object[] {(byte) k, a.stacks[r[0]], enough, enough, (byte) 1,
                    "Makes 1 " + GameData.STACK_NAMES[r[0]], (short) 2, stackItem(-1 - r[0], r[0], a.stacks[r[0]]),
                    stackItem(-1 - r[0], r[0], 1), (byte) (lines.length / 2), lines};
            }
        }
        s.send(MessageType.FORMULA, (byte) rows.length, rows);
    }

    /** Uses up a recipe's ingredients and adds its result; refused when one is missing. */
    private boolean craft(Session s, int recipe) {
        Account a = s.account;
        if (recipe < 0 || recipe >= GameData.RECIPES.length) {
            return false;
        }
        int[] r = GameData.RECIPES[recipe];
        synchronized (a) {
            for (int i = 1; i < r.length; i += 2) {
                if (a.stacks[r[i]] < r[i + 1]) {
                    s.send(MessageType.MESSAGE, "You need " + r[i + 1] + " " + GameData.STACK_NAMES[r[i]] + ".");
                    return false;
                }
            }
            for (int i = 1; i < r.length; i += 2) {
                a.stacks[r[i]] -= r[i + 1];
                s.send(MessageType.ITEM_DAMAGED, r[i], r[i + 1]);
            }
            a.stacks[r[0]]++;
        }
        s.send(MessageType.ITEM_ADDED, (byte) 1, (short) 1, stackItem(-1 - r[0], r[0], 1));
        s.send(MessageType.MESSAGE, "Made 1 " + GameData.STACK_NAMES[r[0]] + ".");
        return true;
    }
}
