package dialog;

/**
 * Message type numbers, both directions. Client writes the outgoing ones, MessageDispatcher reads the
 * incoming ones. A request and its answer share a number where they are a pair.
 *
 * Payload conventions (java.io.Data*Stream, big-endian): i8/i16/i32/i64 = byte/short/int/long,
 * bool = one byte (0/1), UTF = writeUTF (null is sent as ""), arrays = i16 count then the elements,
 * bytes = i16 count then raw bytes (PNG data and the like).
 * PLAYER = one player record: turn:i32, name:UTF, level:i32, experience:i32, gold:i32, gems:i32,
 * cups:i32, gunIndex:i8, avatarId:i16, armor:i8, hp:i32, ready:bool, npc:bool, 5 × part:i16 (the
 * equipment of gun gunIndex). An empty room seat is a PLAYER with turn -1. A boss or monster is a
 * PLAYER with npc set, its unit type (game.enemy.Enemy) for gunIndex and no parts.
 * ITEM = one item record: id:i32, typeKey:i16, slot:i8 (-1 = stack item), character:i8, frame:i16, level:i8, vip:i8, expiry:i8,
 * extra:i32, gold:i32, gems:i32, stack:i32, showStack:bool, byCount:bool (ShopScreen2 trades it by a
 * picked quantity), name:UTF, description:UTF, 10 × stat:i8.
 * Data messages (big or not): version:i8, then the data itself up to the end of the payload.
 */
public class MessageType {

    // Fixed by ServerConnection
    /** Handshake. C→S empty (plain); S→C keyLength:i8, key bytes (plain). */
    public static final byte HANDSHAKE = -27;
    /** Keep-alive (not logged). C→S frame:i32, time:i64; S→C latencyMs:i32. */
    public static final byte KEEP_ALIVE = 42;
    /** Big message (s32 length, raw payload): version:i8, then the maps blob as GameCanvas.readGameData(d, 0) reads it. */
    public static final byte MAP_DATA = -120;
    /** Big message: version:i8, then the equipment blob as GameCanvas.readGameData(d, 1) reads it. */
    public static final byte EQUIP_DATA = 90;
    /** Big message: the map icon archive (record icondata2): version:i8, archive. */
    public static final byte ICON_ARCHIVE = -104;
    /** Big message: the player sprite archive (record playerdata2): version:i8, archive. */
    public static final byte PLAYER_ARCHIVE = -108;

    // Session and account
    /** C→S providerId:i8. */
    public static final byte PROVIDER = 1;
    /** C→S agent:UTF. */
    public static final byte AGENT = 2;
    /** C→S empty. */
    public static final byte START_SESSION = 3;
    /** C→S empty. Sent before LOGIN. */
    public static final byte BEGIN_CONNECT = 4;
    /** C→S user:UTF, password:UTF, serverIndex:i8. Answered by PROFILE then LOGIN_OK, or LOGIN_FAIL. */
    public static final byte LOGIN = 5;
    /** C→S user:UTF, email:UTF, password:UTF. Answered by MESSAGE. */
    public static final byte REGISTER = 6;
    /** C→S command:i16, text:UTF. 4 = set nickname, 5 = quick login, 100 = special skill, 1534 = logout notice. */
    public static final byte COMMAND = 7;
    /** C→S kind:i8, version:i8. Answered by the data messages that are newer. */
    public static final byte VERSION = 8;
    /** C→S group:i8, type:i8, packVersion:i8. */
    public static final byte EQUIP_PACK = 9;
    /** C→S mapId:i8. */
    public static final byte PRELOAD = 10;
    /** C→S mapId:i8. S→C mapId:i8, png:bytes (record mini_map_<id>). */
    public static final byte MINI_MAP = 11;
    /** C→S oldPassword:UTF, newPassword:UTF. Answered by MESSAGE. */
    public static final byte CHANGE_PASSWORD = 12;
    /** C→S empty. S→C count:i8, count x line:UTF (SubScreen). */
    public static final byte ACCOUNT_INFO = 13;
    /** C→S empty (the play menu opens). S→C empty: the wait popup closes. */
    public static final byte SAVE = 14;
    /** C→S empty. */
    public static final byte QUIT = 15;
    /** C→S empty. */
    public static final byte LOGOUT = 16;
    /** C→S empty: leave the running match. */
    public static final byte EXIT_GAME = 17;
    /** C→S empty. */
    public static final byte RESUME = 18;

