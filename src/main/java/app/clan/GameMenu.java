/*
 * Runs a scrolling in-game menu: a centred, clipped list of labels taken from mainMenuItems or
 * menuItemTable, plus one bottom-right button that asks before exiting at the top level and goes
 * back at deeper levels. A row is not acted on at once: a double tap on the highlighted row calls
 * onBack, which collapses the box through beginSlideOut, and when animateCollapse finishes it
 * calls handleMenuSelect. That method either opens a deeper list through setMenuLevel or hands off
 * to another screen or a Client request. update drives animateExpand and animateCollapse each
 * frame, while updateLogic eases scrollPos toward scrollTarget, which drag input and
 * clampScrollTarget set. inputLocked is the shared flag that hides the list in paint and keeps the
 * box folded while another screen or reply is pending; resetMenuState, run by open, clears it and
 * re-expands the box.
 */
package app.clan;

import app.core.Painter;
import app.core.Platform;
import app.frame.Overlay;
import app.shop.ShopEquipmentScreen;
import app.shop.TradeScreen;
import app.snow.Hud;
import app.ui.GameCanvas;
import app.ui.Prefs;
import dialog.Client;
import dialog.MenuItem;
import game.Debug;
import game.ScreenLayout;
import game.enemy.Player;
import game.enemy.UnitManager;
import game.ui.Action;
import game.ui.MathUtil;
import game.ui.MenuButton;
import game.ui.PlayerEquipment;
import game.ui.Rect;
import game.ui.Strings;
import game.ui.TextRenderer;
import pack.Point;

import java.util.Vector;

/**
 * Scrolling in-game menu with up to four levels: 0 is the main list, 1 a submenu picked by
 * menuChoice, 2 and 3 deeper lists. menuLevel, menuChoice and menuExtra are static;
 * loadMenuTables, run by the constructor, resets them.
 */
public class GameMenu extends MapPanel {

    //Thư mục
    public static byte screenMain;
    public static byte screenCreate;
    public static byte screenAccount;
    public static byte screenHelp;
    public static byte screenRank;
    public static byte screenPlay;
    public static byte screenSettings;
    public static byte screenLogout;
    public static byte screenExtra;
    /**
     * Index of the level-3 list in menuItemTable; loadMenuTables fills that row and paint reads it
     * when menuLevel is 3 and menuChoice is 0.
     */
    public static byte helpPageIndex = 8;

    /**
     * Row highlighted in the current list; updateSlots sets it from touches and handleMenuSelect
     * acts on it. setMenuLevel sets it to the passed row at level 0 and to 0 at level 1.
     */
    int selectedIndex = 0;
    public static String noticeUrl;
    public static String exitConfirmUrl;
    public static String helpUrl;

    /**
     * Full height the box grows to, set by layoutItems from the visible row count and capped to
     * the space above the button; both animations step by a quarter of it, and paint clips the
     * rows to it minus 30.
     */
    int menuHeightMax;
    /**
     * When true, paint returns after the background layers, so neither the frame nor the rows are
     * drawn, and a finished collapse does not re-expand the box. handleMenuSelect branches that
     * hand off set it; resetMenuState, beginSlideOut and the back action clear it.
     */
    public boolean inputLocked;

    /**
     * Set when the fifth row of the screenMain submenu sends requestQuit; nothing in this class
     * clears it.
     */
    public static boolean quitPending = false;
    /**
     * Static and shared by every instance; the constructor zeroes it through loadMenuTables before
     * reading it, so each new menu opens at level 0. setMenuLevel writes it via this.menuLevel,
     * which still targets this static field.
     */
    private static int menuLevel = 0;
    /**
     * menuItemTable row the current submenu came from, set by setMenuLevel at level 1. Level 2
     * keeps the level-1 value, and going back up passes it to setMenuLevel(0, ...), so the row
     * that opened the submenu is highlighted again.
     */
    private static int menuChoice = 0;
    private static int menuExtra = 0;
    public static boolean isRegistering = false;
    /**
     * Labels of the level-0 list; only loadMenuTables(0) builds it, and its length sizes
     * itemXPositions at level 0.
     */
    public static String[] mainMenuItems;
    public static String statusText;
    public static String pendingText;
    /**
     * One x per row of the current list, all set to the screen centre by setMenuLevel. Its length
     * is the row count that layoutItems, paint, clampScrollTarget and the touch handlers rely on,
     * so it must be rebuilt whenever the level changes.
     */
    public static int[] itemXPositions;
    /**
     * Label lists indexed by screen constant: the screenMain, screenCreate and screenPlay rows
     * feed level 1, rows 6 and 7 feed level 2, and helpPageIndex feeds level 3.
     */
    public static String[][] menuItemTable;

    static {
        menuItemTable = new String[10][];
        // Row 7 holds the level-2 list that paint shows after the first entry of the screenPlay
        // submenu.
        menuItemTable[7] = new String[]{Strings.firstChoiceLabel(),
            Strings.secondChoiceLabel(), Strings.thirdChoiceLabel(), Strings.fourthChoiceLabel(),
            Strings.fifthChoiceLabel()};
        // loadMenuTables(0) sets screenPlay to 5 and rebuilds row 5, so constructing a menu
        // replaces this list.
        menuItemTable[5] = new String[]{Strings.settingsMenuLabel(),
            Strings.aboutLabel(), "ABOUT"};
    }
    public static Vector pendingRequests = new Vector();
    public static int extraState = 0;
    /**
     * Y of the first row, set by layoutItems: 80 when GameCanvas.initialized, otherwise 10 above
     * the vertical centre.
     */
    int menuTopY;
    /**
     * Rows that fit in the box. layoutItems computes it and animateExpand may lower it to 6; the
     * value then bounds scrolling in clampScrollTarget and checkHoverInput and sizes the touch
     * area in updateSlots.
     */
    int visibleItemCount;
    String[] menuLabels = {Strings.menuHeaderLabel(), Strings.battleItemLabel(),
        Strings.charactersItemLabel(), Strings.trainingItemLabel(), Strings.battleItemsLabel(), Strings.rankingsItemLabel(),
        Strings.friendsItemLabel(), Strings.questsItemLabel(), Strings.mailItemLabel(),
        Strings.worldMapMenuLabel(), Strings.settingsMenuLabel(), Strings.aboutLabel()};
    int defaultItemSpacing = 12;
    int defaultItemHeight = 20;
    /**
     * Built by rebuildButtons; its action collapses the box without selecting, which
     * animateCollapse turns into a step up one level. setMenuLevel reads its label and action at
     * level 1, so rebuildButtons must have run before any level above 0 is set.
     */
    MenuItem backItem;
    MenuItem exitItem;

