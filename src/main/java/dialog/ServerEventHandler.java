/*
 * Receives server callbacks through ServerListener and turns each one into changes on the static
 * screens held by GameCanvas. A single eagerly created instance is shared through getInstance.
 * Most list callbacks create the ItemListScreen on first use, close any open dialog, load the list
 * in a numeric mode and open the panel from the current or a fixed parent screen. logout ends the
 * session and resets global state, and both onDisconnect and the exit prompt's action lead to it.
 * The static loginPending flag tracks whether a login message is still waiting to be dismissed.
 */
package dialog;

import app.clan.AdScreen;
import app.clan.GameMenu;
import app.clan.ItemListScreen;
import app.clan.LoginScreen;
import app.clan.RoomScreen;
import app.clan.SettingsScreen;
import app.core.GameImage;
import app.core.ImageWrapper;
import app.core.Platform;
import app.core.RecordStore;
import app.ui.GameCanvas;
import app.ui.Prefs;
import game.Debug;
import game.GameScreen;
import game.enemy.UnitManager;
import game.ui.Action;
import game.ui.ListEntry;
import game.ui.MathUtil;
import game.ui.PlayerEquipment;
import game.ui.Strings;
import game.ui.TextRenderer;

import java.util.Vector;

public class ServerEventHandler implements ServerListener {

    /**
     * Set to true by showLoginMessage and set back to false only when the user dismisses that
     * message.
     */
    public static boolean loginPending = false;
    private static ServerEventHandler instance = new ServerEventHandler();

    public static ServerEventHandler getInstance() {
        return instance;
    }

    public static String loadKeyString() {
        // The stored bytes are turned into a String with the platform default charset, and a
        // missing record gives null.
        byte[] data = loadBytes("AMRY2");
        if (data == null) {
            return null;
        }
        return new String(data);
    }

    public static byte[] loadBytes(String key) {
        return RecordStore.readRecord(key);
    }

    @Override
    public void onSeatChanged(int turn, byte seat) {
        GameCanvas.closeDialog();
        GameCanvas.iconCache.moveToSlot(turn, seat);
    }

    @Override
    public void confirmExit() {
        GameCanvas.showMessageThen(Strings.exitPrompt(), new Action() {
            @Override
            public void perform() {
                ServerEventHandler.this.logout();
            }
        });
    }

    @Override
    public void showRankPage(byte mode, byte count, Vector list, String title) {
        // Title, page and mode are set before the panel opens, so it shows this page's data. Here
        // page takes the count argument.
        if (GameCanvas.inventoryPanel == null) {
            GameCanvas.inventoryPanel = new ItemListScreen();
        }
        GameCanvas.closeDialog();
        GameCanvas.inventoryPanel.title = title;
        GameCanvas.inventoryPanel.page = count;
        GameCanvas.inventoryPanel.initList(mode, list);
        GameCanvas.inventoryPanel.active = true;
        GameCanvas.inventoryPanel.openFrom(GameCanvas.hudPanel);
    }

    public void updateItem(short id, GameImage image) {
        // Each check runs on its own, but only the scene currently shown gets the new image. On
        // the rightJoystick path the result of findClanById is used directly, so the id must match
        // one of its clans.
        if (GameCanvas.currentScene == GameCanvas.rightJoystick) {
            GameCanvas.rightJoystick.findClanById(id).icon = new ImageWrapper(image);
        }
        if (GameCanvas.currentScene == GameCanvas.leftJoystick) {
            GameCanvas.leftJoystick.selectedClan.icon = new ImageWrapper(image);
        }
        if (GameCanvas.currentScene == GameCanvas.inventoryPanel) {
            GameCanvas.inventoryPanel.setItemImage(id, image);
        }
        if (GameCanvas.currentScene == GameCanvas.iconCache) {
            GameCanvas.iconCache.setPlayerImage(id, new ImageWrapper(image));
        }
    }

    public void showList(Vector list) {
        if (GameCanvas.inventoryPanel == null) {
            GameCanvas.inventoryPanel = new ItemListScreen();
        }
        GameCanvas.closeDialog();
        GameCanvas.inventoryPanel.active = true;
        // Mode 3 goes through initMenu rather than initList.
        GameCanvas.inventoryPanel.initMenu(3, list);
        if (GameCanvas.currentScene == GameCanvas.iconCache) {
            GameCanvas.inventoryPanel.openFrom(GameCanvas.iconCache);
        } else {
            // From any scene other than iconCache or hudPanel, the panel is filled and marked
            // active but not opened.
            if (GameCanvas.currentScene != GameCanvas.hudPanel) {
                return;
            }
            GameCanvas.inventoryPanel.openFrom(GameCanvas.hudPanel);
        }
    }

