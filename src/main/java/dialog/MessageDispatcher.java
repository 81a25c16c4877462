/*
 * Decodes each server message from its type byte and payload stream, then routes it to
 * ServerEventHandler or writes it straight into the static state of screens and game objects such
 * as GameCanvas, Prefs, UnitManager and GameScreen. onMessage wraps dispatch so that any exception
 * thrown while reading or handling is logged, and the packet is closed in every case. The
 * connection callbacks set GameCanvas.isConnected and pass handler work to Gdx.app.postRunnable.
 * Shared readers such as readPlayer, readItems, readClan, readPaths and readBytes parse the nested
 * records that several message types share, and store saves cached data blobs to RecordStore.
 * Several match cases set ServerConnection.sendDelay to hold back later messages, and setupsLeft
 * carries a SHOOT message's count of pending set-ups across the SHOT_SETUP calls that follow it.
 */
package dialog;

import app.clan.AdScreen;
import app.clan.ChangePlayerScreen;
import app.clan.GameScreen;
import app.clan.GiftGridScreen;
import app.clan.LoginScreen;
import app.clan.LuckyWheelScreen;
import app.clan.MapPanel;
import app.clan.MapSelectScreen;
import app.clan.QuestScreen;
import app.clan.RoomScreen;
import app.clan.SubScreen;
import app.core.GameImage;
import app.core.ImageWrapper;
import app.core.RecordStore;
import app.core2.Gdx;
import app.frame.GameConfig;
import app.frame.Overlay;
import app.shoot.ShotController;
import app.shoot.SpriteCell;
import app.shop.ShopScreen;
import app.shop.TradeScreen;
import app.ui.GameCanvas;
import app.ui.Prefs;
import data.Item;
import data.ItemBank;
import game.Debug;
import game.enemy.Enemy;
import game.enemy.Player;
import game.enemy.UnitManager;
import game.ui.ActorDef;
import game.ui.CharacterData;
import game.ui.CountdownTimer;
import game.ui.Floater;
import game.ui.ItemDef;
import game.ui.ItemListPanel;
import game.ui.ListEntry;
import game.ui.MathUtil;
import game.ui.PlayerEquipment;
import game.ui.TextItem;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads each incoming message (numbers and layouts in MessageType) and hands it to
 * ServerEventHandler or to the screen it belongs to. ServerConnection delivers messages on the game
 * thread, one per frame.
 */
public class MessageDispatcher implements ConnectionListener {

    /**
     * A single handler instance, fetched once, receives every message that is not written directly
     * into screen or game state.
     */
    private final ServerEventHandler handler = ServerEventHandler.getInstance();
    /** SHOT_SETUP messages still to come for the shot being replayed. */
    private int setupsLeft;

    @Override
    public void onConnected() {
        // Only the flag changes here; no handler method is called on connect.
        GameCanvas.isConnected = true;
    }