    /**
     * Chooses what a finished collapse does: true runs handleMenuSelect, false moves up one level.
     */
    boolean selectAfterCollapse;
    /**
     * Offset the list eases toward; clampScrollTarget and checkHoverInput keep it between 0 and
     * the start of the last full page.
     */
    public int scrollTarget;
    /**
     * Current scroll offset in pixels; paint translates by its negative, and updateSlots adds it
     * to turn a touch y into a row.
     */
    public int scrollPos;
    /**
     * Sub-pixel remainder of the scroll easing, in sixteenths of a pixel, kept between 0 and 15.
     */
    public int scrollFraction;
    public int scrollVelocity;
    // Giới hạn cuộn
    public int maxScrollEnd;

    /**
     * Height of the visible rows during animation: it trails menuOffsetY by 30, is capped at the
     * visible rows and is 0 while folded. clampScrollTarget subtracts half of it to centre a row.
     */
    int menuHeight;
    int menuWidth;
    /**
     * Scroll position at the start of a drag; scrollBaseSet stops it from being retaken until
     * updateSlots clears the flag.
     */
    int scrollBase;
    boolean scrollBaseSet;
    /**
     * Y at which the tab frame is drawn, 25 above menuTopY; the submenu header and player info are
     * drawn upward from it.
     */
    int titleY;
    /**
     * Animated box height passed to drawTabFrame: it grows to menuHeightMax while expanding and
     * shrinks to 38 while collapsing, and resetMenuState restarts it at 50.
     */
    int menuOffsetY;
    /**
     * Row pitch in pixels, used for layout, scroll bounds and mapping a touch to a row.
     */
    int itemHeight;

    /**
     * Rebuilds the row array and the bottom-right button for a level. Level 0 sizes rows from
     * mainMenuItems, levels 1 and 2 from menuItemTable[data], and any other level keeps the
     * previous array. At level 1 data becomes menuChoice; at level 2 menuChoice is left unchanged,
     * so paint picks the level-2 labels by the earlier choice while the row count comes from data.
     */
    public void setMenuLevel(int menuLevel, int data) {
        if (menuLevel == 0) {
            itemXPositions = new int[mainMenuItems.length];
        } else if (menuLevel == 1) {
            itemXPositions = new int[menuItemTable[data].length];

        } else if (menuLevel == 2) {
            itemXPositions = new int[menuItemTable[data].length];

        }

        this.menuLevel = menuLevel;

        // Every row is centred; paint draws short labels with anchor 2 at this x.
        for (int i = 0; i < itemXPositions.length; i++) {
            itemXPositions[i] = GameCanvas.screenWidth >> 1;
        }
        items.clear();
        MenuButton menu = null;
        // At level 0, data is the row to select, so returning from a submenu highlights the entry
        // that opened it and scrolls it into view.
        if (menuLevel == 0) {
            this.selectedIndex = data;
            clampScrollTarget(data, itemXPositions.length);
            MenuItem exit = new MenuItem(Strings.exitLabel(), new Action() {
                @Override
                public void perform() {
                    showExitDialog();

                }
            });
            menu = new MenuButton(exit.getLabel(), MenuButton.buttonImage, new Point(ScreenLayout.scaledWidth - 62 - 5, ScreenLayout.scaledHeight - 22 - 5), exit.getAction());
        } else if (menuLevel == 1) {
            menuChoice = data;
            this.selectedIndex = 0;
            // With row 0 the centred target is at most 0 and the +10 shift is skipped, so this
            // always resets scrolling to the top.
            clampScrollTarget(0, itemXPositions.length + 2);
            menu = new MenuButton(backItem.label, MenuButton.buttonImage, new Point(ScreenLayout.scaledWidth - 62 - 5, ScreenLayout.scaledHeight - 22 - 5), backItem.getAction());
        }

        items.add(menu);

        // start takes away the same 5 pixels that paint adds to every row when
        // GameCanvas.initialized.
        int start = 0;
        if (GameCanvas.initialized) {
            start = 5;
        }
        // Example: menuTopY 80, itemHeight 32, 8 rows, screenHeight 480, buttonHeight 40,
        // initialized: 336 - 405 = -69, so nothing needs to scroll.
        maxScrollEnd = (menuTopY + itemHeight * itemXPositions.length) - ((((GameCanvas.screenHeight - buttonHeight) - 30) - (start)));

    }

    /**
     * Recreates backItem and exitItem and replaces items with a single button: exit at level 0,
     * back at any other level. open calls this each time, so the button matches whatever level the
     * static state holds.
     */
    public void rebuildButtons() {
        Action back = new Action() {
            @Override
            public void perform() {
                onBack();
            }
        };
        this.backItem = new MenuItem(Strings.backLabel(),
                new Action() {
                    @Override
                    public void perform() {
                        inputLocked = false;
                        // Collapses the box without selecting; when the collapse ends,
                        // animateCollapse goes up one level.
                        beginSlideOut(false);
                    }
                });

        // Same action as the level-0 button in setMenuLevel: ask before quitting.
        this.exitItem = new MenuItem(Strings.exitLabel(), new Action() {
            @Override
            public void perform() {
                showExitDialog();

            }
        });

        items.clear();
        MenuButton button;
        if (menuLevel == 0) {
            button = new MenuButton(exitItem.label, MenuButton.buttonImage, new Point(ScreenLayout.scaledWidth - 62 - 5, ScreenLayout.scaledHeight - 22 - 5), exitItem.getAction());
        } else {
            button = new MenuButton(backItem.label, MenuButton.buttonImage, new Point(ScreenLayout.scaledWidth - 62 - 5, ScreenLayout.scaledHeight - 22 - 5), backItem.getAction());
        }

        items.add(button);
    }

    Rect textSlide = new Rect(0, 1);
    boolean isCollapsing = false;
    boolean isExpanding = false;

    /**
     * Order matters here: loadMenuTables zeroes menuLevel and menuChoice and fills mainMenuItems
     * before setMenuLevel sizes the rows from it. itemHeight is still 0 at that point, so the
     * scroll values computed there use a zero row height; open recomputes maxScrollEnd through
     * layoutItems and resetMenuState.
     */
    public GameMenu() {
        label = getClass().getName();
        screenWidth = GameCanvas.screenWidth;
        screenHeight = GameCanvas.screenHeight;
        // Fills mainMenuItems, which level 0 needs.
        loadMenuTables(0);
        this.setMenuLevel(menuLevel, menuChoice);
        rebuildButtons();
        // The upgrade set is built only when the key flag for the current gun index is set, the
        // same test drawPlayerInfo uses to pick the preview's equipment.
        Prefs.currentScene.buildEquipment(10);
        if (Prefs.pressedKeys[Prefs.currentScene.gunIndex]) {
            Prefs.currentScene.buildUpgradeEquipment();
        }
        dirty = true;
        if (GameCanvas.initialized) {
            itemHeight = 32;
        } else {
            itemHeight = 20;
        }
        itemHeight = 32;
    }

