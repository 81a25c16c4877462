/*
 * Shows ten character slots as a sliding row inside a popup. The player moves the selection with
 * keys or taps, and the screen offers a purchase or a request for the selected slot. The static
 * arrays (owned, costA, costB, statsA, statsB) are shared state that must be filled before the
 * constructor runs, because the constructor copies the stats into statTable. openFrom builds the
 * per-slot item banks and the menu, and each update call then slides the row one easing step
 * toward the selected slot. paint shows stat details only once that slot sits exactly at centre
 * and is owned, and every selection change rebuilds the buttons for the new slot.
 */
package app.clan;

import app.core.ImageWrapper;
import app.core.Painter;
import app.shoot.Bullet;
import app.snow.Hud;
import app.ui.GameCanvas;
import app.ui.Prefs;
import data.ItemBank;
import dialog.Client;
import dialog.MenuItem;
import game.ScreenLayout;
import game.ui.Action;
import game.ui.MenuButton;
import game.ui.PlayerEquipment;
import game.ui.Strings;
import game.ui.TextRenderer;
import pack.Point;

public class ChangePlayerScreen extends MapPanel {
    /**
     * The trailing spaces differ per label; paint appends a number only to the first label, while
     * the other two sit beside bars.
     */
    public static final String[] labels = { 
            Strings.getStatLabelA() + "        ", 
            Strings.getStatLabelB() + "   ", 
            Strings.getStatLabelC() + "  " 
    };
    /**
     * Row i holds statsA[i], statsB[i] and a bullet stat; paint shows column 0 as a number and
     * columns 1 and 2 as bars.
     */
    public static final int[][] statTable = new int[10][];
    /**
     * Static, so the selection survives reopening the screen, and the menu actions read it at the
     * moment they run.
     */
    public static int selectedIndex = 2;
    /**
     * Subtracted from the slot index before a purchase is sent, so with value 3, buying slot 5
     * sends 5 - 3 = 2.
     */
    public static int slotOffset = 3;
    /**
     * A value of 0 marks a slot as locked: it gets the lock image, no stat details and the
     * purchase buttons.
     */
    public static byte[] owned = new byte[10];
    public static int[] costA = new int[10];
    /**
     * A value of -1 for a slot means it has no gem price, and buildMenu then lays out a single
     * gold button.
     */
    public static int[] costB = new int[10];
    public MapPanel previousScreen;
    /**
     * Must hold at least ten entries before construction, since the constructor reads indexes 0 to
     * 9.
     */
    public static byte[] statsB;
    public static byte[] statsA;
    static MenuItem firstItem;
    static MenuItem secondItem;
    /**
     * True only in a frame where scrollToSelected found the selected slot exactly at centerX and
     * drawSlots did not clear it for a locked slot.
     */
    boolean centered;
    ItemBank[] itemBanks = new ItemBank[10];
    /**
     * Fixed when the instance is created, from the screen width at that moment.
     */
    private int spacing = (MapPanel.screenWidth / 2) - 50;
    private int slotCount = 10;
    private ImageWrapper lockImage;
    /**
     * Current left x of each slot; both easing and wrap-around repositioning write to it.
     */
    private int[] slotX;
    private int centerX;

    public ChangePlayerScreen() {
        // Build the stats table, one row per slot
        statTable[0] = new int[] { statsA[0], statsB[0], Bullet.bulletStats[0] };
        statTable[1] = new int[] { statsA[1], statsB[1], Bullet.bulletStats[1] };
        statTable[2] = new int[] { statsA[2], statsB[2], Bullet.bulletStats[2] };
        statTable[3] = new int[] { statsA[3], statsB[3], Bullet.bulletStats[3] };
        statTable[4] = new int[] { statsA[4], statsB[4], Bullet.bulletStats[4] };
        statTable[5] = new int[] { statsA[5], statsB[5], Bullet.bulletStats[5] };
        statTable[6] = new int[] { statsA[6], statsB[6], Bullet.bulletStats[6] };
        statTable[7] = new int[] { statsA[7], statsB[7], Bullet.bulletStats[7] };
        statTable[8] = new int[] { statsA[8], statsB[8], Bullet.bulletStats[8] };
        // Slot 9 has no bullet stat entry, so its third value is 0 and its lower bar stays empty.
        statTable[9] = new int[] { statsA[9], statsB[9], 0 };
        lockImage = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/gui/lock2.png");
        int startX = MapPanel.screenWidth >> 1;
        // Shifts the row left by half its total width. For example, with screenWidth 480, spacing is
        // 190, so startX = 240 - 214*10/2 = -830 and slot i sits at -830 + 190*i.
        startX -= (this.spacing + 24) * this.slotCount / 2;
        slotX = new int[this.slotCount];
        for (int i = 0; i < this.slotCount; i++) {
            slotX[i] = i * this.spacing + startX;
        }
        // The target x toward which scrollToSelected pulls the selected slot.
        centerX = MapPanel.screenWidth >> 1;
        this.label = "ChangePlayerCSr screen!";
    }