    public void logout() {
        // Any exception stops the rest of the steps inside this block, and it is ignored so that
        // the resets below still run.
        try {
            GameCanvas.releaseObjects();
            // Fresh screens (the server list among them) for the next session.
            Debug.canvas.initObjects();
            Client.getInstance().sendCommand(1534);
            ServerConnection.getInstance().closing = true;
            GameCanvas.closeDialog();
            Platform.stop();
        } catch (Exception e) {
            // errors while shutting the session down are ignored
        }
        // These resets run whether or not the block above finished. The next session starts at
        // state 0 with an empty task list and the resource loader reopened.
        ServerConnection.getInstance().connected = false;
        Debug.state = 0;
        Debug.tasks.clear();
        GameCanvas.resourceLoader.open();
    }

    @Override
    public void showWaiting() {
        GameCanvas.showTimeoutWithCode(Strings.waitingText(), 10000);
    }

    @Override
    public void onErrorCode(byte code) {
    }

    @Override
    public void onMessage(ListEntry msg) {
        // The pending counter goes up only while the chat panel is off screen, and the message is
        // added to the chat in either case.
        if (GameCanvas.currentScene != GameCanvas.chatPanel) {
            GameCanvas.pendingScreen.count++;
            GameCanvas.pendingScreen.refresh();
        }
        GameCanvas.chatPanel.addMessage(msg);
    }

    @Override
    public void onNotice(String notice) {
        if (GameCanvas.guildPanel == null) {
            GameCanvas.guildPanel = new AdScreen();
        }
        // The static notice text is set before loadContent, so the reloaded content shows this
        // notice.
        AdScreen.messageText = notice;
        GameCanvas.guildPanel.loadContent();
        GameCanvas.closeDialog();
        GameCanvas.guildPanel.open();
    }

    @Override
    public void onFriendList(Vector list) {
        if (GameCanvas.inventoryPanel == null) {
            GameCanvas.inventoryPanel = new ItemListScreen();
        }
        GameCanvas.closeDialog();
        // Mode 2 marks the panel as a friend list, and onFriendAdded checks for that mode before
        // refreshing.
        GameCanvas.inventoryPanel.initList(2, list);
        GameCanvas.inventoryPanel.active = true;
        if (GameCanvas.currentScene == GameCanvas.iconCache) {
            GameCanvas.inventoryPanel.openFrom(GameCanvas.iconCache);
        } else {
            if (GameCanvas.currentScene != GameCanvas.hudPanel) {
                return;
            }
            GameCanvas.inventoryPanel.openFrom(GameCanvas.hudPanel);
        }
    }

    @Override
    public void onConnectResult(String str, boolean success, String str2, String str3) {
        if (!success) {
            GameCanvas.showMessage(Strings.connectFailedText());
        } else {
            // Only str3 is shown. The first choice does nothing and leaves the dialog open, while
            // the second closes it.
            GameCanvas.showChoiceDialog(str3, new Action() {
                @Override
                public void perform() {
                }
            }, new Action() {
                @Override
                public void perform() {
                    GameCanvas.closeDialog();
                }
            });
        }
    }

    @Override
    public void showLoginMessage(String msg) {
        // The flag is set before the message appears and cleared by the message's own action.
        loginPending = true;
        GameCanvas.showMessageThen(msg, new Action() {
            @Override
            public void perform() {
                ServerEventHandler.loginPending = false;
            }
        });
    }

    @Override
    public void showDownloadPrompt(String str, final String url) {
        Action dlAction = new Action() {
            @Override
            public void perform() {
                Platform.openUrl(url);
            }
        };
        // The first two buttons both open the URL, and the second has an empty label.
        GameCanvas.popupManager.showPersistent(str,
            new MenuItem("Download", dlAction),
            new MenuItem("", dlAction),
            new MenuItem(Strings.dismissLabel(), new Action() {
                @Override
                public void perform() {
                    GameCanvas.closeDialog();
                }
            }));
        GameCanvas.popupManager.setActiveMessage();
    }

    @Override
    public void onLatency(int latency) {
        // The panel is attached only when latency is strictly above 1500. A value of 1500 detaches
        // it, while 1501 attaches it.
        if (latency > 1500) {
            GameCanvas.rankingPanel.attach();
        } else {
            GameCanvas.rankingPanel.detach();
        }
    }