    /**
     * Asks for three values through a chain of input prompts. Each confirm action stores the text
     * and opens the next prompt, and the shared final array carries the answers across the nested
     * callbacks. Empty input or cancel at any step calls resetMenuState and closes the dialog.
     * changePassword is sent with the first two values only when the third equals the second;
     * otherwise a mismatch message is shown and nothing is sent.
     */
    private void promptCredentials() {
        final String[] values = new String[3];
        int maxChars = 2;
        final String[] prompts = {Strings.oldPasswordPrompt(), Strings.newPasswordPrompt(), Strings.confirmPasswordPrompt()};
        GameCanvas.cursorPanel.showMessage(prompts[0], new Action() {
            @Override
            public void perform() {
                if (MathUtil.isEmpty(GameCanvas.cursorPanel.input.getText())) {
                    resetMenuState();
                    GameCanvas.closeDialog();
                    return;
                } else {
                    values[0] = GameCanvas.cursorPanel.input.getText();
                    GameCanvas.cursorPanel.showMessage(prompts[1], new Action() {
                        @Override
                        public void perform() {
                            if (GameCanvas.cursorPanel.input.getText().equals("")) {
                                resetMenuState();
                                GameCanvas.closeDialog();
                                return;
                            } else {
                                values[1] = GameCanvas.cursorPanel.input.getText();
                                GameCanvas.cursorPanel.showMessage(prompts[2], new Action() {
                                    @Override
                                    public void perform() {
                                        if (GameCanvas.cursorPanel.input.getText().equals("")) {
                                            resetMenuState();
                                            GameCanvas.closeDialog();
                                            return;
                                        } else {
                                            values[2] = GameCanvas.cursorPanel.input.getText();
                                            if (values[2].equals(values[1])) {
                                                Client.getInstance().changePassword(values[0], values[1]);
                                                GameCanvas.closeDialog();
                                                GameCanvas.showMessage(Strings.pleaseWaitMessage());
                                                MathUtil.log("Vao vi tri 3");
                                            } else {
                                                GameCanvas.showMessage(Strings.passwordMismatchMessage());
                                            }
                                            MathUtil.log("Vao vi tri 2");
                                            return;
                                        }
                                    }
                                }, new Action() {
                                    @Override
                                    public void perform() {
                                        resetMenuState();
                                        GameCanvas.closeDialog();
                                    }
                                }, maxChars);
                            }

                        }
                    }, new Action() {
                        @Override
                        public void perform() {
                            resetMenuState();
                            GameCanvas.closeDialog();
                        }
                    }, maxChars);
                    GameCanvas.cursorPanel.activate();
                    MathUtil.log("Vao vi tri 1");
                    return;
                }
            }
        }, new Action() {
            @Override
            public void perform() {
                resetMenuState();
                GameCanvas.closeDialog();
            }
        }, maxChars);
        GameCanvas.cursorPanel.activate();

    }

    /**
     * Reuses the ChangePlayerScreen kept in GameCanvas.tooltipPanel, creating and storing one on
     * first use, then opens it from this menu.
     */
    private void openInfoScreen() {
        ChangePlayerScreen screen = GameCanvas.tooltipPanel;
        if (screen == null) {
            screen = new ChangePlayerScreen();
            GameCanvas.tooltipPanel = screen;
        }
        screen.openFrom(this);
    }

    private void openPrimaryUrl(String url) {
        Platform.openUrl(url);
    }

    private void openSecondaryUrl(String url) {
        Platform.openUrl(url);
    }

    /**
     * Sends choice as the match request and shows a waiting message with a timeout. Level 2 passes
     * the row index directly; level 3 passes the row index minus 1, so row 0 there sends -1.
     */
    private void applyChoice(byte choice) {
        Client.getInstance().requestMatch(choice);
        GameCanvas.showRequestTimeout(Strings.pleaseWaitMessage());
    }

    private void requestRefresh() {
        Client.getInstance().requestList();
        GameCanvas.showRequestTimeout(Strings.pleaseWaitMessage());
    }

    private void sendPlayerPosition() {
        Client.getInstance().sendTurn(Prefs.currentScene.turn);
        GameCanvas.showRequestTimeout(Strings.pleaseWaitMessage());
    }

    /**
     * Shows the timeout message first, then sends requestStart with 0.
     */
    private void startGameWith(byte value) {
        GameCanvas.showRequestTimeout(Strings.pleaseWaitMessage());
        Client.getInstance().requestStart(0);
    }

    private void openPanel() {
        TradeScreen.resetTotals();
        GameCanvas.tradeScreen.openFrom(this);
    }

    private void openOptions() {
        GameCanvas.chatPanel.openFrom(this);
    }

    /**
     * Zeroes the static level, choice and extra state on every call, whatever mode is. Only mode 0
     * assigns the screen constants and mainMenuItems. The tables after the if are indexed by those
     * constants, so any other mode reuses whatever values they already hold.
     */
    public static void loadMenuTables(int mode) {
        menuLevel = 0;
        menuChoice = 0;
        menuExtra = 0;
        if (mode == 0) {
            // These values are both level-0 row positions and menuItemTable indexes: choosing row
            // 0, 1 or 5 opens menuItemTable[0], [1] or [5] at level 1.
            screenMain = 0;
            screenCreate = 1;
            screenAccount = 2;
            screenHelp = 3;
            screenRank = 4;
            screenPlay = 5;
            screenSettings = 6;
            screenLogout = 7;
            mainMenuItems = new String[]{Strings.playMenuLabel(),
                Strings.shopMenuLabel(),
                Strings.webPageMenuLabel(),
                Strings.worldMapMenuLabel(),
                Strings.dailyRewardMenuLabel(),
                Strings.communityMenuLabel(),
                Strings.settingsMenuLabel(),
                Strings.logoutMenuLabel()};

        }
        menuItemTable[screenMain] = new String[]{Strings.battleItemLabel(),
            Strings.charactersItemLabel(),
            Strings.accountItemLabel(),
            Strings.equipmentItemLabel(),
            Strings.trainingItemLabel(),
            Strings.luckyWheelItemLabel()
        };
        menuItemTable[screenPlay] = new String[]{Strings.rankingsItemLabel(),
            Strings.friendsItemLabel(),
            Strings.clansItemLabel(),
            Strings.questsItemLabel(),
            Strings.playerInfoItemLabel(),
            Strings.mailItemLabel(),
            Strings.passwordItemLabel(),
            Strings.unsupportedItemLabel()
        };
        // Row 6 is the level-2 list under screenMain. paint draws it, but setMenuLevel sizes it
        // from menuItemTable[0]; both lists have six entries.
        menuItemTable[6] = new String[]{Strings.roomListLabel(),
            "1 VS 1",
            "2 VS 2",
            "3 VS 3",
            "4 VS 4",
            Strings.bossModeLabel()
        };
        menuItemTable[screenCreate] = new String[]{Strings.battleItemsLabel(),
            Strings.materialsLabel(),
            Strings.equipmentShopLabel(),
            Strings.clanShopLabel()
        };
        // Level-3 list, drawn when menuChoice is 0; handleMenuSelect subtracts 1 from the row
        // before sending it.
        menuItemTable[helpPageIndex] = new String[]{
            "1 VS 1",
            "2 VS 2",
            "3 VS 3",
            "4 VS 4",
            "ĐẤU TRÙM",
        };

    }

