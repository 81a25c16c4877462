// Game-server stand-in: the catalogues (maps, equipment, ranks, items, prizes, quests, recipes)
// and the data blobs the client caches, built from them. Not the real game server.
package server;

import app.frame.GameConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** Fixed game tables of the stand-in and the blobs GameCanvas.readGameData parses. */
class GameData {

    /** Where the placeholder images the stand-in sends live. */
    static final Path ASSETS = Paths.get("src/main/assets/server");

    /** Version of the stand-in's data blobs; a client with an older one gets them sent. */
    static final byte VERSION = 3;
    /** Width of every map's world, as the client's GameConfig has it. */
    static final int WORLD_WIDTH = 1400;
    static final int CHARACTERS = 10;
    static final int SLOTS = 5;
    /** Battle items 0-35, each with its effect in the client's Player.useItem and Player.shoot. */
    static final int BATTLE_ITEMS = 36;
    static final int STACK_ITEMS = 10;
    static final String[] SLOT_NAMES = {"Gun", "Hat", "Armour", "Glasses", "Wings"};

    /** Rank names; rank i starts at level 1 + 5 i (the levels blob). */
    static final String[] LEVEL_NAMES = {"Recruit", "Private", "Corporal", "Sergeant", "Lieutenant",
        "Captain", "Major", "Colonel", "General", "Marshal"};

    /** Character unlock prices (gold, gems); the free ones cost nothing. */
    static final int[] CHARACTER_GOLD = {0, 0, 0, 8000, 10000, 12000, 15000, 18000, 20000, 25000};
    static final int[] CHARACTER_GEMS = {-1, -1, -1, 40, 50, 60, 75, 90, 100, 120};
    /** Character stat bars shown by ChangePlayerScreen (statsA, statsB). */
    static final byte[] CHARACTER_STATS_A = {10, 12, 9, 14, 11, 13, 15, 12, 16, 18};
    static final byte[] CHARACTER_STATS_B = {10, 8, 12, 9, 13, 11, 10, 14, 12, 15};
    /** Base hit points and damage per character. */
    static final int BASE_HP = 1000;
    static final int BASE_DAMAGE = 250;

    /** Battle-item prices (gold, gems; -1 = not sold for that currency). */
    static final int[] BATTLE_GOLD = {200, 300, 500, 600, 800, 900, 1000, 1200, 1500, 1600, 1800, 2000,
        5000, 5000, 5000, 5000, 1000, 1000, 1200, 1200, 800, 1400, 800, 800, 1500, 1500, 1600, 1600, 1800,
        1800, 2000, 2000, 2200, 2200, 2400, 2400};
    static final int[] BATTLE_GEMS = {-1, -1, 2, 3, 4, 4, 5, 6, 7, 8, 9, 10, 20, 20, 20, 20, 5, 5, 6, 6, 4, 7,
        4, 4, 8, 8, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12};
    /** Battle item 0 heals, item 1 teleports; the others add damage to the next shot. */
    static final int HEAL_ITEM = 0;

    /** Names of the stack items (special items and crafting ingredients). */
    static final String[] STACK_NAMES = {"Iron", "Copper", "Crystal", "Powder", "Spring", "Fuse",
        "Lens", "Feather", "Gold box", "Gem box"};
    /** Stack items 8 and 9 are boxes that open into gold and gems. */
    static final int GOLD_BOX = 8;
    static final int GEM_BOX = 9;

    /** The maps: id, name, width, boss, weather, the boss's companions. */
    static final List<MapInfo> MAPS = new ArrayList<>();
    /**
     * The boss maps (game mode 5), after the others: the alternate ids that the client enables, from
     * 100 on server edition 2 (the stand-in's own ids) and from 30 on edition 1 (Session.mapId); each
     * with its boss's unit type, its weather (Overlay.overlayMode: 2 and 10 snow, 10 where edition 1's
     * ids 34 and 35 set the snow's ground) and the units that come with the boss as the room's extra
     * units (the snowman's two smaller kinds, the airship's parts).
     */
    static final int BOSS_MAP_ID = 100;
    static final int EDITION_1_BOSS_MAP_ID = 30;
    static final String[] BOSS_MAP_NAMES = {"Snow peak", "Iron works", "Bug nest", "Sky fleet", "Saucer field", "Spider den"};
    static final byte[] BOSS_TYPES = {27, 15, 13, 17, 16, 22};
    static final byte[] BOSS_WEATHER = {2, 0, 0, 2, 10, 10};
    static final byte[][] BOSS_EXTRAS = {{28, 29}, {}, {}, {18, 19, 20, 21}, {25, 26}, {}};

