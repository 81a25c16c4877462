/*
 * Each public method turns one action into a packet: it names a MessageType constant and passes
 * its arguments to write, which lays them out with writeFields in the packet's data stream and
 * hands the packet to the shared PacketSender. The Java type of each argument sets its width on
 * the wire, so the casts to byte or short in these methods fix the layout the server reads.
 * Methods return at once and read no reply. Null arrays are swapped for empty ones before writing,
 * so every array field carries a count.
 */
package dialog;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Builds and sends every outgoing message (numbers and layouts in MessageType). Packets go to
 * ServerConnection, which queues them until the handshake key has arrived.
 */
public class Client {

    /** Set by the match code; nothing reads it. */
    public static int waitTimer;

    /**
     * The single instance is built when the class loads, and getInstance always returns it.
     */
    private static final Client client = new Client();

    /**
     * Fetched once when the instance is built, so every message from this class goes through the
     * same sender.
     */
    private final PacketSender sender = ServerConnection.getInstance();

    public static Client getInstance() {
        return client;
    }

    /** Writes the fields in order and sends. */
    private void write(byte type, Object... fields) {
        // The packet is tagged with the message type here; its body is only what writeFields puts
        // in the data stream.
        Packet packet = new Packet(type);
        try {
            writeFields(packet.getDataOut(), fields);
        } catch (IOException e) {
            // An IOException is printed rather than thrown, and the packet is still sent with
            // whatever was written before the failure.
            e.printStackTrace();
        }
        sender.send(packet);
    }

    /**
     * The message fields in order: Byte = i8, Short = i16, Integer = i32, Long = i64, Boolean,
     * String = UTF (null as ""), int[]/byte[] = i16 count + elements; an Object[] or a List is
     * written field by field.
     */
    public static void writeFields(DataOutputStream out, Object... fields) throws IOException {
        // Fields are written in argument order with no tags, so the receiver must expect exactly
        // this order and these widths.
        for (Object f : fields) {
            if (f instanceof Byte) {
                out.writeByte((Byte) f);
            } else if (f instanceof Short) {
                out.writeShort((Short) f);
            } else if (f instanceof Integer) {
                out.writeInt((Integer) f);
            } else if (f instanceof Long) {
                out.writeLong((Long) f);
            } else if (f instanceof Boolean) {
                out.writeBoolean((Boolean) f);
            } else if (f instanceof int[]) {
                int[] a = (int[]) f;
                // An int[] becomes a 16-bit count and then four bytes per element: {5, 7} is
                // written as 2 + 4 + 4 = 10 bytes.
                out.writeShort(a.length);
                for (int v : a) {
                    out.writeInt(v);
                }
            } else if (f instanceof byte[]) {
                // A byte[] is a 16-bit count and then the raw bytes: {1, 2, 3} is written as 2 + 3
                // = 5 bytes.
                out.writeShort(((byte[]) f).length);
                out.write((byte[]) f);
            } else if (f instanceof Object[]) {
                // A nested Object[] is flattened into the same stream with no count in front,
                // unlike int[] and byte[].
                writeFields(out, (Object[]) f);
            } else if (f instanceof java.util.List) {
                // A List is flattened the same way: its elements follow one another with no count.
                writeFields(out, ((java.util.List<?>) f).toArray());
            } else {
                // A null field fails every instanceof test and lands here, so it goes out as an
                // empty UTF string. writeUTF adds a 2-byte length, and a string too long for that
                // throws an IOException, which write catches.
                out.writeUTF(f == null ? "" : (String) f);
            }
        }
    }

    private static int[] ints(int[] a) {
        // Keeps null arrays on the int[] branch of writeFields, so the field is a count of 0 and
        // not a string.
        return a == null ? new int[0] : a;
    }

    // Session and account

    public void selectProvider(int providerId) {
        // The id is narrowed to one byte, so values above 127 wrap: 200 is sent as -56.
        write(MessageType.PROVIDER, (byte) providerId);
    }