    /**
     * Draws three text lines stacked upward from y - 5, one font height apart, with a level icon
     * beside the middle line and the animated gun preview at the base. Example with a font height
     * of 10 and y 55: the name line sits at 20, the level line at 30 and the gold line at 40.
     */
    private void drawPlayerInfo(Painter g, int x, int y) {

        y = y - 5;
        TextRenderer.smallFont.drawText(g, (Strings.nameLabel() + ": " + Prefs.currentScene.name),
                x + 20,
                y - TextRenderer.smallFont.getHeight() * 3, 0, false);

        TextRenderer.smallFont.drawText(g, ("Level: " + Prefs.currentScene.experience + "   "
                + Strings.cupsLabel() + ": " + Prefs.currentScene.cups),
                x + 20,
                y - TextRenderer.smallFont.getHeight() * 2, 0, false);

        TextRenderer.smallFont.drawText(g, ("" + Prefs.currentScene.gold
                + Strings.scoreSuffix() + " - " + Prefs.currentScene.gems + Strings.gemsSuffix()),
                x + 20,
                y - TextRenderer.smallFont.getHeight(), 0, false);

        // The icon is the 12 by 12 tile in column 0 of the logo strip, taken level * 12 pixels
        // down, so each level has its own row.
        g.drawTile(RoomScreen.logoImage,
                0, Prefs.currentScene.level * 12, 12,
                12, 0, x + 6,
                y - TextRenderer.smallFont.getHeight() * 2 - 5, Painter.flagSixteen | Painter.flagOne, false);

        // Frame 5 shows for frame-counter remainders 3 to 9 and frame 4 for 0 to 2, a 7-to-3
        // cycle. The equipment set follows the same key flag the constructor checks.
        Player.drawPreview(Prefs.currentScene.gunIndex,
                GameCanvas.frameCounter % 10 > 2 ? 5 : 4,
                x + 6,
                y, 0, Prefs.pressedKeys[Prefs.currentScene.gunIndex]
                ? Prefs.currentScene.baseEquipment : Prefs.currentScene.equipment, g);

    }

    /**
     * Centres the selected row in the box, then clamps so the last visible page ends at the last
     * row. Example: itemHeight 32, row 5, menuHeight 192, initialized: 160 - 96 + 10 = 74; with 8
     * rows and 6 visible the limit is 256 - 192 = 64, so the target is 64. The upper clamp runs
     * first, so when the list is shorter than the box the negative limit is lifted to 0 by the
     * lower clamp.
     */
    private void clampScrollTarget(int selected, int count) {
        int h = itemHeight; // Chiều cao mỗi dòng
        scrollTarget = (h * selected) - (menuHeight / 2);
        if (GameCanvas.initialized) {
            if (selected != 0) {
                scrollTarget = scrollTarget + 10;
            }
        }

        if (scrollTarget > (h * count) - (h * visibleItemCount)) {
            scrollTarget = (h * count) - (h * visibleItemCount); // khong cho scroll qua kich thuc cua menu
        }
        if (scrollTarget < 0) {
            scrollTarget = 0;
        }

    }

    /**
     * Limited builds open bossPanel and others open worldMap; the call is skipped when that panel
     * has not been created.
     */
    public void launchGameScreen() {
        if (!Debug.isLimitedBuild()) {
            if (GameCanvas.worldMap != null) {
                GameCanvas.worldMap.open();
            }
        } else {
            if (GameCanvas.bossPanel != null) {
                GameCanvas.bossPanel.open();
            }
        }
    }

    /**
     * A positive avatarId sends the claim and shows a wait message timed for 2000 ms, whose
     * follow-up action shows the claimed message. Any other value shows a confirm dialog that
     * opens helpUrl, or a notice in limited builds.
     */
    public void claimDailyReward() {
        if (Prefs.currentScene.avatarId > 0) {
            Client.getInstance().claimReward(Prefs.currentScene.avatarId);
            GameCanvas.showTimedMessage(Strings.pleaseWaitMessage(), Platform.currentTimeMillis() + 2000L, new Action() {
                @Override
                public void perform() {
                    GameCanvas.showMessage(Strings.rewardClaimedMessage());
                }
            });
            ClanScreen.isFromMenu = true;
        } else {
            GameCanvas.showConfirmDialog(Strings.rewardUnavailableMessage(), new Action() {
                @Override
                public void perform() {
                    if (!Debug.isLimitedBuild()) {
                        openPrimaryUrl(helpUrl);
                    } else {
                        GameCanvas.showMessage("Chức năng đang được triển khai");
                    }
                }
            });
        }
    }

    public void openRankingScreen() {
        GameCanvas.bagPanel.reload();
        GameCanvas.bagPanel.openFrom(this);
    }

    /**
     * Creates the shared ShopEquipmentScreen on first use and keeps it in GameCanvas for later
     * openings.
     */
    public void openLeaderboard() {
        if (GameCanvas.shopEquipmentScreen == null) {
            GameCanvas.shopEquipmentScreen = new ShopEquipmentScreen();
        }
        GameCanvas.shopEquipmentScreen.openFrom(this);
    }