    /**
     * The bosses and monsters (game.enemy.Enemy unit types): name, hit points, damage, the bullet
     * types each fires in turn (none: it takes no turn, as the airship's parts, the box and the
     * bubble; MARK: its shot is a mark; the airship's 47 reads the paths of its last 43), and the
     * height a flying one keeps above the ground.
     */
    static final byte[] UNIT_TYPES = {11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29};
    static final String[] UNIT_NAMES = {"Scout bot", "Heavy bot", "Bug", "Robot", "Iron arm", "Saucer", "Airship",
        "Main gun", "Gun pod", "Bomb bay", "Eye", "Spider", "Crate", "Bubble", "Ghost", "Red ghost", "Snowman",
        "Snowball", "Snowlet"};
    static final int[] UNIT_HP = {600, 900, 1500, 1000, 2500, 2000, 3000, 600, 400, 400, 300, 1800, 200, 200,
        700, 700, 3000, 1500, 1000};
    static final int[] UNIT_DAMAGE = {100, 150, 180, 150, 200, 180, 200, 0, 0, 0, 0, 180, 0, 0, 80, 80, 220,
        160, 140};
    static final byte MARK = -1;
    static final byte[][] UNIT_BULLETS = {{0, 31}, {0, 33}, {0, 36}, {0, 37}, {35, 44}, {40, 41}, {43, 47}, {}, {},
        {}, {}, {42, 45}, {}, {}, {MARK}, {MARK}, {0, 48}, {32}, {34, 49}};
    static final int[] UNIT_LIFT = {0, 0, 0, 0, 0, 150, 220, 0, 0, 0, 0, 120, 0, 60, 80, 80, 0, 0, 0};
    /** The airship (Enemy 17) and its parts: unit type, x and y from it, where its update holds them. */
    static final int AIRSHIP = 17;
    static final int[][] PARTS = {{18, 51, 10}, {19, -10, 30}, {20, -60, -13}, {21, 53, -24}};
    /** A boss's or monster's id (its PLAYER record's turn) is this plus its unit index in the match. */
    static final int NPC_ID = 200000;
    /** Equipment catalogue (10 characters x 5 slots x 2 items). */
    static final List<Equip> EQUIPS = new ArrayList<>();

    static {
        String[] names = {"Hills", "Desert", "Snow", "Islands", "Canyon", "Forest"};
        for (int i = 0; i < names.length; i++) {
            MAPS.add(new MapInfo((byte) i, names[i], WORLD_WIDTH, -1, 0, new byte[0]));
        }
        for (int i = 0; i < BOSS_MAP_NAMES.length; i++) {
            MAPS.add(new MapInfo((byte) (BOSS_MAP_ID + i), BOSS_MAP_NAMES[i], WORLD_WIDTH, BOSS_TYPES[i], BOSS_WEATHER[i],
                    BOSS_EXTRAS[i]));
        }
        for (int c = 0; c < CHARACTERS; c++) {
            for (int slot = 0; slot < SLOTS; slot++) {
                for (int k = 0; k < 2; k++) {
                    int level = 1 + k * 4 + slot;
                    byte[] stats = new byte[10];
                    stats[slot % 5] = (byte) (5 + 5 * k);
                    stats[(slot + 1) % 5] = (byte) (2 + k);
                    EQUIPS.add(new Equip((short) (c * 100 + slot * 10 + k), (byte) c, (byte) slot,
                            (byte) level, 1000 + 1500 * k + 200 * slot, 5 + 10 * k, 30, stats));
                }
            }
        }
    }

    static Equip equip(int id) {
        for (Equip e : EQUIPS) {
            if (e.id == id) {
                return e;
            }
        }
        return null;
    }

    static MapInfo map(int id) {
        for (MapInfo m : MAPS) {
            if (m.id == id) {
                return m;
            }
        }
        return MAPS.get(0);
    }