    @Override
    public void onRankList(byte count, Vector list) {
        if (GameCanvas.inventoryPanel == null) {
            GameCanvas.inventoryPanel = new ItemListScreen();
        }
        GameCanvas.closeDialog();
        // Unlike showRankPage, this always opens from leftJoystick, whatever the current scene is,
        // and it uses mode 5.
        GameCanvas.inventoryPanel.page = count;
        GameCanvas.inventoryPanel.initList(5, list);
        GameCanvas.inventoryPanel.active = true;
        GameCanvas.inventoryPanel.openFrom(GameCanvas.leftJoystick);
    }

    @Override
    public void showConfirm(String message, String userName, final byte type) {
        if (Prefs.currentScene != null) {
            String name = Prefs.currentScene.name;
            if (name != null) {
                TextRenderer.replaceAll(userName, "@username", name);
            }
        }
        // Confirming with type 0 opens a follow-up popup whose layout depends on the connection.
        // When connected, the first slot is null and the follow-up button sits in the middle.
        // Otherwise the follow-up button comes first, followed by an empty-labelled button. Type 2
        // only closes the dialog, and any other type does nothing.
        Action yesAction = new Action() {
            @Override
            public void perform() {
                Action noop = new Action() {
                    @Override
                    public void perform() {
                    }
                };
                if (type == 0) {
                    if (GameCanvas.isConnected) {
                        GameCanvas.popupManager.showPersistent(
                            Strings.followUpText(),
                            null,
                            new MenuItem(Strings.followUpLabel(), noop),
                            new MenuItem(Strings.cancelLabel(), new Action() {
                                @Override
                                public void perform() {
                                    GameCanvas.closeDialog();
                                }
                            }));
                    } else {
                        GameCanvas.popupManager.showPersistent(
                            Strings.followUpText(),
                            new MenuItem(Strings.followUpLabel(), noop),
                            new MenuItem("", noop),
                            new MenuItem(Strings.cancelLabel(), new Action() {
                                @Override
                                public void perform() {
                                    GameCanvas.closeDialog();
                                }
                            }));
                    }
                } else if (type == 2) {
                    GameCanvas.closeDialog();
                }
            }
        };
        GameCanvas.popupManager.showPersistent(message,
            new MenuItem("OK", yesAction),
            null,
            new MenuItem(Strings.cancelLabel(), new Action() {
                @Override
                public void perform() {
                    GameCanvas.closeDialog();
                }
            }));
        GameCanvas.popupManager.setActiveMessage();
    }

    @Override
    public void onInfo(String info, String str2, String str3) {
    }

    @Override
    public void onLoginSuccess() {
        MathUtil.print("========> Login thangh cong nha ae!!!!!!!");
        String password;
        // The display name is set in both branches unless serverType is 2. Only rememberFlag 1
        // keeps the user name under "caroun", and any other value clears it. The password is
        // always saved as an empty string.
        if (LoginScreen.rememberFlag == 1) {
            if (Debug.serverType != 2) {
                Prefs.currentScene.name = LoginScreen.userName;
            }
            MathUtil.saveString("caroun", LoginScreen.userName);
            password = "";
        } else {
            if (Debug.serverType != 2) {
                Prefs.currentScene.name = LoginScreen.userName;
            }
            password = "";
            MathUtil.saveString("caroun", "");
        }
        MathUtil.saveString("caropass", password);
        if (GameCanvas.hudPanel == null) {
            GameCanvas.hudPanel = new GameMenu();
        }
        GameCanvas.hudPanel.open();
        // The chat panel is opened over the menu only when it already holds messages.
        if (GameCanvas.chatPanel.messages.size() != 0) {
            GameCanvas.chatPanel.openFrom(GameCanvas.hudPanel);
        }
        GameCanvas.closeDialog();
    }

    @Override
    public void onFriendAdded(byte result) {
        if (GameCanvas.inventoryPanel == null) {
            GameCanvas.inventoryPanel = new ItemListScreen();
        }
        // A result of 0 means success and 2 means already a friend. Any other nonzero value shows
        // the not-found text.
        if (result != 0) {
            GameCanvas.showMessage(result == 2 ? Strings.alreadyFriendText() : Strings.friendNotFoundText());
        } else {
            GameCanvas.showMessage(Strings.friendAddedText());
            // The friend list is refreshed only while the list panel is on screen in friend mode.
            if (GameCanvas.currentScene == GameCanvas.inventoryPanel && GameCanvas.inventoryPanel.mode == 2) {
                FriendList.getInstance().refresh();
            }
        }
    }

    @Override
    public void onWarning(String warningText) {
        GameCanvas.tradePanel.addMessage(warningText);
        GameCanvas.tradePanel.attach();
    }