    // Menus and lists
    /** C→S op:i8 (0 list, 1 join by room id, 2 join by number), id:i8, text:UTF. Answered by ROOM_LIST or ROOM_DATA. */
    public static final byte ROOM_REQUEST = 19;
    /** C→S mode:i8 (quick match). */
    public static final byte QUICK_MATCH = 20;
    /** C→S empty. */
    public static final byte PLAY_LIST = 21;
    /** C→S value:i32. */
    public static final byte PLAY_START = 22;
    /** C→S kind:i8. */
    public static final byte CANCEL = 23;
    /** C→S playerId:i32. S→C rank:UTF, exp:i32, expNeeded:i32, levelProgress:i32, levelBonus:i32, cups:i32, wins:i32, gold:i32 (StatusScreen). */
    public static final byte TURN_REQUEST = 24;
    /** C→S page:i8, filter:i8. S→C count:i8, count × (id:i32, title:UTF, subtitle:UTF, goal:i32, progress:i32, reward:i32, claimable:bool). */
    public static final byte QUESTS = 25;
    /** C→S empty. */
    public static final byte INFO_REQUEST = 26;
    /** C→S a:i8, b:i8, c:i8, d:i8. */
    public static final byte FILTERED_LIST = 27;
    /** C→S a:i8, b:i8, c:i8. */
    public static final byte RANKING = 28;
    /** C→S row:i8, value:i32. */
    public static final byte OPTION = 29;
    /** C→S area:i8, text:UTF. S→C count:i8, count × name:UTF (the world map places). */
    public static final byte WORLD_ENTER = 30;
    /** C→S id:i16. */
    public static final byte CLAIM_REWARD = 31;
    /** C→S op:i8, questId:i8. */
    public static final byte QUEST_CLAIM = 32;

    // Rooms
    /** C→S level:i8, roomNo:i8, password:UTF. Answered by ROOM_DATA. */
    public static final byte JOIN_GAME = 33;
    /** C→S entryIndex:i32. */
    public static final byte JOIN_ENTRY = 34;
    /** C→S open:bool, value:i32. */
    public static final byte OPEN_ROOM = 35;
    /** C→S slots:i32[]. */
    public static final byte SLOTS = 36;
    /** C→S ready:bool. S→C turn:i32, ready:bool. */
    public static final byte READY = 37;
    /** C→S empty (host starts). */
    public static final byte START_MATCH = 38;
    /** C→S name:UTF. S→C index:i32, name:UTF (a row of the room list). */
    public static final byte ROOM_NAME = 39;
    /** C→S password:UTF. */
    public static final byte ROOM_PASSWORD = 40;
    /** C→S size:i8. */
    public static final byte TEAM_SIZE = 41;
    /** C→S fee:i32. S→C fee:i32: every ready flag is cleared. */
    public static final byte ENTRY_FEE = 43;
    /** C→S turn:i32. S→C turn:i32, message:UTF (that player left or was kicked). */
    public static final byte KICK = 44;
    /** C→S turn:i32. S→C turn:i32 (the new host). */
    public static final byte HOST = 45;
    /** C→S turn:i32. */
    public static final byte INVITE = 46;
    /** C→S avatarId:i16. Answered by ICON. */
    public static final byte AVATAR = 47;
    /** C→S action:i8 (1 = surrender or leave). */
    public static final byte ACTION = 48;
    /** C→S text:UTF. S→C text:UTF, turn:i32. */
    public static final byte CHAT = 49;
    /** C→S empty. */
    public static final byte EXIT_ROOM = 50;
    /** C→S empty. */
    public static final byte LEAVE_ROOM = 51;
    /** C→S empty. */
    public static final byte CLOSE_ROOM = 52;
    /** C→S mapId:i8. S→C mapId:i8 (the room's map). */
    public static final byte MAP = 53;