    /** Index of a boss or monster type in the UNIT_ tables. */
    static int unit(int type) {
        int i = 0;
        while (UNIT_TYPES[i] != type) {
            i++;
        }
        return i;
    }

    /** Wheel prizes: kind (0 item, 1 gold, 2 XP, 3 nothing), item id, amount. */
    static final int[][] WHEEL = {{1, 0, 500}, {2, 0, 50}, {0, 0, 2}, {3, 0, 0}, {1, 0, 1500},
        {0, 3, 1}, {2, 0, 150}, {1, 0, 3000}, {0, 12, 1}, {3, 0, 0}};
    static final int WHEEL_GOLD = 1000;
    static final int WHEEL_GEMS = 1;

    /** Quests: kind (0 matches, 1 shots, 2 wins), goal, gold reward. */
    static final int[][] QUESTS = {{0, 1, 300}, {1, 10, 500}, {2, 1, 800}, {0, 5, 1500}, {2, 5, 4000}};
    static final String[] QUEST_TITLES = {"Play a match", "Fire 10 shots", "Win a match",
        "Play 5 matches", "Win 5 matches"};

    /** Crafting recipes: result stack item, then (ingredient, count) pairs. */
    static final int[][] RECIPES = {{4, 0, 2, 1, 1}, {5, 1, 2, 3, 1}, {6, 2, 1, 0, 3}, {7, 3, 2, 2, 1}};

    /** Clan-shop stock: kind, gold, gems, tier, days. */
    static final int[][] CLAN_SHOP = {{0, 3000, 10, 1, 7}, {1, 5000, 15, 2, 7}, {2, 8000, 25, 3, 7}};
    static final String[] CLAN_SHOP_NAMES = {"Attack banner", "Defence banner", "Gold banner"};

    /** Stack-item shop prices (gold, gems). */
    static final int[] STACK_GOLD = {100, 150, 400, 200, 250, 300, 350, 500, 1000, -1};
    static final int[] STACK_GEMS = {-1, -1, 2, 1, 1, 2, 2, 3, 5, 10};

    /** World-map entries: name, required level, gold reward. */
    static final String[] WORLD_NAMES = {"Outpost", "Bridge", "Fortress", "Boss lair"};
    static final int[] WORLD_LEVEL = {1, 3, 5, 8};
    /** Each world-map place is a stage (game mode 7): seats, map, its monsters' unit types, the battle items it allows. */
    static final int[] WORLD_SEATS = {1, 1, 2, 2};
    static final byte[] WORLD_MAP = {0, 1, 3, 4};
    static final byte[][] WORLD_MONSTERS = {{11, 11, 23, 24}, {12, 14}, {14, 12, 11}, {15, 13}};
    static final int[][] WORLD_ITEMS = {{0}, {0, 1}, {0, 1, 2}, {0, 1, 2, 3}};

    /** Equipment: id, character, slot, required level, prices, days, stats. */
    static class Equip {
        final short id;
        final byte character;
        final byte slot;
        final byte level;
        final int gold;
        final int gems;
        final int days;
        final byte[] stats;
        /** The second item of slot 1: a VIP item, switched on and off in EquipScreen, at no level. */
        final boolean vip;

        Equip(short id, byte character, byte slot, byte level, int gold, int gems, int days, byte[] stats) {
            this.id = id;
            this.character = character;
            this.slot = slot;
            this.vip = slot == 1 && id % 10 == 1;
            this.level = vip ? 1 : level;
            this.gold = gold;
            this.gems = gems;
            this.days = days;
            this.stats = stats;
        }
    }

    /** A map: id, name, width, the ground line of its terrain, its boss (-1 none), weather and the boss's companions. */
    static class MapInfo {
        final byte id;
        final String name;
        final int width;
        final int boss;
        final byte weather;
        final byte[] extras;

        MapInfo(byte id, String name, int width, int boss, int weather, byte[] extras) {
            this.id = id;
            this.name = name;
            this.width = width;
            this.boss = boss;
            this.weather = (byte) weather;
            this.extras = extras;
        }

        /** The ground's top at x: the surface the client's match world (app.frame.GameConfig) builds. */
        int groundAt(int x) {
            return GameConfig.surfaceY(id, x);
        }
    }