    public void login(String agent) {
        write(MessageType.AGENT, agent);
    }

    public void startSession() {
        write(MessageType.START_SESSION);
    }

    public void beginConnect() {
        write(MessageType.BEGIN_CONNECT);
    }

    public void login(String user, String password, int serverIndex) {
        // Two UTF strings, then the server index narrowed to one byte.
        write(MessageType.LOGIN, user, password, (byte) serverIndex);
    }

    public void registerAccount(String user, String email, String password) {
        write(MessageType.REGISTER, user, email, password);
    }

    public void sendCommand(int command) {
        // The command with no text sends an empty string as its text field.
        sendCommand(command, "");
    }

    public void sendCommand(int command, String text) {
        // The command goes out as 16 bits, so only values from -32768 to 32767 arrive unchanged.
        write(MessageType.COMMAND, (short) command, text);
    }

    public void sendVersion(byte kind, byte version) {
        write(MessageType.VERSION, kind, version);
    }

    public void setEquipmentSlot(byte group, byte type, byte version) {
        write(MessageType.EQUIP_PACK, group, type, version);
    }

    public void preload(byte mapId) {
        write(MessageType.PRELOAD, mapId);
    }

    public void requestMap(byte mapId) {
        write(MessageType.MINI_MAP, mapId);
    }

    public void sendFrameTick(int frame, long time) {
        // An i32 frame followed by an i64 time: a 12-byte body.
        write(MessageType.KEEP_ALIVE, frame, time);
    }

    public void changePassword(String oldPassword, String newPassword) {
        write(MessageType.CHANGE_PASSWORD, oldPassword, newPassword);
    }

    public void requestAccountInfo() {
        write(MessageType.ACCOUNT_INFO);
    }

    public void requestSave() {
        write(MessageType.SAVE);
    }

    public void requestQuit() {
        write(MessageType.QUIT);
    }

    public void logout() {
        write(MessageType.LOGOUT);
    }

    public void exitGame() {
        write(MessageType.EXIT_GAME);
    }

    public void resumeSession() {
        write(MessageType.RESUME);
    }

    // Menus and lists

    /** op 0 = room list, 1 = join by room id, 2 = join by number (text). */
    public void requestRoom(byte op, byte id, String text) {
        // Two bytes and then the text, whatever op is; the id or the text may be ignored depending
        // on op.
        write(MessageType.ROOM_REQUEST, op, id, text);
    }

    public void requestMatch(byte mode) {
        write(MessageType.QUICK_MATCH, mode);
    }

    public void requestList() {
        write(MessageType.PLAY_LIST);
    }

    public void requestStart(int value) {
        write(MessageType.PLAY_START, value);
    }

    public void cancelRequest(byte kind) {
        write(MessageType.CANCEL, kind);
    }

    public void sendTurn(int playerId) {
        write(MessageType.TURN_REQUEST, playerId);
    }

    public void requestPage(byte page, byte filter) {
        write(MessageType.QUESTS, page, filter);
    }

    public void requestInfo() {
        write(MessageType.INFO_REQUEST);
    }

    public void requestFilteredList(byte a, byte b, byte c, byte d) {
        write(MessageType.FILTERED_LIST, a, b, c, d);
    }

    public void requestRanking(byte a, byte b, byte c) {
        write(MessageType.RANKING, a, b, c);
    }

    public void selectOption(byte row, int value) {
        write(MessageType.OPTION, row, value);
    }

    public void requestEnter(byte area, String text) {
        write(MessageType.WORLD_ENTER, area, text);
    }

    public void claimReward(short id) {
        write(MessageType.CLAIM_REWARD, id);
    }

    public void sendQuestRequest(byte op, byte questId) {
        write(MessageType.QUEST_CLAIM, op, questId);
    }

    // Rooms

    public void joinGame(byte level, byte roomNo, String password) {
        write(MessageType.JOIN_GAME, level, roomNo, password);
    }