    /**
     * Yes ends the application through Gdx.app.exit; no only closes the dialog and leaves the menu
     * as it was. The middle slot is passed null.
     */
    protected void showExitDialog() {
        Action exitAction = new Action() {
            @Override
            public void perform() {
                app.core2.Gdx.app.exit();
            }
        };

        GameCanvas.popupManager.showPersistent(Strings.exitConfirmTitle(),
                new MenuItem(Strings.yesLabel(), exitAction),
                null,
                new MenuItem(Strings.noLabel(), new Action() {
                    @Override
                    public void perform() {
                        GameCanvas.closeDialog();
                    }
                }));
        GameCanvas.popupManager.setActiveMessage();

    }

    /**
     * updateSlots calls this on a double tap of the highlighted row. It collapses the box with
     * selection pending, so handleMenuSelect runs once animateCollapse reaches the end.
     */
    protected void onBack() {
        beginSlideOut(true);
    }

    /**
     * Creates the shared SubScreen on first use, then opens it from this menu.
     */
    public void openAccountScreen() {
        if (GameCanvas.npcPanel == null) {
            GameCanvas.npcPanel = new SubScreen();
        }

        GameCanvas.npcPanel.openFrom(this);
    }

    public void requestSaveGame() {
        Client.getInstance().requestSave();
        GameCanvas.showRequestTimeout(Strings.pleaseWaitMessage());
    }

    /**
     * Clears ClanScreen.isFromMenu, which claimDailyReward sets, before sending cancelRequest with
     * 0.
     */
    public void cancelPending() {
        ClanScreen.isFromMenu = false;
        GameCanvas.showMessage(Strings.pleaseWaitMessage());
        Client.getInstance().cancelRequest((byte) 0);
    }

    public static boolean isOfflineMode = false;

    /**
     * Fills the icon cache's player list, sets up and opens the match session, then adjusts unit
     * 0. Online, when isOfflineMode is false, it adds two entries that share the current gun and
     * copy equipParts[0..4] into that gun's stats, so equipParts needs at least five values.
     * Offline it adds eight empty entries named p0 to p7. Both paths pass the same arguments to
     * setupMatch.
     */
    public void startBattle(byte mode, byte mapId, short[] idList,
            short[] xList, short[] yList, short[] equipParts) {
        // Cleared first, so entries from an earlier match do not stay in the list.
        GameCanvas.iconCache.players.removeAllElements();
        if (!isOfflineMode) {

            PlayerEquipment player0 = new PlayerEquipment();
            player0.name = "";
            player0.gunIndex = Prefs.currentScene.gunIndex;
            player0.experience = 1;

            player0.initGunParts();

            for (int i = 0; i < 5; i++) {
                player0.weaponStats[player0.gunIndex][i]
                        = equipParts[i];
            }

            player0.buildEquipment(11);
            GameCanvas.iconCache.players.addElement(player0);

            PlayerEquipment player1 = new PlayerEquipment();
            player1.name = "Enemy";
            player1.gunIndex = Prefs.currentScene.gunIndex;
            player1.experience = 1;

            player1.initGunParts();
            for (int i = 0; i < 5; i++) {
                player1.weaponStats[player1.gunIndex][i]
                        = equipParts[i];
            }
            player1.buildEquipment(12);
            GameCanvas.iconCache.players.addElement(player1);
        }
        if (isOfflineMode) {

            for (int i = 0; i < 8; i++) {
                PlayerEquipment player = new PlayerEquipment();
                player.name = "p" + i;
                GameCanvas.iconCache.players.addElement(player);
            }

            GameCanvas.playerSession.setupMatch(mode,
                    mapId, idList, xList, yList, 0);

        } else {
            GameCanvas.playerSession.setupMatch(mode,
                    mapId, idList, xList, yList, 0);

        }
        // After the session opens it is frozen, its camera motion reset and index 0 made active.
        // Unit 0 is then set unhittable with empty slots and 70 hp; these are the last values
        // written here.
        GameCanvas.playerSession.open();
        GameCanvas.playerSession.isFrozen = true;
        GameCanvas.playerSession.camera.resetMotion();
        GameCanvas.playerSession.playerManager.setActiveIndex(
                (byte) 0);
        UnitManager.units[0].hitable = false;

        UnitManager.units[0].itemSlots = RoomScreen.createEmptySlots();
        GameCanvas.playerSession.confirmState = 0;
        UnitManager.units[0].hp = 70;
        GameCanvas.playerSession.currentPlayerIndex = 0;

    }