    /** Blob 0 (maps) as readGameData case 0 parses it, under the ids of the session's edition. */
    byte[] mapsBlob(Session s) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeByte(MAPS.size());
        for (MapInfo m : MAPS) {
            byte[] png = asset("map/" + m.id + ".png");
            o.writeByte(s.mapId(m.id));
            o.writeShort(png.length);
            o.write(png);
            // offsetX, offsetY, extentY, extentX, timeout (-1 none)
            o.writeShort(0);
            o.writeShort(0);
            o.writeShort(700);
            o.writeShort(m.width);
            o.writeShort(-1);
            o.writeUTF(m.name);
            o.writeUTF("map" + m.id);
        }
        return b.toByteArray();
    }

    /** Blob 1 (equipment catalogue) as readGameData case 1 parses it. */
    byte[] equipBlob() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeByte(CHARACTERS);
        for (int c = 0; c < CHARACTERS; c++) {
            o.writeByte(c);
            // the group's key: the base damage EquipScreen scales by the equipment's stat 1
            o.writeShort(BASE_DAMAGE);
            o.writeByte(SLOTS);
            for (int slot = 0; slot < SLOTS; slot++) {
                o.writeByte(slot);
                List<Equip> items = new ArrayList<>();
                for (Equip e : EQUIPS) {
                    if (e.character == c && e.slot == slot) {
                        items.add(e);
                    }
                }
                o.writeByte(items.size());
                for (Equip e : items) {
                    o.writeShort(e.id);
                    if (slot == 0) {
                        o.writeByte(e.level / 4);
                    }
                    o.writeShort(e.id % 100);
                    o.writeByte(e.level);
                    for (int part = 0; part < 6; part++) {
                        o.writeShort(part * 24);
                        o.writeShort(slot * 24);
                        o.writeByte(24);
                        o.writeByte(24);
                        o.writeByte(0);
                        o.writeByte(0);
                    }
                    o.write(e.stats);
                }
            }
        }
        o.writeShort(0);
        for (int i = 0; i < 10; i++) {
            byte[] png = asset("equip/icon" + i + ".png");
            o.writeShort(png.length);
            o.write(png);
        }
        return b.toByteArray();
    }

    /** Blob 2 (rank names and the level each starts at) as readGameData case 2 parses it. */
    byte[] levelsBlob() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeByte(LEVEL_NAMES.length);
        for (int i = 0; i < LEVEL_NAMES.length; i++) {
            o.writeUTF(LEVEL_NAMES[i]);
            o.writeByte(1 + i * 5);
        }
        return b.toByteArray();
    }

    /** The map thumbnail archive (record icondata2): one "<tag>.png" per map, as ResourceArchive reads it. */
    byte[] iconArchive() throws IOException {
        List<String> names = new ArrayList<>();
        List<byte[]> images = new ArrayList<>();
        for (MapInfo m : MAPS) {
            names.add("map" + m.id + ".png");
            images.add(asset("map/mini" + m.id + ".png"));
        }
        return archive(names, images);
    }

    /** The character sprite archive (record playerdata2): every image under players/. */
    byte[] playerArchive() throws IOException {
        List<String> names = new ArrayList<>();
        List<byte[]> images = new ArrayList<>();
        Path dir = ASSETS.resolve("players");
        if (Files.isDirectory(dir)) {
            try (Stream<Path> files = Files.list(dir)) {
                for (Path f : (Iterable<Path>) files.sorted()::iterator) {
                    names.add(f.getFileName().toString());
                    images.add(Files.readAllBytes(f));
                }
            }
        }
        return archive(names, images);
    }

    /** count:i32, then per image name:UTF, length:i32 and the PNG bytes. */
    private static byte[] archive(List<String> names, List<byte[]> images) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeInt(names.size());
        for (int i = 0; i < names.size(); i++) {
            o.writeUTF(names.get(i));
            o.writeInt(images.get(i).length);
            o.write(images.get(i));
        }
        return b.toByteArray();
    }

    /** A placeholder asset's bytes from src/main/assets, or an empty array when it is absent. */
    static byte[] asset(String name) {
        Path p = ASSETS.resolve(name);
        try {
            return Files.exists(p) ? Files.readAllBytes(p) : new byte[0];
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