    // In match
    /** C→S x:i16, y:i16. S→C index:i8, x:i16, y:i16. */
    public static final byte MOVE = 54;
    /** C→S bullet:i8, x:i16, y:i16, angle:i16, force:i8, force2:i8, shots:i8. S→C shooter:i8, level:i8 (bullet level),
     * bullet:i8, fromX:i16, fromY:i16 (the shooter's feet), bursts:i8 (volleys), mode:i8, angle:i16, PATHS,
     * PATHS (extra: type 48's offsets, a row per path), strikeX:i32, strikeY:i32, setups:i8 (SHOT_SETUP messages
     * that follow), where PATHS = count:i8, count × (n:i16, n × (x:i16, y:i16)); the first path needs a point. */
    public static final byte SHOOT = 55;
    /** C→S as SHOOT, in training. */
    public static final byte TRAINING_SHOOT = 56;
    /** C→S itemId:i8. S→C index:i8, itemId:i8, slot:i8. */
    public static final byte USE_ITEM = 57;
    /** C→S x:i16, y:i16. */
    public static final byte LAND = 58;
    /** C→S reason:i8. */
    public static final byte TRAINING_END = 59;
    /** C→S index:i8, x:i16, y:i16. S→C index:i8, x:i16, y:i16 (snap). */
    public static final byte TELEPORT = 60;
    /** C→S x:i16, y:i16. S→C index:i8, x:i16, y:i16. */
    public static final byte POSITION = 61;
    /** C→S count:i8, widths:i32[], heights:i32[]. */
    public static final byte IMPACTS = 62;
    /** C→S empty: the shot animation is over. */
    public static final byte SHOT_DONE = 63;
    /** C→S empty: the turn timer stopped. */
    public static final byte END_TURN = 64;

    // Shop and items
    /** C→S op:i8, currency:i8, kind:i8. */
    public static final byte SHOP_BUY = 65;
    /** C→S op:i8, sell:i8, itemId:i8, count:i8. */
    public static final byte TRADE = 66;
    /** C→S purchase:i8, itemIndex:i8, count:i8. */
    public static final byte BUY = 67;
    /** C→S op:i8 (0 buy, 1 sell, 2 use), ids:i32[], itemId:i16, currency:i8. */
    public static final byte ITEM_COMMAND = 68;
    /** C→S op:i8, count:i8, ids:i32[], quantities:bytes. S→C question:UTF (confirm the drop). */
    public static final byte MULTI_COMMAND = 69;
    /** C→S typeKey:i8, count:i8, extra:i8. S→C question:UTF (confirm the use). */
    public static final byte USE_STACK = 70;
    /** C→S op:i8, itemId:i32. */
    public static final byte SELL = 71;
    /** C→S on:i8, itemId:i32. */
    public static final byte VIP = 72;
    /** C→S ids:i32[] (the equipped loadout). */
    public static final byte EQUIP = 73;
    /** C→S op:i8, typeKey:i8, value:i32. S→C typeKey:i32, png:bytes. */
    public static final byte ITEM_ICON = 74;
    /** C→S character:i8, currency:i8. */
    public static final byte CHARACTER_BUY = 75;
    /** C→S character:i8. S→C character:i8: selected (the screen goes back to the lobby). */
    public static final byte CHARACTER_SELECT = 76;
    /** C→S currency:i8. S→C winner:i8, 10 × (kind:i8, itemId:i8, amount:i32). */
    public static final byte WHEEL = 77;
    /** C→S choice:i8 (-2 = done). S→C index:i8 (0..11), id:i32, label:UTF, png:bytes (may be empty), finished:bool;
     * index -1 opens the grid: id = countdown seconds, label = title lines split by \n. */
    public static final byte GIFT = 78;
    /** C→S recipe:i8, op:i8 (2 = craft), page:i8. S→C count:i8, count × (recipe:i8, total:i32, complete:bool,
     * craftable:bool, lines:i8, lines × UTF, 2:i16, ITEM target, ITEM result, n:i8, n × (ingredient:UTF,
     * haveOfNeed:UTF)): the crafting recipes (FormulaScreen). */
    public static final byte FORMULA = 79;