    private void drawSlots(int y, Painter painter) {
        int animFrame = GameCanvas.frameCounter % 5;
        for (int i = 0; i < this.slotCount; i++) {
            itemBanks[i].drawAll(painter, 0, 0, slotX[i], y);
            // Locked slots get the lock image drawn over them, 5 pixels lower.
            if (owned[i] == 0) {
                painter.drawImageScaled(
                        lockImage, slotX[i], y + 5,
                        Painter.flagSixteen | Painter.flagOne, false, false
                );
                // Clearing centered here, before paint tests it, hides the stat details whenever
                // the selected slot is locked.
                if (selectedIndex == i) {
                    this.centered = false;
                }
            }
        }
    }

    /**
     * Steps forward and wraps to 0 once the result passes slotCount - count; with count 1, index 9
     * becomes 0 and index 8 becomes 9.
     */
    public int nextIndex(int index, int count) {
        index += count;
        if (index > this.slotCount - count) {
            return 0;
        }
        return index;
    }

    /**
     * Moves every slot by half the remaining gap between the selected slot and centerX, at least
     * one pixel per call, so the row eases in over several frames. For example, a gap of 140
     * shrinks to 70, then 35, then 18, and the one-pixel minimum closes the last gap exactly.
     */
    public void scrollToSelected() {
        this.centered = false;
        int delta = (centerX - this.slotX[selectedIndex]) >> 1;
        // The minimum of 1 matters because a gap of 1 shifts to 0 and would never close; a gap of
        // -1 shifts to -1, since the shift keeps the sign.
        delta = Math.max(delta >= 0 ? delta : -delta, 1);
        if (this.slotX[selectedIndex] < centerX) {
            for (int i = 0; i < this.slotCount; i++) {
                this.slotX[i] += delta;
            }
        } else if (this.slotX[selectedIndex] > centerX) {
            for (int i = 0; i < this.slotCount; i++) {
                this.slotX[i] -= delta;
            }
        } else {
            // centered was reset at the start of the method, so it holds only in frames where the
            // slot is already exactly centred.
            this.centered = true;
        }
    }

    /**
     * Stores the selected slot's item bank as either equipment or baseEquipment, chosen by the
     * pressedKeys flag at the scene's gunIndex, then reopens the caller screen.
     */
    public void confirmSelection() {
        if (Prefs.pressedKeys[Prefs.currentScene.gunIndex] == false) {
            Prefs.currentScene.equipment = this.itemBanks[selectedIndex];
        } else {
            Prefs.currentScene.baseEquipment = this.itemBanks[selectedIndex];
        }
        returnToPrevious();
    }

    @Override
    public void processItems(int touchX, int touchY, int touchState) {
        super.processItems(touchX, touchY, touchState);
    }