    /**
     * Acts on selectedIndex for the current level. Branches that hand off to another screen or
     * wait for a reply set inputLocked. That hides the menu in paint and stops animateCollapse from
     * re-expanding it.
     */
    public void handleMenuSelect() {
        if (menuLevel == 0) {
            // Rows 0 and 1 open their submenus, and the row index becomes menuChoice.
            if (selectedIndex == screenMain || selectedIndex == screenCreate) {
                this.inputLocked = false;

                this.setMenuLevel(1, selectedIndex);

            } else if (selectedIndex == screenHelp) {

                // The screenHelp row sends requestEnter and opens the world map or boss panel
                // while the menu stays hidden.
                inputLocked = true;
                Client.getInstance().requestEnter((byte) 0, "");
                launchGameScreen();
            } else if (selectedIndex == screenExtra) {
                openHelpScreen();
            } else if (selectedIndex == screenAccount) {
                // Asks before opening exitConfirmUrl. Declining runs the back action, which
                // unlocks input and collapses the folded box at once, so it re-expands at level 0,
                // then closes the dialog.
                inputLocked = true;
                GameCanvas.showChoiceDialog((Strings.accountLinkPrompt()),
                        new Action() {
                    @Override
                    public void perform() {
                        openSecondaryUrl(exitConfirmUrl);
                    }
                }, new Action() {
                    @Override
                    public void perform() {
                        if (backItem != null) {
                            backItem.action.perform();
                        }
                        GameCanvas.closeDialog();
                    }
                });
            } else if (selectedIndex == screenRank) {
                inputLocked = true;
                claimDailyReward();
            } else if (selectedIndex == screenPlay) {
                setMenuLevel(1, selectedIndex);

            } else if (selectedIndex == screenSettings) {
                // Creates the shared SettingsScreen on first use.
                inputLocked = true;
                if (GameCanvas.tutorialPanel == null) {
                    GameCanvas.tutorialPanel = new SettingsScreen();
                }
                GameCanvas.tutorialPanel.open();
            } else if (selectedIndex == screenLogout) {
                // Logout leaves inputLocked as beginSlideOut left it, false, so the box expands
                // again behind the confirm dialog.
                GameCanvas.showChoiceDialog("Bạn có muốn đăng xuất?", new Action() {
                    @Override
                    public void perform() {
                        Client.getInstance().logout();
                    }
                }, new Action() {
                    @Override
                    public void perform() {
                        GameCanvas.closeDialog();
                    }
                });
            }

        } else if (menuLevel == 1) {
            // Row 0 saves and moves on to its level-2 list. Rows 1 to 5 keep inputLocked set, so
            // the box stays folded while their screen or request is pending.
            if (menuChoice == screenMain) {
                inputLocked = true;
                if (this.selectedIndex == 0) {
                    requestSaveGame();
                    inputLocked = false;
                    setMenuLevel(2, this.selectedIndex);
                } else if (this.selectedIndex == 1) // thong tin
                {
                    openInfoScreen();
                } else if (selectedIndex == 2) {
                    inputLocked = true;
                    isRegistering = true;
                    Client.getInstance().requestAccountInfo();
                    GameCanvas.showMessage(Strings.pleaseWaitMessage());
                    openAccountScreen();
                } else if (this.selectedIndex == 3) {
                    inputLocked = true;
                    openRankingScreen();
                } else if (this.selectedIndex == 4) {
                    // Freezes the session and marks quitPending before requestQuit goes out.
                    GameCanvas.playerSession.isFrozen = true;
                    quitPending = true;
                    Client.getInstance().requestQuit();
                    GameCanvas.showMessage(Strings.pleaseWaitMessage());
                } else if (this.selectedIndex == 5) {
                    GameCanvas.menuState.openFrom(this);
                }
            } else if (menuChoice == screenPlay) {
                // Every case leaves the box folded except row 0, which opens level 2 with table
                // row 7. Row 1 also calls openSecondaryUrl with an empty string after the switch.
                inputLocked = true;
                String message = null;
                switch (this.selectedIndex) {
                    case 0:
                        startGameWith((byte) 1);
                        inputLocked = false;
                        setMenuLevel(2, 7);
                        break;
                    case 1:
                        requestRefresh();
                        break;
                    case 2:
                        cancelPending();
                        break;
                    case 3:
                        sendPlayerPosition();

                        if (GameCanvas.questScreen == null) {
                            GameCanvas.questScreen = new QuestScreen();
                        }
                        Client.getInstance().requestPage((byte) 0, (byte) -1);

                        message = Strings.pleaseWaitMessage();
                        GameCanvas.showMessage(message);

                        break;
                    case 4:
                        Client.getInstance().sendTurn(Prefs.currentScene.turn);
                        message = Strings.pleaseWaitMessage();
                        GameCanvas.showMessage(message);
                        break;
                    case 5:
                        openOptions();
                        break;

                    case 6:
                        promptCredentials();
                        break;

                    case 7:
                        inputLocked = true;
                        message = "Không hỗ trợ phiên bản này";
                        GameCanvas.showMessage(message);
                        break;

                }
                if (this.selectedIndex == 1) {
                    this.openSecondaryUrl("");
                }

            } else if (menuLevel == screenCreate) {
                inputLocked = true;
                if (this.selectedIndex == 0) {
                    inputLocked = true;
                    openPanel();
                } else if (this.selectedIndex == 1) {
                    inputLocked = true;
                    Client.getInstance().requestInfo();
                    GameCanvas.showMessage(Strings.pleaseWaitMessage());

                } else if (this.selectedIndex == 2) {
                    inputLocked = true;
                    Client.getInstance().requestFilteredList((byte) 0, (byte) -1, (byte) -1, (byte) -1);
                    GameCanvas.showMessage(Strings.pleaseWaitMessage());
                } else if (this.selectedIndex == 3) {
                    inputLocked = true;
                    Client.getInstance().requestRanking((byte) 0, (byte) -1, (byte) -1);
                    GameCanvas.showMessage(Strings.pleaseWaitMessage());
                }
            }
        } else if (menuLevel == 2) {

            inputLocked = true;
            if (menuChoice == screenMain) {
                // Row 0 asks for a room list; other rows send their index as the match choice.
                if (this.selectedIndex == 0) {
                    Client.getInstance().requestRoom(
                            (byte) 0, (byte) -1,
                            null);
                } else {
                    applyChoice((byte) selectedIndex);
                }

            } else if (menuChoice == screenPlay) {

                // Under screenPlay the row index is sent as the option, together with 0.
                Client.getInstance().selectOption((byte) selectedIndex, 0);

            }
        } else if (menuLevel == 3) {
            if (menuChoice == 0) {
                inputLocked = true;
                applyChoice((byte) (selectedIndex - 1));
            }
        }

        // Recomputes the layout for whatever level is now active, since setMenuLevel above may
        // have changed the row count.
        layoutItems();
    }

    /**
     * Example, initialized: screenHeight 480, menuTopY 80, buttonHeight 40, itemHeight 32 gives (480
     * - 80 - 40 - 10) / 32 = 10 visible rows.
     */
    public void layoutItems() {
        if (!GameCanvas.initialized) {
            menuTopY = (screenHeight >> 1) - 10;
        } else {
            menuTopY = 80;
        }

        titleY = menuTopY - 25;

        // Used when not initialized: GameCanvas.colorDepth less 20, divided by the row pitch. The
        // initialized branch below replaces it.
        visibleItemCount = ((GameCanvas.colorDepth) - 20) / itemHeight;

        if (GameCanvas.initialized) {
            visibleItemCount = (((GameCanvas.screenHeight - menuTopY) - buttonHeight) - 10) / itemHeight;
        }

        // Never more visible rows than there are rows, so a short list gets a short box.
        if (visibleItemCount >= itemXPositions.length) {
            visibleItemCount = itemXPositions.length;
        }

        // Example: 8 rows of 32 give 291, under the initialized cap scaledHeight - buttonHeight +
        // 15 - 80, which is 375 for 480 and 40, so it stays 291.
        menuHeightMax = 35 + (visibleItemCount * itemHeight);

        int defaultHeight = 154;

        if (menuHeightMax > (GameCanvas.initialized ? (ScreenLayout.scaledHeight - buttonHeight + 15 - menuTopY) : defaultHeight)) {
            menuHeightMax = GameCanvas.initialized ? (ScreenLayout.scaledHeight - buttonHeight + 15 - menuTopY) : defaultHeight;
        }
    }

    public void openHelpScreen() {
        GameCanvas.guildPanel.open();
    }