    /** The session ended after it had been up: back to the start, as a server logout does. */
    @Override
    public void onConnectDelayed() {
        // The flag is cleared at once, in the callback itself, while the handler work is deferred
        // through postRunnable.
        GameCanvas.isConnected = false;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                handler.onDisconnect();
            }
        });
    }

    /** The connection could not be made (or was lost at once). */
    @Override
    public void onDisconnected() {
        GameCanvas.isConnected = false;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Reports the failure the same way a CONNECT_RESULT message does, with the last
                // host from ServerConnection.serverHost, false, and empty strings for the two text
                // fields.
                handler.onConnectResult(ServerConnection.serverHost, false, "", "");
            }
        });
    }

    @Override
    public void onMessage(Packet packet) {
        try {
            // Any exception from reading fields or from the screen code they reach is caught
            // below, so one unreadable message does not stop the messages after it.
            dispatch(packet.type, packet.getDataIn());
        } catch (Exception e) {
            MathUtil.logError("message " + packet.type + " not read: " + e);
            e.printStackTrace();
        } finally {
            // Runs whether dispatch returned or threw, so every packet is closed exactly once.
            packet.close();
        }
    }

    /**
     * Each case reads fields in the order the sender wrote them. Java evaluates call arguments
     * left to right, so inline reads such as onInfo(in.readUTF(), in.readUTF(), in.readUTF()) take
     * the first, second and third strings in order, and reordering them changes what each
     * parameter receives.
     */
    void dispatch(byte type, DataInputStream in) throws IOException {
        switch (type) {
        // Connection and account
        case MessageType.KEEP_ALIVE:
            // KEEP_ALIVE carries a single int, which is passed on as the latency value.
            handler.onLatency(in.readInt());
            break;
        case MessageType.MESSAGE:
            handler.showMessage(in.readUTF());
            break;
        case MessageType.ALERT:
            handler.showAlert(in.readUTF());
            break;
        case MessageType.WAITING:
            handler.showWaiting();
            break;
        case MessageType.ERROR_CODE:
            handler.onErrorCode(in.readByte());
            break;
        case MessageType.NOTICE:
            handler.onNotice(in.readUTF());
            break;
        case MessageType.INFO:
            handler.onInfo(in.readUTF(), in.readUTF(), in.readUTF());
            break;
        case MessageType.CONFIRM:
            // Two strings are read first, then a byte.
            handler.showConfirm(in.readUTF(), in.readUTF(), in.readByte());
            break;
        case MessageType.WARNING:
            handler.onWarning(in.readUTF());
            break;
        case MessageType.CONNECT_RESULT:
            // Payload: host string, success flag, then two strings.
            handler.onConnectResult(in.readUTF(), in.readBoolean(), in.readUTF(), in.readUTF());
            break;
        case MessageType.DOWNLOAD:
            handler.showDownloadPrompt(in.readUTF(), in.readUTF());
            break;
        case MessageType.DISCONNECT: {
            // The handler resets to the start before the message is shown, so the message sits on
            // top of the screen that onDisconnect returns to.
            handler.onDisconnect();
            // Shown over the server list the session returns to.
            handler.showMessage(in.readUTF());
            break;
        }
        case MessageType.EXIT_PROMPT:
            handler.confirmExit();
            break;
        case MessageType.LOGIN_FAIL:
            handler.showLoginMessage(in.readUTF());
            break;
        case MessageType.PROFILE: {
            // The previous profile is kept because readPlayer fills only the current gunIndex row
            // of weaponStats, and keepParts copies the other rows back from it.
            PlayerEquipment old = Prefs.currentScene;
            Prefs.currentScene = readPlayer(in);
            // clanId and coins follow the PLAYER record, so they must be read after readPlayer has
            // consumed it.
            Prefs.currentScene.clanId = in.readShort();
            Prefs.currentScene.coins = in.readByte();
            keepParts(old, Prefs.currentScene);
            // The boolean is stored in Prefs.pressedKeys at the slot given by the new profile's
            // gunIndex.
            Prefs.pressedKeys[Prefs.currentScene.gunIndex] = in.readBoolean();
            // Five upgrade values for the current gunIndex overwrite the row that keepParts copied
            // over from the old profile.
            for (int i = 0; i < 5; i++) {
                Prefs.currentScene.weaponUpgrades[Prefs.currentScene.gunIndex][i] = in.readShort();
            }
            // Upgrade equipment can only be built once the catalogue in ItemBank.groups is loaded;
            // before that, the values are stored but nothing is built.
            if (ItemBank.groups != null) {
                Prefs.currentScene.buildUpgradeEquipment();
            }
            break;
        }
        case MessageType.LOGIN_OK:
            handler.onLoginSuccess();
            break;
        case MessageType.FRIEND_ADDED:
            handler.onFriendAdded(in.readByte());
            break;
        case MessageType.FRIEND_REMOVED:
            handler.onFriendRemoved(in.readByte());
            break;
        case MessageType.SAVE:
            GameCanvas.closeDialog();
            break;
        case MessageType.ACCOUNT_INFO:
            // A byte count followed by that many strings. npcPanel is created on first use and
            // reused afterwards.
            Vector lines = new Vector();
            for (int n = in.readByte(), i = 0; i < n; i++) {
                lines.addElement(in.readUTF());
            }
            if (GameCanvas.npcPanel == null) {
                GameCanvas.npcPanel = new SubScreen();
            }
            GameCanvas.npcPanel.setItems(lines);
            GameCanvas.closeDialog();
            break;
        case MessageType.TURN_REQUEST:
            // The whole payload is the status record that readStatus reads.
            readStatus(in);
            break;

        // Cached data
        case MessageType.MAP_DATA:
            // The version byte comes first. store then takes everything left as the blob and saves
            // it along with that version before readGameData parses it as blob 0.
            GameCanvas.valuesVersion = in.readByte();
            GameCanvas.readGameData(store(in, "valuesdata2", "valuesversion2", GameCanvas.valuesVersion), (byte) 0);
            // The maps loadSavedData lacked are here: the login's loading notice ends.
            if (LoginScreen.showProgress && GameCanvas.mapView != null) {
                GameCanvas.mapView.resetLogin();
                GameCanvas.closeDialog();
            }
            break;
        case MessageType.EQUIP_DATA:
            // The same pattern as MAP_DATA, for blob 1 with its own record names.
            GameCanvas.equipVersion = in.readByte();
            GameCanvas.readGameData(store(in, "equipdata2", "equipVersion2", GameCanvas.equipVersion), (byte) 1);
            break;
        case MessageType.LEVEL_DATA:
            // The same pattern, for blob 2.
            GameCanvas.levelCVersion = in.readByte();
            GameCanvas.readGameData(store(in, "levelCData2", "levelCVersion2", GameCanvas.levelCVersion), (byte) 2);
            break;
        case MessageType.ICON_ARCHIVE:
            GameCanvas.iconVersion = in.readByte();
            // The saved bytes are kept in RoomScreen.archiveBytes so that loadMapImages can build
            // the map images from them.
            RoomScreen.archiveBytes = store(in, "icondata2", "iconversion2", GameCanvas.iconVersion);
            RoomScreen.loadMapImages();
            break;
        case MessageType.PLAYER_ARCHIVE:
            // The version byte is read as an argument before store runs, so it is consumed before
            // store takes the rest. Because versionRecord is null, the version is not saved.
            Player.resourceBytes = store(in, "playerdata2", null, in.readByte());
            Player.loadImages();
            break;
        case MessageType.TILE_DATA:
            GameConfig.tileData = store(in, "tiledata2", null, in.readByte());
            break;
        case MessageType.MINI_MAP: {
            // Layout: map id, then the image as length-prefixed bytes. It is saved under a key per
            // map, for example map 3 goes to "mini_map_3".
            byte mapId = in.readByte();
            byte[] data = readBytes(in);
            RecordStore.writeRecord("mini_map_" + mapId, data);
            // This map's image alone, sized as loadMapImages sizes it: loadMapImages would ask
            // again for every mini map whose answer is still on its way.
            ImageWrapper image = ImageWrapper.fromBytes(data, 0, data.length);
            MapSelectScreen.mapIconsAlt[mapId] = image;
            // Scaled only when it exceeds 80 wide or 50 high. For example, 120x40 is resized to
            // fit 80x50, while 60x50 keeps the original. mapIconsAlt always holds the unscaled
            // image.
            MapSelectScreen.mapIcons[mapId] = image.getHeight() > 50 || image.getWidth() > 80
                    ? ImageWrapper.fromBytesResized(data, 0, data.length, 0, 0, 80, 50) : image;
            break;
        }
        case MessageType.CHARACTERS:
            // Ten entries, one per index 0 to 9. statsA and statsB get new arrays here, while
            // owned, costA and costB are written in place and must already exist.
            ChangePlayerScreen.statsA = new byte[10];
            ChangePlayerScreen.statsB = new byte[10];
            for (int i = 0; i < 10; i++) {
                ChangePlayerScreen.statsA[i] = in.readByte();
                ChangePlayerScreen.statsB[i] = in.readByte();
                ChangePlayerScreen.owned[i] = in.readByte();
                ChangePlayerScreen.costA[i] = in.readInt();
                ChangePlayerScreen.costB[i] = in.readInt();
                for (int j = 0; j < 5; j++) {
                    Prefs.currentScene.weaponStats[i][j] = in.readShort();
                }
            }
            // Equipment is rebuilt from the weaponStats just read, for the current profile's turn.
            Prefs.currentScene.buildEquipment(Prefs.currentScene.turn);
            // The selection menu is rebuilt only when its panel is the current scene. Otherwise
            // the new data waits until the panel is next opened.
            if (GameCanvas.currentScene == GameCanvas.tooltipPanel) {
                GameCanvas.closeDialog();
                GameCanvas.tooltipPanel.buildMenu();
            }
            break;
        case MessageType.CHARACTER_SELECT:
            GameCanvas.closeDialog();
            GameCanvas.tooltipPanel.confirmSelection();
            break;

        // Room list and rooms
        case MessageType.ROOM_LIST: {
            // Each room is a byte count followed by records of three bytes, two strings and an
            // int, read into CharacterData fields.
            Vector rooms = new Vector();
            for (int n = in.readByte(), i = 0; i < n; i++) {
                CharacterData room = new CharacterData();
                room.strength = in.readByte();
                room.intellect = in.readByte();
                room.luck = in.readByte();
                room.name = in.readUTF();
                room.title = in.readUTF();
                room.level = in.readInt();
                rooms.addElement(room);
            }
            GameCanvas.minimap.setRooms(rooms);
            open(GameCanvas.minimap);
            break;
        }
        case MessageType.ROOM_NAME:
            GameCanvas.minimap.setRoomName(in.readInt(), in.readUTF());
            break;
        case MessageType.ROOM_DATA: {
            // The field order is host, fee, name, level, mode, map, the player list, then
            // length-prefixed sprite bytes. readPlayers must run before readBytes.
            int host = in.readInt();
            int fee = in.readInt();
            RoomScreen.roomName = in.readUTF();
            RoomScreen.roomLevel = in.readByte();
            RoomScreen.gameMode = in.readByte();
            // only a boss room's map list and boss preview show the boss maps
            MapSelectScreen.useAltMaps = RoomScreen.gameMode == 5;
            RoomScreen.selectedMap = in.readByte();
            GameCanvas.iconCache.setRoomData(host, fee, readPlayers(in));
            RoomScreen.spriteBytes = readBytes(in);
            open(GameCanvas.iconCache);
            break;
        }
        case MessageType.ROOM_PLAYER:
            // The int is read before the PLAYER record, as the argument order requires.
            handler.onRoomEnter(in.readInt(), readPlayer(in));
            break;
        case MessageType.SEAT:
            handler.onSeatChanged(in.readInt(), in.readByte());
            break;
        case MessageType.READY:
            handler.onUserState(in.readInt(), in.readBoolean());
            break;
        case MessageType.HOST:
            // The wait popup closes before the host change is applied.
            GameCanvas.closeDialog();
            GameCanvas.iconCache.setHost(in.readInt());
            break;
        case MessageType.ENTRY_FEE:
            // The new entry fee comes with a reset of every ready state.
            GameCanvas.iconCache.resetReadyStates(in.readInt());
            break;
        case MessageType.KICK:
            handler.onKicked(in.readInt(), in.readUTF());
            break;
        case MessageType.CHAT:
            handler.onChatMessage(in.readUTF(), in.readInt());
            break;
        case MessageType.MAP:
            RoomScreen.selectedMap = in.readByte();
            // The host comes back from the map list to the room.
            open(GameCanvas.iconCache);
            break;
        case MessageType.ICON: {
            // A short id followed by a length-prefixed PNG, which is decoded into an image before
            // updateItem receives it.
            short id = in.readShort();
            byte[] png = readBytes(in);
            handler.updateItem(id, GameImage.fromBytes(png, 0, png.length));
            break;
        }

        // Match
        case MessageType.MATCH_START: {
            // Layout: map, team, seconds, bonus int, unit count n, then n triples of (x, y, hp),
            // overlay mode, and length-prefixed item-used flags.
            byte mapId = in.readByte();
            byte team = in.readByte();
            byte seconds = in.readByte();
            int bonus = in.readInt();
            int n = in.readByte();
            short[] xs = new short[n];
            short[] ys = new short[n];
            short[] hps = new short[n];
            for (int i = 0; i < n; i++) {
                xs[i] = in.readShort();
                ys[i] = in.readShort();
                hps[i] = in.readShort();
            }
            Overlay.overlayMode = in.readByte();
            GameScreen.itemUsedFlags = readBytes(in);
            // Both the room's selection and the game config take the match's map, so screens that
            // read either one agree.
            RoomScreen.selectedMap = mapId;
            GameConfig.mapId = mapId;
            // The unit table holds the seats and the room's extra units (a stage's monsters).
            UnitManager.slotCount = n;
            // For example, 4 seats and 2 spectators give slotCount 4 and maxUnits 6. This depends
            // on SPECTATORS having already filled the list.
            UnitManager.maxUnits = n + GameCanvas.iconCache.spectators.size();
            // The game screen is created on the first match and reused for every later one.
            if (GameCanvas.playerSession == null) {
                GameCanvas.playerSession = new GameScreen();
            }
            GameCanvas.playerSession.resetGame(team, seconds, xs, ys, hps, bonus);
            // the turn time runs from the start, not from the last match's (the first turn may wait
            // for a crate or bubble to come in)
            GameScreen.countdown.reset();
            show(GameCanvas.playerSession);
            break;
        }
        case MessageType.TURN_MESSAGE:
            // Two bytes and an int, passed in that order.
            GameCanvas.playerSession.setTurnMessage(in.readByte(), in.readByte(), in.readInt());
            break;
        case MessageType.TURN:
            // Each turn selects the unit by index, restarts the turn countdown, and sets the wind
            // from two bytes.
            GameScreen.playerManager.selectUnit(in.readByte());
            GameScreen.countdown.reset();
            GameScreen.setWind(in.readByte(), in.readByte());
            break;
        case MessageType.MOVE:
            // Unit index, then target x and y.
            GameScreen.playerManager.moveUnit(in.readByte(), in.readShort(), in.readShort());
            break;
        case MessageType.POSITION:
        // POSITION and TELEPORT share one layout and are handled the same way.
        case MessageType.TELEPORT:
            GameScreen.playerManager.setUnitPosition(in.readByte(), in.readShort(), in.readShort());
            break;
        case MessageType.SHOOT: {
            // Layout: shooter, level, bullet, start x and y, bursts, mode, angle, two path sets,
            // strike x and y as ints, and the count of set-ups to follow.
            byte shooter = in.readByte();
            byte level = in.readByte();
            byte bullet = in.readByte();
            short fromX = in.readShort();
            short fromY = in.readShort();
            byte bursts = in.readByte();
            byte mode = in.readByte();
            short angle = in.readShort();
            // Each readPaths result holds the x rows in [0] and the y rows in [1].
            short[][][] path = readPaths(in);
            short[][][] extra = readPaths(in);
            int strikeX = in.readInt();
            int strikeY = in.readInt();
            // Holds across calls: each following SHOT_SETUP message counts it down.
            setupsLeft = in.readByte();
            // The shooter index selects the unit and is also passed to startShot as an argument.
            UnitManager.units[shooter].startShot(level, shooter, fromX, fromY, bullet, path[0], path[1],
                    bursts, mode, angle, extra[0], extra[1], strikeX, strikeY);
            // Later messages (the hp) wait until the replay has ended. The set-ups the replay waits
            // for come first, once its first volley is out: the message timer lets them through.
            ServerConnection.sendDelay = 1;
            // The message timer starts from frame 0 only when set-ups are pending.
            if (setupsLeft > 0) {
                GameCanvas.messageTimerActive = true;
                GameCanvas.messageFrames = 0;
            }
            break;
        }
        case MessageType.HP: {
            byte index = in.readByte();
            // Unit index, then hp as an int and a byte.
            UnitManager.units[index].setHp(in.readInt(), in.readByte());
            break;
        }
        case MessageType.REWARD: {
            byte index = in.readByte();
            // Experience is read before money, in the order the sender wrote them.
            UnitManager.units[index].addExp(in.readInt());
            UnitManager.units[index].addMoney(in.readInt());
            break;
        }
        case MessageType.USE_ITEM: {
            byte index = in.readByte();
            // Unit index, two bytes, and a fixed true passed between them.
            UnitManager.units[index].useItem(in.readByte(), true, in.readByte());
            break;
        }
        case MessageType.PLAYER_FLAG: {
            byte index = in.readByte();
            byte kind = in.readByte();
            byte flag = in.readByte();
            // Kinds 0 to 3 each select one action. Any other value, including negatives, unmarks
            // the player. The flag byte is used only by kinds 0 and 1, but it is always read.
            if (kind == 0) {
                GameCanvas.playerSession.setPlayerActive(index, flag);
            } else if (kind == 1) {
                GameCanvas.playerSession.setPlayerVisible(index, flag);
            } else if (kind == 2) {
                GameCanvas.playerSession.stopPlayer(index);
            } else if (kind == 3) {
                GameCanvas.playerSession.markPlayerReady(index);
            } else {
                GameCanvas.playerSession.unmarkPlayer(index);
            }
            break;
        }
        case MessageType.UNIT_EVENT: {
            // The int value is read for every event, even those that ignore it. Events 5 to 7 cast
            // the unit to Enemy, so on a unit of another class they throw, and onMessage logs the
            // exception.
            Player unit = UnitManager.units[in.readByte()];
            byte event = in.readByte();
            int value = in.readInt();
            if (event == 0) {
                unit.stun();
            } else if (event == 1) {
                unit.explode();
            } else if (event == 2) {
                unit.mark(value);
                // later messages (the hp) wait for the marking unit's strike, which lets them through
                ServerConnection.sendDelay = 1;
            } else if (event == 3) {
                // The value is narrowed to a byte, so for example 300 becomes 44.
                unit.startLift((byte) value);
            } else if (event == 4) {
                unit.setTargetPower((byte) value);
            } else if (event == 5) {
                ((Enemy) unit).jumping = value != 0;
            } else if (event == 6) {
                ((Enemy) unit).flaming = value != 0;
            } else if (event == 7) {
                ((Enemy) unit).beamShown = value != 0;
            } else {
                // Event 8 and above, and negative events, all set hitable.
                unit.hitable = value != 0;
            }
            break;
        }
        case MessageType.SHOT_SETUP: {
            // Every set-up carries eight ints, whatever its kind uses. For example, kind 1 uses
            // v[0] and v[1], and the other six are read and dropped so the stream stays aligned.
            byte kind = in.readByte();
            int[] v = new int[8];
            for (int i = 0; i < 8; i++) {
                v[i] = in.readInt();
            }
            switch (kind) {
            case 0: GameScreen.shotController.setTarget(v[0], v[1], v[2], v[3]); break;
            case 1: GameScreen.shotController.setMoveTarget(v[0], v[1]); break;
            case 2: GameScreen.shotController.setLaunchOffset(v[0], v[1]); break;
            case 3: GameScreen.shotController.startStrike(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]); break;
            case 4: GameScreen.shotController.startLazer(v[0], v[1]); break;
            case 5: GameScreen.shotController.startSweep(v[0], v[1], v[2]); break;
            case 6: GameScreen.shotController.setSpin(v[0], v[1]); break;
            case 7: GameScreen.shotController.setDrift(v[0], v[1]); break;
            // Kinds above 7, and negative kinds, are treated as added effects.
            default: GameScreen.shotController.addEffect(v[0], v[1]);
            }
            // after a shot's last set-up, later messages wait until the replay has ended (an effect
            // may come after its end)
            if (setupsLeft > 0 && --setupsLeft == 0 && ShotController.shooting) {
                ServerConnection.sendDelay = 1;
            }
            break;
        }
        case MessageType.GAIN:
            // Two ints, passed in order.
            GameCanvas.playerSession.showGainText(in.readInt(), in.readInt());
            break;
        case MessageType.EFFECT_REMOVED:
            GameCanvas.playerSession.removeEffect(in.readInt());
            break;
        case MessageType.SPAWN:
            // Unit index, then spawn x and y.
            GameScreen.playerManager.setUnitSpawn(in.readByte(), in.readShort(), in.readShort());
            break;
        case MessageType.SPECTATORS:
            // Replaces the whole list. MATCH_START reads its size when sizing maxUnits.
            GameCanvas.iconCache.spectators = readPlayers(in);
            break;
        case MessageType.EXTRA_UNITS: {
            // A byte count of (x, y) pairs.
            int n = in.readByte();
            short[] xs = new short[n];
            short[] ys = new short[n];
            for (int i = 0; i < n; i++) {
                xs[i] = in.readShort();
                ys[i] = in.readShort();
            }
            GameScreen.playerManager.addPendingUnits(xs, ys);
            // later messages (the first turn) wait until a crate (Enemy 23) or a bubble (24) that the
            // camera follows in has come in: its arrival lets them through
            for (Player u : UnitManager.units) {
                // Scans every non-null unit, not only the ones just added. sendDelay is set to 1
                // however many match.
                if (u != null && (u.characterType == 23 || u.characterType == 24)) {
                    ServerConnection.sendDelay = 1;
                }
            }
            break;
        }
        case MessageType.TRAINING_START: {
            // Layout: mode, map, count n, n triples of (id, x, y), then five part shorts.
            byte mode = in.readByte();
            byte mapId = in.readByte();
            int n = in.readByte();
            short[] ids = new short[n];
            short[] xs = new short[n];
            short[] ys = new short[n];
            for (int i = 0; i < n; i++) {
                ids[i] = in.readShort();
                xs[i] = in.readShort();
                ys[i] = in.readShort();
            }
            short[] parts = new short[5];
            for (int i = 0; i < 5; i++) {
                parts[i] = in.readShort();
            }
            // Created on the first use and reused afterwards, as in MATCH_START.
            if (GameCanvas.playerSession == null) {
                GameCanvas.playerSession = new GameScreen();
            }
            // Training is no stage and has no weather.
            RoomScreen.gameMode = 0;
            Overlay.overlayMode = 0;
            GameCanvas.closeDialog();
            // hudPanel starts the training battle with the ids, positions and parts just read.
            GameCanvas.hudPanel.startBattle(mode, mapId, ids, xs, ys, parts);
            break;
        }
        case MessageType.GAME_LOG: {
            // State and level come before the player list, and the final byte is read as the last
            // argument.
            int state = in.readInt();
            int level = in.readInt();
            Vector players = readPlayers(in);
            handler.logGameState(state, level, players, in.readByte());
            break;
        }
        case MessageType.MATCH_END:
            // A single boolean selects the win state.
            GameScreen.playerManager.setWinState(in.readBoolean());
            break;

        // Shop and items
        case MessageType.SHOP_ITEMS: {
            // Each entry is an ActorDef: a byte, a string, two ints and two bytes. The shop screen
            // is created on first use and opened with open().
            Vector items = new Vector();
            for (int n = in.readByte(), i = 0; i < n; i++) {
                ActorDef a = new ActorDef();
                a.kind = in.readByte();
                a.label = in.readUTF();
                a.minValue = in.readInt();
                a.maxValue = in.readInt();
                a.tier = in.readByte();
                a.flags = in.readByte();
                items.addElement(a);
            }
            if (GameCanvas.shopScreen == null) {
                GameCanvas.shopScreen = new ShopScreen();
            }
            GameCanvas.shopScreen.setItems(items);
            GameCanvas.shopScreen.open();
            break;
        }
        case MessageType.SHOP2_ITEMS:
            // The items are set before show, so the screen opens with the new list.
            GameCanvas.shopScreen2.setItems(readItems(in));
            show(GameCanvas.shopScreen2);
            break;
        case MessageType.EQUIP_SHOP_ITEMS:
            // The items go to shopEquipmentScreen, but the screen opened afterwards is hudPanel's
            // leaderboard.
            GameCanvas.shopEquipmentScreen.setItems(readItems(in));
            GameCanvas.closeDialog();
            GameCanvas.hudPanel.openLeaderboard();
            break;
        case MessageType.EQUIP_ITEMS:
            // The bag after a save, sale or VIP change: both screens show it afresh.
            GameCanvas.bagPanel.setItems(readItems(in));
            GameCanvas.bagPanel.reload();
            GameCanvas.closeDialog();
            // The gem panel is reloaded only while it is the current scene.
            if (GameCanvas.currentScene == GameCanvas.gemPanel) {
                GameCanvas.gemPanel.reload();
            }
            break;
        case MessageType.ITEM_ICON: {
            // An int item type, then a length-prefixed PNG handed over with its length.
            int itemType = in.readInt();
            byte[] png = readBytes(in);
            GameCanvas.bagPanel.setItemImage(itemType, png, png.length);
            break;
        }
        case MessageType.CONSUME:
            // Two ints, passed in order.
            GameCanvas.gemPanel.consumeItem(in.readInt(), in.readInt());
            break;
        case MessageType.USE_STACK:
            GameCanvas.gemPanel.confirmUse(in.readUTF());
            break;
        case MessageType.MULTI_COMMAND:
            GameCanvas.gemPanel.confirmDrop(in.readUTF());
            break;
        case MessageType.SHOP2_IMAGE: {
            int itemId = in.readInt();
            byte[] png = readBytes(in);
            GameCanvas.shopScreen2.updateItemText(itemId, png, png.length);
            break;
        }
        case MessageType.ITEM_ADDED: {
            // how 0 inserts the item, how 3 appends it, how 1 adds it as a stack with true, and
            // any other value adds it as a stack with false. The ITEM list must hold at least one
            // record, because only the first is used.
            byte how = in.readByte();
            Item item = (Item) readItems(in).elementAt(0);
            if (how == 0) {
                GameCanvas.bagPanel.insertItem(item);
            } else if (how == 3) {
                GameCanvas.bagPanel.appendItem(item);
            } else {
                GameCanvas.bagPanel.addStackItem(item, how == 1);
            }
            break;
        }
        case MessageType.ITEM_DAMAGED:
            GameCanvas.bagPanel.damageItem(in.readInt(), in.readInt());
            break;
        case MessageType.TRADE_STATE: {
            // Layout: n as a byte, then n raw id bytes, n raw level bytes, gold and gems as ints,
            // and a short count of int counts.
            byte n = in.readByte();
            byte[] ids = new byte[n];
            byte[] levels = new byte[n];
            in.readFully(ids);
            in.readFully(levels);
            int gold = in.readInt();
            int gems = in.readInt();
            TradeScreen.restoreState(n, ids, levels, gold, gems);
            // The counts list has its own short length, independent of n.
            int[] counts = new int[in.readShort()];
            for (int i = 0; i < counts.length; i++) {
                counts[i] = in.readInt();
            }
            TradeScreen.setCounts(counts);
            break;
        }
        case MessageType.TRADE_ITEMS: {
            Vector cells = new Vector();
            for (int n = in.readByte(), i = 0; i < n; i++) {
                // The constructor arguments are read left to right: two bytes, then two shorts.
                SpriteCell cell = new SpriteCell(in.readByte(), in.readByte(), in.readShort(), in.readShort());
                cell.label = in.readUTF();
                cell.cost = in.readByte();
                cells.addElement(cell);
            }
            TradeScreen.setItems(cells);
            break;
        }
        case MessageType.WHEEL: {
            // The winning segment comes first, then exactly ten rewards of (byte, byte, int).
            byte winner = in.readByte();
            Vector rewards = new Vector();
            for (int i = 0; i < 10; i++) {
                rewards.addElement(new LuckyWheelScreen.RewardItem(in.readByte(), in.readByte(), in.readInt()));
            }
            // The segment is set before the items are, and both receive the winner.
            GameCanvas.menuState.setSegment(winner);
            GameCanvas.menuState.setItems(rewards, winner);
            // Later messages wait until the spin has been shown.
            ServerConnection.sendDelay = 1;
            break;
        }
        case MessageType.GIFT: {
            // Layout: index byte, kind int, label, length-prefixed PNG, then a finished flag. An
            // empty PNG leaves the cell without an image.
            Floater cell = new Floater();
            cell.index = in.readByte();
            cell.kind = in.readInt();
            cell.label = in.readUTF();
            byte[] png = readBytes(in);
            if (png.length > 0) {
                cell.setImage(png, png.length);
            }
            // A negative index marks the grid set-up message rather than a prize, and kind is
            // narrowed to a byte for the countdown's seconds.
            if (cell.index < 0) {
                // The boxes are laid out: the grid opens with the title lines and a countdown of id seconds.
                GiftGridScreen.labels = cell.label.split("\n");
                GiftGridScreen.effect = new CountdownTimer();
                GiftGridScreen.effect.setInitialSeconds((byte) cell.kind);
                GiftGridScreen.effect.reset();
                // The finished flag follows the PNG in both branches, so it is read at the same
                // point either way.
                GameCanvas.cardPanel.finished = in.readBoolean();
                GameCanvas.closeDialog();
                // The current scene is recorded before the grid opens, because opening it replaces
                // the current scene.
                MapPanel.previousPanel = GameCanvas.currentScene;
                GameCanvas.cardPanel.open();
                break;
            }
            // The prize id is stored at the cell's index before the cell is drawn.
            GameCanvas.cardPanel.cellIds[cell.index] = cell.kind;
            GameCanvas.cardPanel.finished = in.readBoolean();
            // the box shakes a moment, then shows the prize
            cell.animating = true;
            cell.triggered = true;
            GameCanvas.cardPanel.setCell(cell);
            if (GameCanvas.cardPanel.finished) {
                // Rebuilt with its close button.
                GameCanvas.cardPanel.open();
            }
            break;
        }

        case MessageType.FORMULA: {
            // The existing pages are cleared first, so the panel holds only this message's pages.
            GameCanvas.helpPanel.pages.removeAllElements();
            for (int n = in.readByte(), i = 0; i < n; i++) {
                ItemListPanel page = new ItemListPanel();
                page.scrollOffset = in.readByte();
                page.total = in.readInt();
                page.complete = in.readBoolean();
                page.visible = in.readBoolean();
                page.descriptions = new String[in.readByte()];
                for (int k = 0; k < page.descriptions.length; k++) {
                    page.descriptions[k] = in.readUTF();
                }
                // Each description line takes 18, so three lines give a panelY of 54.
                page.panelY = page.descriptions.length * 18;
                Vector items = readItems(in);
                // The page's ITEM list must hold at least two records: the header first, then the
                // result.
                page.header = (Item) items.elementAt(0);
                page.resultItem = (Item) items.elementAt(1);
                int m = in.readByte();
                // The icons array is sized but not filled here. Only names and prices are read for
                // each of the m entries.
                page.icons = new ImageWrapper[m];
                page.itemNames = new String[m];
                page.prices = new String[m];
                for (int k = 0; k < m; k++) {
                    page.itemNames[k] = in.readUTF();
                    page.prices[k] = in.readUTF();
                }
                GameCanvas.helpPanel.addPage(page);
            }
            // Clamped when the new list is shorter. For example, with 3 pages and a selectedIndex
            // of 4, the index becomes 0.
            if (GameCanvas.helpPanel.selectedIndex >= GameCanvas.helpPanel.pages.size()) {
                GameCanvas.helpPanel.selectedIndex = 0;
            }
            GameCanvas.closeDialog();
            // When the help panel is already current, it reopens from its stored parentScreen, so
            // it never becomes its own parent.
            GameCanvas.helpPanel.openFrom(GameCanvas.currentScene == GameCanvas.helpPanel
                    ? GameCanvas.helpPanel.parentScreen : GameCanvas.currentScene);
            break;
        }

        // Clans, lists, quests, mail
        case MessageType.CLAN_LIST: {
            // A page byte, a count, then CLAN records.
            byte page = in.readByte();
            Vector clans = new Vector();
            for (int n = in.readByte(), i = 0; i < n; i++) {
                clans.addElement(readClan(in));
            }
            GameCanvas.rightJoystick.setClans(page, clans);
            show(GameCanvas.rightJoystick);
            break;
        }
        case MessageType.CLAN_INFO:
            GameCanvas.leftJoystick.selectedClan = readClan(in);
            // Opened again even when shown: openFrom sizes the countdowns to the buffs.
            GameCanvas.closeDialog();
            GameCanvas.leftJoystick.openFrom(GameCanvas.currentScene);
            break;
        case MessageType.CLAN_MEMBERS: {
            byte page = in.readByte();
            // A page byte, then RANKED rows.
            handler.onRankList(page, readRanked(in));
            break;
        }
        case MessageType.RANK_PAGE: {
            // The title comes before the rows on the wire but is passed last.
            byte mode = in.readByte();
            byte page = in.readByte();
            String title = in.readUTF();
            handler.showRankPage(mode, page, readRanked(in), title);
            break;
        }
        case MessageType.FRIENDS:
            // FRIENDS, SEARCH and PLAYERS share one layout, a list of PLAYER records, and differ
            // only in the handler method.
            handler.onFriendList(readPlayers(in));
            break;
        case MessageType.SEARCH:
            handler.onPlayerSearch(readPlayers(in));
            break;
        case MessageType.PLAYERS:
            handler.showList(readPlayers(in));
            break;
        case MessageType.QUESTS: {
            // Each quest has an int, two strings, three ints and a boolean, read in that order.
            Vector quests = new Vector();
            for (int n = in.readByte(), i = 0; i < n; i++) {
                TextItem q = new TextItem();
                q.id = in.readInt();
                q.title = in.readUTF();
                q.subtitle = in.readUTF();
                q.level = in.readInt();
                q.rank = in.readInt();
                q.cost = in.readInt();
                q.enabled = in.readBoolean();
                quests.addElement(q);
            }
            if (GameCanvas.questScreen == null) {
                GameCanvas.questScreen = new QuestScreen();
            }
            GameCanvas.questScreen.setQuests(quests);
            // QuestScreen's own opener lays out its Back button
            GameCanvas.closeDialog();
            GameCanvas.questScreen.open();
            break;
        }
        case MessageType.MAIL: {
            // One mail entry per message.
            ListEntry entry = new ListEntry();
            entry.index = in.readInt();
            entry.title = in.readUTF();
            entry.description = in.readUTF();
            entry.selected = in.readBoolean();
            entry.enabled = in.readBoolean();
            handler.onMessage(entry);
            break;
        }
        case MessageType.WORLD_ENTER: {
            // A list of strings. Debug.isLimitedBuild decides whether bossPanel or worldMap is
            // shown.
            Vector places = new Vector();
            for (int n = in.readByte(), i = 0; i < n; i++) {
                places.addElement(in.readUTF());
            }
            handler.onItemList(places);
            show(Debug.isLimitedBuild() ? GameCanvas.bossPanel : GameCanvas.worldMap);
            break;
        }
        case MessageType.SIGN_UP_ICONS: {
            // A short id and a name per icon.
            Vector icons = new Vector();
            for (int n = in.readByte(), i = 0; i < n; i++) {
                ItemDef icon = new ItemDef();
                icon.id = in.readShort();
                icon.name = in.readUTF();
                icons.addElement(icon);
            }
            GameCanvas.chestPanel.setItems(icons);
            show(GameCanvas.chestPanel);
            break;
        }
        case MessageType.AD_TEXT:
            // Both strings are stored for later, and no screen is opened.
            AdScreen.messageText = in.readUTF();
            AdScreen.downloadUrl = in.readUTF();
            break;
        default:
            // The unread payload is discarded when onMessage closes the packet.
            MathUtil.logWarning("unknown message type " + type + " ignored");
        }
    }

    /** As show, for the screens whose open() builds their buttons and menus. */
    private static void open(MapPanel screen) {
        // When the screen is already current, only the popup closes and open() is not called
        // again, so the screen is not rebuilt.
        GameCanvas.closeDialog();
        if (GameCanvas.currentScene != screen) {
            screen.open();
        }
    }

    /** Opens the screen an answer belongs to, closing the wait popup. */
    private static void show(MapPanel screen) {
        // The screen is opened with the current scene as its parent, and nothing is reopened when
        // it is already current.
        GameCanvas.closeDialog();
        if (GameCanvas.currentScene != screen) {
            screen.openFrom(GameCanvas.currentScene);
        }
    }

    /** Saves the rest of the payload as the record (and the version, if it has a record) and returns it. */
    private static byte[] store(DataInputStream in, String record, String versionRecord, byte version) throws IOException {
        // Takes as many bytes as available() reports as the rest of the payload. Callers that read
        // header fields must do so before calling store.
        byte[] data = new byte[in.available()];
        in.readFully(data);
        RecordStore.writeRecord(record, data);
        // A null versionRecord skips the version write, as for the player and tile blobs.
        if (versionRecord != null) {
            RecordStore.writeByte(versionRecord, version);
        }
        return data;
    }

    /**
     * One string, then seven ints, in the order the fields are assigned.
     */
    private static void readStatus(DataInputStream in) throws IOException {
        GameCanvas.achievementPanel.playerName = in.readUTF();
        GameCanvas.achievementPanel.currentCount = in.readInt();
        GameCanvas.achievementPanel.maxCount = in.readInt();
        GameCanvas.achievementPanel.levelProgress = in.readInt();
        GameCanvas.achievementPanel.levelBonus = in.readInt();
        GameCanvas.achievementPanel.score = in.readInt();
        GameCanvas.achievementPanel.wins = in.readInt();
        GameCanvas.achievementPanel.coins = in.readInt();
        // open(), not openFrom(): StatusScreen lays out its Back button there.
        GameCanvas.closeDialog();
        // The panel opens with the values just assigned.
        GameCanvas.achievementPanel.open();
    }

    /**
     * An unsigned 16-bit length prefix, so lengths run from 0 to 65535 and 0 gives an empty array.
     * readFully throws EOFException when fewer bytes remain.
     */
    static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readUnsignedShort()];
        in.readFully(b);
        return b;
    }

    /** Keeps the parts a PROFILE leaves out (other characters, empty slots) as CHARACTERS gave them. */
    private static void keepParts(PlayerEquipment old, PlayerEquipment p) {
        // On the first profile there is no previous profile to merge from.
        if (old == null) {
            return;
        }
        // the VIP looks too; the PROFILE then gives the current character's
        System.arraycopy(old.weaponUpgrades, 0, p.weaponUpgrades, 0, 10);
        // arraycopy above copied the ten row references, so p shares its weaponUpgrades rows with
        // old. For every character other than gunIndex, all parts come from old. For gunIndex, a
        // part comes from old only when the new one is negative. For example, with gunIndex 2, a
        // weaponStats[2][3] of -1 is taken from old, while 7 is kept.
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 5; j++) {
                if (i != p.gunIndex || p.weaponStats[i][j] < 0) {
                    p.weaponStats[i][j] = old.weaponStats[i][j];
                }
            }
        }
        // Equipment is rebuilt from the merged parts.
        p.buildEquipment(p.turn);
    }

    /** MessageType's PLAYER record. */
    static PlayerEquipment readPlayer(DataInputStream in) throws IOException {
        // Field order: turn, name, level, experience, gold, gems, cups, gunIndex, avatarId, team,
        // hp, alive, npc, then five parts.
        PlayerEquipment p = new PlayerEquipment();
        p.turn = in.readInt();
        p.name = in.readUTF();
        p.level = in.readInt();
        p.experience = in.readInt();
        p.gold = in.readInt();
        p.gems = in.readInt();
        p.cups = in.readInt();
        p.gunIndex = in.readByte();
        p.avatarId = in.readShort();
        p.team = in.readByte();
        p.hp = in.readInt();
        p.isAlive = in.readBoolean();
        p.npc = in.readBoolean();
        // All five parts are always read, even for an npc, so that the fields after the record
        // stay aligned.
        for (int i = 0; i < 5; i++) {
            short part = in.readShort();
            // A boss or monster (npc) has its unit type (11 and up) for a character, and no parts.
            if (!p.npc) {
                // gunIndex was read above, so the parts land in that character's row.
                p.weaponStats[p.gunIndex][i] = part;
            }
        }
        // The own profile comes before the equipment catalogue; GameMenu builds it once that is here.
        if (ItemBank.groups != null && !p.npc) {
            p.buildEquipment(p.turn);
        }
        return p;
    }

    /** MessageType's RANKED rows: a PLAYER with its place in the list. */
    private static Vector readRanked(DataInputStream in) throws IOException {
        // A byte count, then for each row a PLAYER record followed by an int, an int and two
        // strings.
        Vector players = new Vector();
        for (int n = in.readByte(), i = 0; i < n; i++) {
            PlayerEquipment p = readPlayer(in);
            p.nextLevelXp = in.readInt();
            p.coins = in.readInt();
            p.playerName = in.readUTF();
            p.title = in.readUTF();
            players.addElement(p);
        }
        return players;
    }

    /** MessageType's CLAN record. */
    private static ItemDef readClan(DataInputStream in) throws IOException {
        // The options count is a byte. requirements takes the same length, filled from the
        // string-and-int pairs.
        ItemDef clan = new ItemDef();
        clan.id = in.readShort();
        clan.name = in.readUTF();
        clan.iconName = in.readUTF();
        clan.description = in.readUTF();
        clan.soundName = in.readUTF();
        clan.price = in.readInt();
        clan.attack = in.readInt();
        clan.rarity = in.readByte();
        clan.category = in.readByte();
        clan.stackLimit = in.readInt();
        clan.defense = in.readInt();
        clan.health = in.readInt();
        clan.durability = in.readInt();
        clan.maxDurability = in.readInt();
        clan.options = new String[in.readByte()];
        clan.requirements = new int[clan.options.length];
        for (int i = 0; i < clan.options.length; i++) {
            clan.options[i] = in.readUTF();
            clan.requirements[i] = in.readInt();
        }
        return clan;
    }

    private static Vector readPlayers(DataInputStream in) throws IOException {
        Vector players = new Vector();
        // The count is a signed byte, so a value read as negative leaves the loop unrun and the
        // list empty.
        for (int n = in.readByte(), i = 0; i < n; i++) {
            players.addElement(readPlayer(in));
        }
        return players;
    }

    /** MessageType's ITEM record. */
    private static Vector readItems(DataInputStream in) throws IOException {
        Vector items = new Vector();
        // Unlike most lists in this class, the ITEM list's count is a short.
        for (int n = in.readShort(), i = 0; i < n; i++) {
            int id = in.readInt();
            short typeKey = in.readShort();
            byte slot = in.readByte();
            byte character = in.readByte();
            // Equipment takes its parts and drawing data from the catalogue (blob 1).
            Item item = slot < 0 || ItemBank.groups == null ? null : ItemBank.createItem(character, slot, typeKey);
            if (item == null) {
                item = new Item();
            }
            // The wire's character, typeKey and slot fields are stored as iconIndex, price and
            // grade.
            item.iconIndex = character;
            item.id = id;
            item.price = typeKey;
            item.grade = slot;
            item.frame = in.readShort();
            item.kind = in.readByte();
            item.mode = in.readByte();
            item.expiry = in.readByte();
            item.extra = in.readInt();
            item.goldPrice = in.readInt();
            item.gemPrice = in.readInt();
            item.stackCount = in.readInt();
            item.showStack = in.readBoolean();
            item.selectedFlag = in.readBoolean();
            item.displayName = in.readUTF();
            item.description = in.readUTF();
            // Ten raw stat bytes end the record.
            byte[] stats = new byte[10];
            in.readFully(stats);
            item.setBaseStats(stats);
            items.addElement(item);
        }
        return items;
    }

    /** count:i8 paths, each n:i16 points of (x:i16, y:i16); returns {xs, ys}. */
    private static short[][][] readPaths(DataInputStream in) throws IOException {
        // For example, count 1 with two points (10,20) and (30,40) returns xs {{10,30}} and ys
        // {{20,40}}. A count of 0 gives empty outer arrays.
        int count = in.readByte();
        short[][] xs = new short[count][];
        short[][] ys = new short[count][];
        for (int p = 0; p < count; p++) {
            int n = in.readShort();
            xs[p] = new short[n];
            ys[p] = new short[n];
            for (int i = 0; i < n; i++) {
                xs[p][i] = in.readShort();
                ys[p][i] = in.readShort();
            }
        }
        return new short[][][] {xs, ys};
    }
}