    // Clans, players, mail
    /** C→S page:i8. S→C page:i8, count:i8, count × CLAN, where CLAN = id:i16, name:UTF, tag:UTF,
     * description:UTF, note:UTF, members:i32, maxMembers:i32, level:i8, percent:i8, cups:i32, gold:i32,
     * gems:i32, xp:i32, xpNeeded:i32, buffs:i8, buffs × (name:UTF, secondsLeft:i32). */
    public static final byte CLAN_LIST = 80;
    /** C→S page:i8, clanId:i16. S→C page:i8, count:i8, count × RANKED, where RANKED = PLAYER, position:i32,
     * percent:i32, role:UTF, note:UTF. */
    public static final byte CLAN_MEMBERS = 81;
    /** C→S clanId:i16. Answered by ICON. */
    public static final byte CLAN_ICON = 82;
    /** C→S clanId:i16. */
    public static final byte CLAN_JOIN = 83;
    /** C→S setting:i8, value:i32. */
    public static final byte CLAN_SETTING = 84;
    /** C→S category:i8, page:i32. S→C mode:i8, page:i8, title:UTF, count:i8, count × RANKED (CLAN_MEMBERS). */
    public static final byte RANK_PAGE = 85;
    /** C→S page:i8, playerName:UTF. */
    public static final byte PLAYER_LIST = 86;
    /** C→S page:i32. */
    public static final byte LIST_PAGE = 87;
    /** C→S add:bool, turn:i32 (true, -1 = the friend list). */
    public static final byte FRIEND = 88;
    /** C→S turn:i32. */
    public static final byte TRANSFER = 89;
    /** C→S turn:i32, text:UTF. */
    public static final byte RENAME_ENTRY = 91;
    /** C→S name:UTF. */
    public static final byte RENAME = 92;
    /** C→S iconId:i16. Answered by ICON. */
    public static final byte PLAYER_ICON = 93;
    /** C→S entryIndex:i32, text:UTF. */
    public static final byte REPLY = 94;