    /**
     * Called once per update while isExpanding. menuOffsetY grows by a quarter of menuHeightMax,
     * menuHeight trails it by 30 and is capped at the visible rows, and the step that passes
     * menuHeightMax pins both and ends the animation. Example: menuHeightMax 227, from 6 rows of
     * 32 plus 35, goes from offset 50 to 106, 162 and 218; then 274 is pinned to 227 with
     * menuHeight 192, so expansion takes four updates.
     */
    public void animateExpand() {
        if (isExpanding) {
            // The limit of 6 stays in visibleItemCount until layoutItems runs again, so it also
            // changes the scroll limits and the touch area in updateSlots.
            if (visibleItemCount > 6) {
                visibleItemCount = 6;
            }
            int visibleHeightMax = visibleItemCount * itemHeight;
            menuOffsetY += menuHeightMax / 4;
            // Fallback maximum when the height is 0 or less; it takes effect from this step's end
            // checks on.
            if (menuHeightMax <= 0) {
                menuHeightMax = (!GameCanvas.initialized ? 154 : (GameCanvas.screenHeight - buttonHeight + 15 - menuTopY));
            }

            menuHeight = menuOffsetY - 30;

            if (menuHeight > visibleHeightMax) {
                menuHeight = visibleHeightMax;
            }

            if (menuOffsetY > menuHeightMax) {
                menuOffsetY = menuHeightMax;
                menuHeight = visibleHeightMax;
                isExpanding = false;
            }

        }
    }

    /**
     * Mirror of animateExpand. menuOffsetY shrinks by a quarter of menuHeightMax per update and
     * menuHeight drops to 0 below 40. Once the offset falls under 38 it is pinned there and the
     * pending follow-up runs. Example: from 227 with a step of 56 the offsets go 171, 115 and 59,
     * then 3 is pinned to 38, so collapsing takes four updates.
     */
    public void animateCollapse() {
        if (isCollapsing) {
            menuOffsetY -= menuHeightMax / 4;

            menuHeight = menuOffsetY - 30;

            if (menuHeight < 40) {
                menuHeight = 0;
            }

            if (menuOffsetY < 38) {
                menuOffsetY = 38;
                menuHeight = 0;
                // Either acts on the selection or moves one level up, never below 0. menuChoice is
                // passed along, so returning to level 0 highlights the row that opened the
                // submenu.
                if (selectAfterCollapse) {
                    this.handleMenuSelect();
                } else {
                    int level = menuLevel - 1;
                    level = level < 0 ? 0 : level;
                    setMenuLevel(level, menuChoice);
                    layoutItems();
                }
                isCollapsing = false;
                // Because update runs animateExpand before this method, the re-expansion begins on
                // the next update.
                if (!inputLocked) {
                    isExpanding = true;
                }
            }
            MathUtil.log(getClass().getName() + " debug: hB/hmenu/hBMax "
                    + menuOffsetY + "/" + menuHeight + "/" + menuHeightMax);

        }

    }

    /**
     * Unlocks input and restarts expansion from an offset of 50 without collapsing first.
     * maxScrollEnd is recomputed from the current menuTopY and row count, so layoutItems must
     * already have run for the current level.
     */
    public void resetMenuState() {
        inputLocked = false;
        isExpanding = true;
        isCollapsing = false;
        menuOffsetY = 50;

        int y = 0;
        if (GameCanvas.initialized) {
            y = 5;
        }
        maxScrollEnd = (menuTopY + itemHeight * itemXPositions.length) - ((((GameCanvas.screenHeight - buttonHeight) - 30) - (y)));
    }

    /**
     * Starts a collapse even while an expansion is running and unlocks input. selectAfter decides
     * whether handleMenuSelect or a step up one level follows.
     */
    public void beginSlideOut(boolean selectAfter) {
        inputLocked = false;
        isCollapsing = true;
        isExpanding = false;
        selectAfterCollapse = selectAfter;

    }

    /**
     * Moves a back-and-forth offset: originX is the position and originY the step, +1 or -1.
     * Moving right, it turns back once x passes 5; moving left, once |x| passes maxOffset. Example
     * with maxOffset 15, starting at x 0 with step 1: x climbs to 6, turns, falls to -16 and turns
     * again.
     */
    public Rect stepMotion(Rect motion, int maxOffset) {
        motion.originX += motion.originY;

        if (motion.originY == -1 && Math.abs(motion.originX) > maxOffset) {
            motion.originY *= -1;
        }

        if (motion.originY == 1 && motion.originX > 5) {
            motion.originY *= -1;
        }

        return motion;
    }

    /**
     * Eases the scroll once per logic tick, before MapPanel's own logic.
     */
    @Override
    public void updateLogic() {

        this.updateOffset();
        super.updateLogic();
    }

    /**
     * Eases scrollPos toward scrollTarget in fixed point with 16 steps per pixel, covering a
     * quarter of the remaining distance per call. The low four bits carry over in scrollFraction,
     * so small gaps still close. Example from 0 to 64: 256 sixteenths move 16 pixels, then 48 left
     * give 192 and move 12, to 28. With 3 left, 12 sixteenths move nothing but carry over, and the
     * next call moves 1.
     */
    @Override
    public void updateOffset() {
        {
            if (scrollPos == scrollTarget) {
                return;
            }
            scrollVelocity = (scrollTarget - scrollPos) << 2;
            int v = scrollFraction + scrollVelocity;
            scrollPos = scrollPos + (v >> 4);
            scrollFraction = v & 15;
        }
    }

    /**
     * Turns a drag into a scroll target and is ignored while the box animates. The first call of a
     * drag stores scrollPos as scrollBase; moving the finger up by d pixels then sets the target d
     * pixels further down the list. The result is clamped to the last full page.
     */
    @Override
    public void checkHoverInput(int x, int y, int pointerId) {

        if (isExpanding || isCollapsing) {
            return;
        }

        super.checkHoverInput(x, y, pointerId);

        if (!scrollBaseSet) {
            scrollBase = scrollPos;
            scrollBaseSet = true;
        }

        if (GameCanvas.initialized) {
            // Only initialized builds follow the finger; otherwise only the clamp below runs.
            scrollTarget = scrollBase + (GameCanvas.touchDownY[pointerId] - y);
        }

        // Clamp scrollTarget để không vượt quá giới hạn
        scrollTarget = clamp(scrollTarget, 0, ((itemXPositions.length - visibleItemCount) * itemHeight));
    }

    @Override
    public void processItems(int x, int y, int pointerId) {
        super.processItems(x, y, pointerId);
    }