    public void joinItem(int entryIndex) {
        write(MessageType.JOIN_ENTRY, entryIndex);
    }

    public void openRoom(boolean open, int value) {
        write(MessageType.OPEN_ROOM, open, value);
    }

    public void sendSlots(int[] slots) {
        // The slots go out as one counted i32 array.
        write(MessageType.SLOTS, ints(slots));
    }

    public void sendReady(boolean ready) {
        write(MessageType.READY, ready);
    }

    public void startMatch() {
        write(MessageType.START_MATCH);
    }

    public void sendRoomName(String name) {
        write(MessageType.ROOM_NAME, name);
    }

    public void sendRoomPassword(String password) {
        write(MessageType.ROOM_PASSWORD, password);
    }

    public void setTeamSize(int size) {
        // The size is narrowed to one byte.
        write(MessageType.TEAM_SIZE, (byte) size);
    }

    public void setEntryFee(int fee) {
        write(MessageType.ENTRY_FEE, fee);
    }

    public void kickPlayer(int turn) {
        write(MessageType.KICK, turn);
    }

    public void transferHost(int turn) {
        write(MessageType.HOST, turn);
    }

    public void invite(int turn) {
        write(MessageType.INVITE, turn);
    }

    public void sendAvatar(short avatarId) {
        write(MessageType.AVATAR, avatarId);
    }

    public void sendAction(byte action) {
        write(MessageType.ACTION, action);
    }

    public void sendChat(String text) {
        write(MessageType.CHAT, text);
    }

    public void exitRoom() {
        write(MessageType.EXIT_ROOM);
    }

    public void leaveRoom() {
        write(MessageType.LEAVE_ROOM);
    }

    public void closeConnection() {
        write(MessageType.CLOSE_ROOM);
    }

    public void joinMap(byte mapId) {
        write(MessageType.MAP, mapId);
    }

    // In match

    public void sendMove(short x, short y) {
        write(MessageType.MOVE, x, y);
    }

    public void sendShoot(byte bullet, short x, short y, short angle, byte force, byte force2, byte shots) {
        // Body layout: i8 bullet, i16 x, i16 y, i16 angle, then three i8 values for force, force2
        // and shots, 10 bytes in all.
        write(MessageType.SHOOT, bullet, x, y, angle, force, force2, shots);
    }

    public void sendTrainingShoot(byte bullet, short x, short y, short angle, byte force, byte force2, byte shots) {
        // Same 10-byte layout as sendShoot under a different message type.
        write(MessageType.TRAINING_SHOOT, bullet, x, y, angle, force, force2, shots);
    }

    public void sendUseItem(byte itemId) {
        write(MessageType.USE_ITEM, itemId);
    }

    public void sendLand(short x, short y) {
        write(MessageType.LAND, x, y);
    }

    public void sendTrainingEnd(byte reason) {
        write(MessageType.TRAINING_END, reason);
    }

    public void sendTeleport(int index, short x, short y) {
        // The index is narrowed to a byte ahead of the two i16 coordinates.
        write(MessageType.TELEPORT, (byte) index, x, y);
    }

    public void sendPosition(short x, short y) {
        write(MessageType.POSITION, x, y);
    }

    public void sendResult(byte count, int[] widths, int[] heights) {
        // The count byte is sent as given, and each array carries its own length, so the server
        // receives all three values even if they disagree.
        write(MessageType.IMPACTS, count, ints(widths), ints(heights));
    }

    public void sendShotDone() {
        write(MessageType.SHOT_DONE);
    }

    public void sendEndTurn() {
        write(MessageType.END_TURN);
    }

    // Shop and items

    public void sendShopRequest(byte op, byte currency, byte kind) {
        write(MessageType.SHOP_BUY, op, currency, kind);
    }

    public void sendTrade(byte op, byte sell, byte itemId, byte count) {
        write(MessageType.TRADE, op, sell, itemId, count);
    }