    // Server to client only
    /** S→C text:UTF: an OK popup. */
    public static final byte MESSAGE = 95;
    /** S→C text:UTF: an OK popup. */
    public static final byte ALERT = 96;
    /** S→C empty: the wait popup. */
    public static final byte WAITING = 97;
    /** S→C code:i8. */
    public static final byte ERROR_CODE = 98;
    /** S→C text:UTF. */
    public static final byte NOTICE = 99;
    /** S→C a:UTF, b:UTF, c:UTF. */
    public static final byte INFO = 100;
    /** S→C message:UTF, user:UTF, kind:i8. */
    public static final byte CONFIRM = 101;
    /** S→C text:UTF: the scrolling notice. */
    public static final byte WARNING = 102;
    /** S→C a:UTF, ok:bool, b:UTF, text:UTF. */
    public static final byte CONNECT_RESULT = 103;
    /** S→C text:UTF, url:UTF: update required. */
    public static final byte DOWNLOAD = 104;
    /** S→C reason:UTF: the server ends the session. */
    public static final byte DISCONNECT = 105;
    /** S→C empty: the exit prompt. */
    public static final byte EXIT_PROMPT = 106;
    /** S→C text:UTF: login refused. */
    public static final byte LOGIN_FAIL = 107;
    /** S→C empty: login done (PROFILE comes first). */
    public static final byte LOGIN_OK = 108;
    /**
     * S→C PLAYER, clanId:i16 (-1 = none), levelPercent:i8 (experience bar), vip:bool (the VIP item is worn),
     * 5 × vipPart:i16 (the look worn with VIP on; slot 1 = the VIP item): the own profile.
     */
    public static final byte PROFILE = 109;
    /** S→C result:i8 (0 = ok, 2 = special text): add-friend result. */
    public static final byte FRIEND_ADDED = 110;
    /** S→C result:i8 (0 = ok): remove-friend result. */
    public static final byte FRIEND_REMOVED = 111;
    /** S→C 10 × (statA:i8, statB:i8, locked:i8, costGold:i32, costGems:i32, 5 × part:i16 (its equipment)). */
    public static final byte CHARACTERS = 112;
    /**
     * S→C hostTurn:i32, fee:i32, name:UTF, gold:i8, mode:i8 (5 boss room: the map's boss in seat 1; 7 world-map
     * stage), mapId:i8, count:i8 (8 seats, a stage's own number), count × PLAYER, bosses:bytes (the boss's unit
     * type of each alternate map, in the maps' order).
     */
    public static final byte ROOM_DATA = 113;
    /** S→C seat:i32, PLAYER: a player took a seat. */
    public static final byte ROOM_PLAYER = 114;
    /** S→C turn:i32, seat:i8: a player changed seat. */
    public static final byte SEAT = 115;
    /** S→C count:i8, count × (level:i8, number:i8, id:i8, name:UTF, title:UTF, players:i32). */
    public static final byte ROOM_LIST = 116;
    /** S→C id:i16, png:bytes. */
    public static final byte ICON = 117;
    /**
     * S→C mapId:i8, team:i8, seconds:i8, bonus:i32, count:i8 (the seats: 8, or a stage's), count × (x:i16 (-1 = empty),
     * y:i16, hp:i16), weather:i8 (2 and 10 snow), usable:bytes (per bag slot: 100 the match allows its item, 0 not).
     * SPECTATORS comes before it and EXTRA_UNITS after it.
     */
    public static final byte MATCH_START = 118;
    /** S→C index:i8, windX:i8, windY:i8 (1/100 px per update²): whose turn it is. */
    public static final byte TURN = 119;
    /** S→C index:i8, kind:i8 (0 active, 1 visible, 2 stop, 3 mark ready, 4 unmark), flag:i8 (kinds 0, 1). */
    public static final byte PLAYER_FLAG = 120;
    /** S→C index:i8, hp:i32, bar:i8. */
    public static final byte HP = 121;
    /** S→C index:i8, exp:i32, money:i32. */
    public static final byte REWARD = 122;
    /** S→C rightSideWins:bool: the winners' units celebrate. */
    public static final byte MATCH_END = 123;
    /** S→C kind:i8 (1 won, 2 lost, 0 drawn), action:i8, reward:i32: the match's result. */
    public static final byte TURN_MESSAGE = 124;
    /** S→C count:i8, count × (kind:i8, label:UTF, gold:i32, gems:i32, tier:i8, flags:i8): app.shop.ShopScreen. */
    public static final byte SHOP_ITEMS = 125;
    /** S→C count:i16, count × ITEM: equipment and inventory (EquipScreen). */
    public static final byte EQUIP_ITEMS = 126;
    /** S→C index:i32, title:UTF, text:UTF, selected:bool, enabled:bool: one mail or chat entry. */
    public static final byte MAIL = 127;
    /** S→C count:i8, count × PLAYER: the friend list. */
    public static final byte FRIENDS = -1;
    /** S→C count:i8, count × PLAYER: a search by name. */
    public static final byte SEARCH = -2;
    /** S→C version:i8, then the level table as GameCanvas.readGameData(d, 2) reads it. Send after PROFILE. */
    public static final byte LEVEL_DATA = -3;
    /** S→C key:i32, amount:i32: a stack item was used up. */
    public static final byte CONSUME = -4;
    /** S→C count:i8, count × PLAYER: a plain player list. */
    public static final byte PLAYERS = -5;
    /** S→C version:i8, tile data (record tiledata2). */
    public static final byte TILE_DATA = -6;
    /** S→C count:i16, count × ITEM: ShopScreen2. */
    public static final byte SHOP2_ITEMS = -7;
    /** S→C count:i16, count × ITEM: ShopEquipmentScreen (extra = id sent back, gold/gems = prices). */
    public static final byte EQUIP_SHOP_ITEMS = -8;
    /** S→C count:i8, count × (type:i8, level:i8, goldPrice:i16, gemPrice:i16, label:UTF, cost:i8): the in-match consumables (TradeScreen). */
    public static final byte TRADE_ITEMS = -9;
    /** S→C mode:i8, mapId:i8, count:i8, count × (id:i16, x:i16, y:i16), 5 × part:i16: training start (GameMenu.startBattle). */
    public static final byte TRAINING_START = -10;
    /** S→C index:i8, x:i16, y:i16: a unit's spawn point. */
    public static final byte SPAWN = -11;
    /** S→C count:i8, count × PLAYER: the room's extra units (a stage's monsters). */
    public static final byte SPECTATORS = -12;
    /** S→C count:i8, count × (x:i16 (-1 = none), y:i16): places the SPECTATORS units. */
    public static final byte EXTRA_UNITS = -13;
    /**
     * S→C index:i8, event:i8 (0 stun, 1 explode, 2 mark: the unit's strike on unit value, 3 lift, 4 target power
     * (the special's, 0-100), 5 jump (Enemy 14, 15, 27-29), 6 flames on or off (value 1 or 0; Enemy 14,
     * 27-29), 7 beam to the ground on or off (Enemy 16), 8 walk back to the spawn point on or off
     * (Enemy 11, 12)), value:i32.
     */
    public static final byte UNIT_EVENT = -14;
    /** S→C amount:i32, team:i32: the gain text. */
    public static final byte GAIN = -15;
    /** S→C id:i32: an effect on the map ends. */
    public static final byte EFFECT_REMOVED = -16;
    /** S→C kind:i8 (0 target, 1 move target, 2 launch offset, 3 strike, 4 lazer, 5 sweep, 6 spin, 7 drift, 8 effect), 8 × i32 (unused ones 0). */
    public static final byte SHOT_SETUP = -17;
    /** S→C state:i32, level:i32, count:i8, count × PLAYER, timer:i8 (logged only). */
    public static final byte GAME_LOG = -18;
    /** S→C itemId:i32, png:bytes: a ShopScreen2 image. */
    public static final byte SHOP2_IMAGE = -19;
    /** S→C n:i8, n × id:i8, n × level:i8, gold:i32, gems:i32, counts:i32[]: the in-match consumables' state. */
    public static final byte TRADE_STATE = -20;
    /** S→C how:i8 (0 insert, 1 add to stack, 2 replace stack, 3 append), count:i16 (1), ITEM. */
    public static final byte ITEM_ADDED = -21;
    /** S→C itemId:i32, quantity:i32. */
    public static final byte ITEM_DAMAGED = -22;
    /** S→C text:UTF, secondary:UTF (AdScreen). */
    public static final byte AD_TEXT = -23;
    /** S→C count:i8, count × (id:i16, name:UTF): the sign-up icon grid. */
    public static final byte SIGN_UP_ICONS = -24;
    /** S→C CLAN (see CLAN_LIST): one clan's page (ClanScreen detail). */
    public static final byte CLAN_INFO = -25;
    /** C→S name:UTF, phone:UTF, email:UTF, intro:UTF, logo:i16: register a clan. Answered by MESSAGE, CLAN_INFO. */
    public static final byte CLAN_CREATE = -26;
}