    @Override
    public void onRoomEnter(int playerId, PlayerEquipment newPlayer) {
        try {
            // The device vibrates before the player is placed. Any exception is printed and
            // swallowed, so a vibration failure also skips the placement.
            GameScreen.instance.vibrate(SettingsScreen.vibrateLevel);
            if (GameCanvas.iconCache != null) {
                GameCanvas.iconCache.setPlayerAt(playerId, newPlayer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisconnect() {
        logout();
    }

    @Override
    public void showMessage(String message) {
        GameCanvas.showMessage(message);
    }

    @Override
    public void onPlayerSearch(Vector friends) {
        // Each result whose name equals the search input text gets a timeout message, and its turn
        // is added to the FriendList. If results exist but none match, nothing is shown.
        if (friends.size() > 0) {
            for (int i = 0; i < friends.size(); i++) {
                PlayerEquipment p = (PlayerEquipment) friends.elementAt(i);
                if (p.name.equals(GameCanvas.cursorPanel.input.getText())) {
                    GameCanvas.showRequestTimeout(Strings.friendPrefixText() + " " + p.name + " " + Strings.friendSuffixText());
                    FriendList.getInstance().add(p.turn);
                }
            }
        } else {
            GameCanvas.showMessage(Strings.noFriendsText());
        }
    }

    @Override
    public void showAlert(String message) {
        GameCanvas.showMessage(message);
    }

    @Override
    public void logGameState(int state, int level, Vector players, byte timer) {
        // The label order in the log is the order of the arguments: state, level, player count,
        // then timer.
        MathUtil.log("__ Game: (ownerID-money-user-map) " + state + "/" + level + "/" + players.size() + "/" + ((int) timer));
    }

    @Override
    public void onItemList(Vector list) {
        GameCanvas.closeDialog();
        // Limited builds send the item list to bossPanel, and all other builds send it to
        // worldMap.
        if (Debug.isLimitedBuild()) {
            GameCanvas.bossPanel.setItems(list);
        } else {
            GameCanvas.worldMap.setItems(list);
        }
    }

    @Override
    public void onKicked(int tid, String msg) {
        // The player leaves the room icons first, whatever the mode. If the kicked id is the local
        // player's turn, the game returns to the menu. In mode 7 it shows a plain message, and in
        // other modes it shows a persistent popup with an OK button. For any other player, the
        // matching unit, if one exists, gets state -1.
        GameCanvas.iconCache.removePlayer(tid);
        if (RoomScreen.gameMode != 7) {
            if (tid == Prefs.currentScene.turn) {
                GameCanvas.hudPanel.open();
                GameCanvas.popupManager.showPersistent(msg, null, new MenuItem("OK", new Action() {
                    @Override
                    public void perform() {
                        GameCanvas.closeDialog();
                    }
                }), null);
                GameCanvas.popupManager.setActiveMessage();
                return;
            }
            if (UnitManager.findUnitByTag(tid) == null) {
                return;
            }
            UnitManager.findUnitByTag(tid).setState((byte) -1);
            return;
        }
        if (tid == Prefs.currentScene.turn) {
            GameCanvas.hudPanel.open();
            GameCanvas.showMessage(msg);
            return;
        }
        if (UnitManager.findUnitByTag(tid) == null) {
            return;
        }
        UnitManager.findUnitByTag(tid).setState((byte) -1);
    }

    @Override
    public void onUserState(int playerId, boolean isReady) {
        // The dialog closes only when the change concerns the local player, but the ready flag is
        // applied for every player.
        if (playerId == Prefs.currentScene.turn) {
            GameCanvas.closeDialog();
        }
        GameCanvas.iconCache.setReady(playerId, isReady);
    }

    @Override
    public void onFriendRemoved(byte result) {
        // Only result 0 counts as removed and triggers a list refresh.
        if (result == 0) {
            GameCanvas.showMessage(Strings.friendRemovedText());
            FriendList.getInstance().refresh();
        } else {
            GameCanvas.showMessage(Strings.notFriendText());
        }
    }

    @Override
    public void onChatMessage(String msg, int userId) {
        // In the room screen, chat shows as floating text with the value 90, except in mode 7,
        // where it is not shown. Otherwise it goes to an active player session. If neither screen
        // is active, the message is dropped.
        if (GameCanvas.iconCache.isActive()) {
            if (RoomScreen.gameMode != 7) {
                GameCanvas.iconCache.showFloatingText(userId, msg, 90);
            }
        } else if (GameCanvas.playerSession != null && GameCanvas.playerSession.isActive()) {
            GameCanvas.playerSession.addMessage(userId, msg);
        }
    }
}