    public void sendBuy(byte purchase, byte itemIndex, byte count) {
        write(MessageType.BUY, purchase, itemIndex, count);
    }

    /** op 0 = buy equipment (itemId, currency), 1 = sell ids, 2 = use. */
    public void sendItemCommand(byte op, int[] ids, short itemId, byte currency) {
        // i8 op, counted i32 ids, i16 item id, i8 currency.
        write(MessageType.ITEM_COMMAND, op, ints(ids), itemId, currency);
    }

    public void sendMultiCommand(byte op, byte count, int[] ids, byte[] quantities) {
        // A null quantities array is swapped for an empty one, so it goes out as a byte[] with
        // count 0 and not as a string.
        write(MessageType.MULTI_COMMAND, op, count, ints(ids), quantities == null ? new byte[0] : quantities);
    }

    public void useItem(byte typeKey, byte count, byte extra) {
        write(MessageType.USE_STACK, typeKey, count, extra);
    }

    public void sellItem(byte op, int itemId) {
        write(MessageType.SELL, op, itemId);
    }

    public void setVipItem(byte on, int itemId) {
        write(MessageType.VIP, on, itemId);
    }

    public void saveEquipment(int[] ids) {
        write(MessageType.EQUIP, ints(ids));
    }

    public void requestItemIcon(byte op, byte typeKey, int value) {
        write(MessageType.ITEM_ICON, op, typeKey, value);
    }

    public void buyCharacter(byte character, byte currency) {
        write(MessageType.CHARACTER_BUY, character, currency);
    }

    public void selectCharacter(byte character) {
        write(MessageType.CHARACTER_SELECT, character);
    }

    public void sendPurchase(byte currency) {
        write(MessageType.WHEEL, currency);
    }

    public void sendGiftChoice(byte choice) {
        write(MessageType.GIFT, choice);
    }

    public void sendFormula(byte recipe, byte op, byte index) {
        write(MessageType.FORMULA, recipe, op, index);
    }

    // Clans, players, mail

    public void requestClanList(byte page) {
        write(MessageType.CLAN_LIST, page);
    }

    public void requestMembers(byte page, short clanId) {
        write(MessageType.CLAN_MEMBERS, page, clanId);
    }

    public void requestClanIcon(short clanId) {
        write(MessageType.CLAN_ICON, clanId);
    }

    public void requestJoin(short clanId) {
        write(MessageType.CLAN_JOIN, clanId);
    }

    public void sendInput(byte setting, int value) {
        write(MessageType.CLAN_SETTING, setting, value);
    }

    public void createClan(String name, String phone, String email, String intro, short logo) {
        // Four UTF strings in this order, then the logo as i16.
        write(MessageType.CLAN_CREATE, name, phone, email, intro, logo);
    }

    public void requestRankPage(byte category, int page) {
        write(MessageType.RANK_PAGE, category, page);
    }

    public void sendPlayerItem(byte page, String playerName) {
        write(MessageType.PLAYER_LIST, page, playerName);
    }

    public void sendUse(int page) {
        write(MessageType.LIST_PAGE, page);
    }

    public void sendFriend(boolean add, int turn) {
        // The flag is one byte and the turn an i32; FriendList sends add true with turn -1 to
        // refresh the list, and with a real turn to add a player.
        write(MessageType.FRIEND, add, turn);
    }

    public void sendSelect(int turn) {
        write(MessageType.TRANSFER, turn);
    }

    public void sendItemRename(int turn, String text) {
        write(MessageType.RENAME_ENTRY, turn, text);
    }

    public void sendRename(String name) {
        write(MessageType.RENAME, name);
    }

    public void requestPlayerIcon(short iconId) {
        write(MessageType.PLAYER_ICON, iconId);
    }

    public void sendMessage(int entryIndex, String text) {
        // The entry index goes out as i32 ahead of the text.
        write(MessageType.REPLY, entryIndex, text);
    }
}