    /**
     * Maps a touch inside the row area to a row and clears scrollBaseSet, so the next drag takes a
     * fresh base. Example: y 150, menuTopY 80, scrollPos 40 and itemHeight 32 give (150 - 80 + 40)
     * / 32 = 3. When not dragging, touching another row moves the highlight, and touching the
     * highlighted row with doubleTapPending set calls onBack.
     */
    @Override
    public void updateSlots(int x, int y, int slotId) {
        if (isExpanding || isCollapsing) {
            return;
        }

        super.updateSlots(x, y, slotId);

        int idx = 0;
        scrollBaseSet = false;

        // The hit area spans the screen width and, from menuTopY, the visible rows plus 33 pixels.
        if (GameCanvas.isPointerInRect(0, menuTopY,
                GameCanvas.screenWidth,
                (visibleItemCount * itemHeight) + 33, slotId)) {

            idx = (y - menuTopY + scrollPos) / itemHeight;

            if (idx < 0) {
                idx = 0;
            }

            if (idx > itemXPositions.length - 1) {
                idx = itemXPositions.length - 1;
            }

            if (!game.GameScreen.dragging) {
                if (this.selectedIndex != idx) {
                    this.selectedIndex = idx;
                } else {
                    if (GameCanvas.doubleTapPending) {
                        onBack();
                    }
                }
            }
        }
    }

    /**
     * Draws the background layers, then returns early while inputLocked. Otherwise it draws the
     * tab frame and clips to the box. It shifts by -scrollPos so rows sit at content coordinates,
     * draws the highlight and the labels of the current level, undoes the shift and adds the
     * submenu header.
     */
    @Override
    public void paint(Painter g) {
        drawPanel(g);
        Overlay.draw(g);
        Hud.drawHud(g);
        super.paint(g);

        if (inputLocked) {
            return;
        }

        drawTabFrame(g, titleY, 3, menuOffsetY, null);

        // x uses menuWidth as it was before the assignment below; from the second paint on that is
        // 152, so a 480-pixel screen gives x 164.
        int x = GameCanvas.screenWidth / 2 - menuWidth / 2;
        int y = this.menuTopY;
        menuWidth = 152;
        // The clip is 142 pixels wide and menuHeightMax - 30 high, so rows scrolled past the box
        // are hidden.
        g.setBounds(x + 5, y, menuWidth - 10, menuHeightMax - 15 - 15);
        g.translate(0, -scrollPos);

        // The same 5-pixel offset that setMenuLevel and resetMenuState take away from the scroll
        // limit.
        int uiOffset = 0;
        if (GameCanvas.initialized) {
            uiOffset = 5;
        }

        // The highlight bar and arrows are hidden while collapsing; they follow selectedIndex at
        // the same row offset as the labels.
        if (!isCollapsing) {
            g.setColor(0x337DFF);
            g.drawTexture(x, y + selectedIndex * this.itemHeight + uiOffset,
                    menuWidth, 22, true);
            g.drawImage(GameScreen.imgArrowMenu, x,
                    y + selectedIndex * this.itemHeight
                    + uiOffset,
                    0, true);
            g.drawTile(GameScreen.imgArrowMenu, 0, 0, 14, 21, 3,
                    x + menuWidth, y + selectedIndex * this.itemHeight
                    + uiOffset, 24, true);
        }

        for (int i = 0; i < itemXPositions.length; i++) {
            if (menuLevel == 0) {

                String text = GameMenu.mainMenuItems[i];
                int itemWidth = TextRenderer.normalFont.getWidth(text);

                // Labels wider than 85 pixels are drawn left-anchored from x + 8 and slid by
                // textSlide; shorter ones are centred on itemXPositions. The single textSlide is
                // stepped once per long label each frame, so two long labels make it move twice as
                // fast.
                if (itemWidth > 85) {
                    this.stepMotion(this.textSlide, itemWidth - 85);
                }

                TextRenderer.menuFont.drawString(g,
                        GameMenu.mainMenuItems[i],
                        itemWidth > 85 ? x + 8
                        + textSlide.originX : GameMenu.itemXPositions[i],
                        y + itemHeight * i
                        + uiOffset, itemWidth > 85 ? 0 : 2);
            } else if (menuLevel == 1) {
                // Level-1 labels come from the table that menuChoice selects.
                TextRenderer.menuFont.drawString(g, menuItemTable[menuChoice][i], itemXPositions[i],
                        y + itemHeight * i + uiOffset, 2);
            } else if (menuLevel == 2) {
                if (menuChoice == screenMain) {
                    TextRenderer.menuFont.drawString(g, menuItemTable[6][i], itemXPositions[i],
                            y + itemHeight * i + uiOffset, 2);
                }
                if (menuChoice == screenPlay) {
                    TextRenderer.menuFont.drawString(g, menuItemTable[7][i], itemXPositions[i],
                            y + itemHeight * i + uiOffset, 2);
                }
            } else if (menuLevel == 3) {
                if (menuChoice == 0) {
                    TextRenderer.menuFont.drawString(g, menuItemTable[helpPageIndex][i], itemXPositions[i],
                            y + itemHeight * i + uiOffset, 2);
                }
            }
        }
        // Restores the translation before drawing the parts that do not scroll.
        g.translate(0, scrollPos);
        Debug.drawInfo(TextRenderer.normalFont, g);

        // Header area for submenus: player info above the screenMain list and, when not
        // initialized, the parent label centred at the top.
        if (menuLevel == 1
                || menuLevel == 2) {

            x = GameCanvas.screenWidth / 2 - menuWidth / 2;
            y = this.titleY;
            if (menuChoice == screenMain) {
                drawPlayerInfo(g, x, y);
            }

            if (!GameCanvas.initialized) {
                TextRenderer.menuFont.drawString(g, mainMenuItems[menuChoice],
                        screenWidth >> 1,
                        5,
                        2);
            }

        }

    }

    /**
     * Rebuilds the button for the current static level, refreshes equipment, unlocks input and
     * starts the box expanding. layoutItems must run before resetMenuState, which reads menuTopY
     * for maxScrollEnd.
     */
    @Override
    public void open() {
        super.open();
        rebuildButtons();
        GameCanvas.mapView.needsRedraw = true;
        Prefs.currentScene.buildEquipment(15);
        Prefs.currentScene.buildUpgradeEquipment();
        this.inputLocked = false;
        layoutItems();
        resetMenuState();
    }

    /**
     * Advances both box animations once per call. animateExpand runs first, so a collapse that
     * finishes here starts its re-expansion on the next call.
     */
    @Override
    public void update() {
        GameScreen.effectPool.update();
        Hud.updateLanes();
        Hud.updateClouds();
        this.animateExpand();
        this.animateCollapse();
        super.update();
    }
}