    @Override
    public void updateSlots(int touchX, int touchY, int touchState) {
        super.updateSlots(touchX, touchY, touchState);
        // Key 4 or the previous flag steps back one slot, wrapping 0 to 9. The two slots before
        // the new selection are then placed one and two spacings to its left, so a slot that
        // wrapped round from the far end appears beside it instead of sliding across the row.
        if (GameCanvas.keyPressed[4] || MapPanel.prevPressed) {
            selectedIndex = prevIndex(selectedIndex, 1);
            int prev = prevIndex(selectedIndex, 1);
            this.slotX[prev] = this.slotX[selectedIndex] - spacing;
            this.slotX[prevIndex(prev, 1)] = this.slotX[selectedIndex] - spacing * 2;
            // The menu must be rebuilt here because its buttons depend on whether the new slot is
            // owned and on its prices.
            buildMenu();
        }
        // The mirror of the case above: key 6 or the next flag steps forward, wrapping 9 to 0, and
        // places the two following slots to the right.
        if (GameCanvas.keyPressed[6] || MapPanel.nextPressed) {
            selectedIndex = nextIndex(selectedIndex, 1);
            int next = nextIndex(selectedIndex, 1);
            this.slotX[next] = this.slotX[selectedIndex] + spacing;
            this.slotX[nextIndex(next, 1)] = this.slotX[selectedIndex] + spacing * 2;
            buildMenu();
        }
        // Taps scroll only while the pointer state reports a drag, and each zone steps the
        // selection exactly as the matching key does.
        if (GameCanvas.pointerDragged[touchState]) {
            // The left and right tap zones leave out a 140-pixel band in the middle and a
            // buttonHeight strip at the bottom, so taps there do not scroll.
            if (GameCanvas.isPointerInRect(0, 0, GameCanvas.screenWidth / 2 - 70, GameCanvas.screenHeight - MapPanel.buttonHeight, touchState)) {
                selectedIndex = prevIndex(selectedIndex, 1);
                int prev = prevIndex(selectedIndex, 1);
                this.slotX[prev] = this.slotX[selectedIndex] - spacing;
                this.slotX[prevIndex(prev, 1)] = this.slotX[selectedIndex] - spacing * 2;
                buildMenu();
            }
            if (GameCanvas.isPointerInRect(GameCanvas.screenWidth / 2 + 70, 0, GameCanvas.screenWidth / 2 - 30, GameCanvas.screenHeight - MapPanel.buttonHeight, touchState)) {
                selectedIndex = nextIndex(selectedIndex, 1);
                int next = nextIndex(selectedIndex, 1);
                this.slotX[next] = this.slotX[selectedIndex] + spacing;
                this.slotX[nextIndex(next, 1)] = this.slotX[selectedIndex] + spacing * 2;
                buildMenu();
            }
        }
    }

    @Override
    public void paint(Painter painter) {
        // Draws the background and HUD first, then a 140 by 124 popup centred on screen, with the
        // character name on its top edge and the slot row through its middle.
        MapPanel.drawPanel(painter);
        Hud.drawIcons(painter);
        int centerY = MapPanel.screenHeight >> 1;
        int popupWidth = 140;
        int popupHeight = 124;
        int popupX = MapPanel.screenWidth / 2 - 70;
        int popupY = centerY - popupHeight / 2;
        painter.drawNinePatchV(
                MapPanel.popupFramesFirst, popupX, popupY, popupWidth,
                popupHeight, 22, 40416
                , false
        );
        TextRenderer.font.drawText(
                painter, RoomScreen.characterNames[selectedIndex],
                MapPanel.screenWidth / 2, centerY - popupHeight / 2, 2
        );
        // drawSlots runs before the centered test because it may clear centered for a locked
        // selection.
        drawSlots(centerY - 11, painter);
        if (this.centered) {
            centerY -= 4;
            int detailX = MapPanel.screenWidth / 2 - 60;
            int detailY = centerY + 16;
            TextRenderer.smallFont.drawText(
                    painter, labels[0] + statTable[selectedIndex][0], detailX, detailY + 4, 0
            );
            TextRenderer.smallFont.drawText(painter, labels[1], detailX, detailY + 4 + 14, 0);
            TextRenderer.smallFont.drawText(painter, labels[2], detailX, detailY + 4 + 14 * 2, 0);
            painter.setColor(0);
            // Each bar is a 50 by 10 frame, a 46 by 6 inner track and a fill scaled from the stat.
            int barX = detailX + 70;
            int barYTop = detailY + 22;
            int barYBottom = detailY + 36;
            painter.drawTexture(barX, barYTop, 50, 10, false);
            painter.drawTexture(barX, barYBottom, 50, 10, false);
            painter.setColor(4868682);
            painter.drawTexture(barX + 2, barYTop + 2, 46, 6, false);
            painter.drawTexture(barX + 2, barYBottom + 2, 46, 6, false);
            painter.setColor(16741888);
            // The fill width is 46 * value / 35 for column 1 and 46 * value / 100 for column 2,
            // multiplied before dividing so integer division keeps precision; for example, a value
            // of 14 gives 46 * 14 / 35 = 18 pixels.
            painter.drawTexture(barX + 2, barYTop + 2, 46 * statTable[selectedIndex][1] / 35, 6, false);
            painter.drawTexture(barX + 2, barYBottom + 2, 46 * statTable[selectedIndex][2] / 100, 6, false);
        }
        // Resets the colour to white before the base class paints.
        painter.setColor(0xffffff);
        super.paint(painter);
    }

    @Override
    public void openFrom(MapPanel callerScreen) {
        // Kept so that returnToPrevious, and through it confirmSelection and the back button, can
        // reopen the caller.
        this.previousScreen = callerScreen;
        // Clears the canvas update list and the pending screen count before this screen opens.
        GameCanvas.updatables.removeAllElements();
        GameCanvas.pendingScreen.count = 0;
        // Item banks must exist before the first paint, because drawSlots draws each of them
        // without a null check.
        createItemBanks();
        buildMenu();
        super.open();
    }

    @Override
    public void update() {
        // Runs once per frame, so each call moves the row one easing step.
        Hud.updateLanes();
        scrollToSelected();
    }

    /**
     * Clears items and rebuilds the buttons for the current selectedIndex.
     */
    public void buildMenu() {
        // A slot with owned value 0 gets the upgrade buttons. Any other value gets only a request
        // button.
        if (owned[selectedIndex] == 0) {
            MenuItem[] leftItems = new MenuItem[3];
            this.items.clear();
            // firstItem and secondItem carry only the purchase actions; the buttons shown are new
            // items labelled with the price text that reuse those actions.
            firstItem = new MenuItem(Strings.getUpgradeWithGoldLabel(), new Action() {
                @Override
                public void execute() {
                    // The price is checked only after confirming.
                    GameCanvas.showConfirmDialog(Strings.getCostPrefix() + costA[selectedIndex] + Strings.getCostSuffixA(), new Action() {
                        @Override
                        public void execute() {
                            // This check runs only after the dialog is confirmed. The gold and gem
                            // paths differ only in the currency checked, the second byte sent (0
                            // or 1) and the timeout code (15 or 16).
                            if (Prefs.currentScene.gold >= costA[selectedIndex]) {
                                Client.getInstance().buyCharacter((byte) (selectedIndex - slotOffset), (byte) 0);
                                GameCanvas.showTimeoutWithCode(Strings.getBuyingCharacterText(), 15);
                            } else {
                                GameCanvas.showMessage(Strings.getNotEnoughText());
                            }
                        }
                    });
                }
            });
            secondItem = new MenuItem(Strings.getUpgradeWithGemsLabel(), new Action() {
                @Override
                public void execute() {
                    GameCanvas.showConfirmDialog(Strings.getCostPrefix() + costB[selectedIndex] + Strings.getCostSuffixB(), new Action() {
                        @Override
                        public void execute() {
                            if (Prefs.currentScene.gems >= costB[selectedIndex]) {
                                Client.getInstance().buyCharacter((byte) (selectedIndex - slotOffset), (byte) 1);
                                GameCanvas.showTimeoutWithCode(Strings.getBuyingCharacterText(), 16);
                            } else {
                                GameCanvas.showMessage(Strings.getNotEnoughText());
                            }
                        }
                    });
                }
            });
            // With a gem price, two 62-pixel price buttons sit side by side, 6 and 70 pixels right
            // of the popup's left edge and 25 pixels below centre.
            if (costB[selectedIndex] != -1) {

                if (costA != null) {
                    String costTextA = costA[selectedIndex] + Strings.getCostSuffixA();
                    String costTextB = costB[selectedIndex] + Strings.getCostSuffixB();
                    leftItems[0] = new MenuItem(costTextA, firstItem.getAction());
                    leftItems[1] = new MenuItem(costTextB, secondItem.getAction());
                    this.items.add(new MenuButton(leftItems[0], new Point(MapPanel.screenWidth / 2 - 70 + 6, MapPanel.screenHeight / 2 + 25)));
                    this.items.add(new MenuButton(leftItems[1], new Point(MapPanel.screenWidth / 2 - 70 + 6 + 2 + 62, MapPanel.screenHeight / 2 + 25)));
                }
            } else {

                // Without a gem price, a single gold button is placed near the bottom, 62 pixels
                // left of centre.
                if (costA != null) {
                    String costTextC = costA[selectedIndex] + Strings.getCostSuffixA();
                    leftItems[0] = new MenuItem(costTextC, firstItem.getAction());
                    this.items.add(new MenuButton(leftItems[0], new Point(ScreenLayout.scaledWidth / 2 - 62, ScreenLayout.scaledHeight - 22 - 5)));
                }
                // The single-cost layout builds no second item.
                if (leftItems[1] != null) {
                    this.items.add(new MenuButton(leftItems[1], new Point(ScreenLayout.scaledWidth / 2 + 62, ScreenLayout.scaledHeight - 22 - 5)));
                }
            }
            MenuItem backItem = new MenuItem(Strings.getBackLabel(), new Action() {
                @Override
                public void execute() {
                    returnToPrevious();
                }
            });
            // The back button is placed 27 pixels above the bottom and 67 pixels from the right
            // edge, with width 62.
            this.items.add(new MenuButton(backItem, new Point(ScreenLayout.scaledWidth - 62 - 5, ScreenLayout.scaledHeight - 22 - 5), 62));
        } else {
            this.items.clear();
            // An owned slot offers only a request, which shows a timeout message and sends the raw
            // slot index, without subtracting slotOffset.
            MenuItem sendItem = new MenuItem(Strings.getRequestLabel(), new Action() {
                @Override
                public void execute() {
                    GameCanvas.showRequestTimeout(Strings.getRequestMessage());
                    Client.getInstance().selectCharacter((byte) selectedIndex);
                }
            });
            // Subtracting 31, half of the 62 width, centres the button.
            this.items.add(new MenuButton(sendItem, new Point(ScreenLayout.scaledWidth / 2 - 31, ScreenLayout.scaledHeight - 22 - 5), 62));
        }
    }

    protected void returnToPrevious() {
        this.previousScreen.open();
    }

    /**
     * Builds one ItemBank per slot from five rows of {slot, part, value}. Values come from
     * weaponUpgrades when that slot's pressedKeys flag is set and from weaponStats otherwise, so
     * each row of those arrays must hold at least five values.
     */
    public void createItemBanks() {
        PlayerEquipment equipment = Prefs.currentScene;
        for (int i = 0; i < 10; i++) {
            boolean useUpgrades = Prefs.pressedKeys[i];
            short[][] slotData = new short[][] {
                new short[] { (short) i, 0, !useUpgrades ? equipment.weaponStats[i][0] : equipment.weaponUpgrades[i][0] },
                new short[] { (short) i, 1, !useUpgrades ? equipment.weaponStats[i][1] : equipment.weaponUpgrades[i][1] },
                new short[] { (short) i, 2, !useUpgrades ? equipment.weaponStats[i][2] : equipment.weaponUpgrades[i][2] },
                new short[] { (short) i, 3, !useUpgrades ? equipment.weaponStats[i][3] : equipment.weaponUpgrades[i][3] },
                new short[] { (short) i, 4, !useUpgrades ? equipment.weaponStats[i][4] : equipment.weaponUpgrades[i][4] }
            };
            this.itemBanks[i] = new ItemBank(slotData);
        }
    }

    /**
     * Steps back and wraps to slotCount - count when the result drops below 0; with count 1, index
     * 0 becomes 9.
     */
    public int prevIndex(int index, int count) {
        index -= count;
        if (index < 0) {
            return this.slotCount - count;
        }
        return index;
    }
}
