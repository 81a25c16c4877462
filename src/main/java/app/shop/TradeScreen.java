/*
 * Runs an overlay shop screen over a shared, static list of SpriteCell items shown in a ScrollList
 * grid. setItems must run before opening, since openFrom, updateLogic, paint and getSelected all
 * read the selector it builds. In browsing mode a tap inside the shop panel puts a single price
 * button in items, wired to the buy action. The first press of that action switches to quantity
 * mode (busy). In that mode, arrow taps step quantity by the item's cost, computeTotalCost keeps
 * totalCost current, and paint overlays the quantity panel. A second press calls commitTrade,
 * which checks both balances, raises the item's local level, sends the purchase through Client and
 * leaves quantity mode.
 */
package app.shop;

import app.ui.GameCanvas;
import app.ui.Prefs;
import app.clan.GameScreen;
import app.clan.MapPanel;
import app.clan.OverlayScreen;
import app.clan.RoomScreen;
import app.core.Painter;
import dialog.Client;
import dialog.MenuItem;
import game.ui.Action;
import game.ui.MenuButton;
import game.ui.PlayerEquipment;
import game.ui.Strings;
import game.ui.TextRenderer;
import pack.Point;
import pack.Rect;
import app.shoot.ScrollList;
import app.shoot.SpriteCell;

import java.util.Vector;

/**
 * Most layout and trade state is static, so every instance shares it and it survives between
 * openings, while busy is per instance and separates browsing from quantity choosing.
 */
public class TradeScreen extends OverlayScreen {

    final int spacingX = 0;
    final int spacingY = 0;
    /**
     * Holds the price or flagged line that drawStatus builds each frame, before it reuses
     * stateStr2 for the owned line.
     */
    String stateText;
    /**
     * False while browsing, true while the quantity panel is up; it gates grid dragging and
     * tapping and picks which branch the buy action takes.
     */
    private boolean busy = false;
    private MenuItem actionButton;
    public static ScrollList selector;
    /**
     * Every lookup goes through getItem or getSelected, so an index at or past the size throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Vector tradeItems = new Vector();
    private static int panelX;
    private static int panelY;
    private static int boxWidth;
    private static int boxHeight;
    private boolean inputLocked;
    private static int scale;
    private static int centerX;
    private static int centerY;
    /**
     * The buy action sets it to the smaller of cost and 99 minus level, then the arrow taps step
     * it by cost within those bounds.
     */
    private static int quantity;
    /**
     * commitTrade sends a purchase only when this is positive, and the busy-mode button label
     * shows it.
     */
    private static int totalCost;
    private static int selectorWidth;
    private static int selectorHeight;

    /**
     * When GameCanvas.initialized is true the menu uses 4 items and width 210, otherwise 3 items
     * and width 180, so menuHeight gains one itemPadding in the first case.
     */
    public TradeScreen() {
        label = getClass().getName();
        title = Strings.shopTitle();
        int height;
        if (!GameCanvas.initialized) {
            menuWidth = 180;
            itemCount = 3;
        } else {
            itemCount = 4;
            menuWidth = 210;
        }
        menuHeight = itemHeight + itemPadding * itemCount;
        int width = menuWidth;
        height = menuHeight;
        buttons = new MenuItem[3];
        // Centers a strip 32 pixels per item plus 56 wide, so with 4 items it is 184 wide and
        // panelX is half the screen width minus 92.
        panelX = GameCanvas.screenWidth / 2 - (32 * itemCount + 56) / 2;
        int MAP_HEIGHT = (GameCanvas.screenHeight - MapPanel.buttonHeight);
        int TOOLTIP_OFFS = 80;
        // The map area excludes the bottom button bar, so the panel top sits 65 pixels above its
        // middle.
        panelY = MAP_HEIGHT / 2 - TOOLTIP_OFFS + 15;
        boxWidth = height;
        boxHeight = width;
        scale = 1;
        // Subtraction binds tighter than the shift, so this is (screen width - 140) / 2, the left
        // edge of the 140 by 80 quantity popup.
        centerX = MapPanel.screenWidth - 140 >> 1;
        centerY = MapPanel.screenHeight - 80 >> 1;
        selectorWidth = 0;
        selectorHeight = 0;
        rightSlot = new MenuItem("", new Action() {
            public void run() {
                requestClose();
            }
        });
    }

    /**
     * Each positive count is used as an item index, not as an amount, so every count must be below
     * the item list size. slotsUsed is cleared first so repeated calls do not add up.
     */
    public static void setCounts(int[] counts) {
        for (int i = 0; i < tradeItems.size(); i++) {
            getItem(i).slotsUsed = 0;
        }
        for (int i = 0; i < counts.length; i++) {
            // Zero and negative entries are skipped, so the -1 and -2 markers from
            // applyUnlockFlags change no count.
            if (counts[i] > 0) {
                getItem(counts[i]).slotsUsed += 1;
            }
        }
    }

    // The last four slots are only available while items 12 to 15 are owned.
    public static int[] applyUnlockFlags(int[] indices) {
        // The caller's array is changed in place and returned; it needs at least four entries, and
        // the list needs items up to index 15.
        int[] result = indices;

        // -1 marks a locked slot, and an owned unlocking item turns an existing -1 into -2 while
        // leaving other values alone.
        if (getItem(12).level <= 0) {
            result[result.length - 4] = -1;
        } else {
            if (result[result.length - 4] == -1) {
                result[result.length - 4] = -2;
            }
        }
        if (getItem(13).level <= 0) {
            result[result.length - 3] = -1;
        } else {
            if (result[result.length - 3] == -1) {
                result[result.length - 3] = -2;
            }
        }
        if (getItem(14).level <= 0) {
            result[result.length - 2] = -1;
        } else {
            if (result[result.length - 2] == -1) {
                result[result.length - 2] = -2;
            }
        }
        if (getItem(15).level <= 0) {
            result[result.length - 1] = -1;
        } else {
            if (result[result.length - 1] == -1) {
                result[result.length - 1] = -2;
            }
        }
        // Second pass: a positive entry whose item is below level 1 becomes -2, and each of the
        // last four slots goes back to -1 while its unlocking item is still unowned.
        for (int i = 0; i < result.length; i++) {
            if (result[i] > 0 && getItem(result[i]).level < 1) {
                result[i] = -2;
            }
            if (i == result.length - 1 && getItem(15).level < 1) {
                result[i] = -1;
            } else if (i == result.length - 2 && getItem(14).level < 1) {
                result[i] = -1;
            } else if (i == result.length - 3 && getItem(13).level < 1) {
                result[i] = -1;
            } else if (i == result.length - 4 && getItem(12).level < 1) {
                result[i] = -1;
            }
        }
        return result;
    }

    /**
     * The selected item costs its unit price times count, using goldPrice, or gemPrice when
     * goldPrice is -1. Other items add their pendingAmount times the same price, and items with
     * pendingAmount 0 add nothing. Example: selected goldPrice 5 with count 3 gives 15, another
     * item with pendingAmount 2 and goldPrice 4 adds 8, so the total is 23.
     */
    public static void computeTotalCost(int itemIndex, int count) {
        totalCost = 0;
        for (int i = 0; i < tradeItems.size(); i++) {
            final SpriteCell item = getItem(i);
            int price = 0;

            if (i == itemIndex) {
                price = item.goldPrice * count;
                // The -1 check runs after the gold product, so a gold price of -1 is replaced by
                // the gem price rather than added.
                if (item.goldPrice == -1) {
                    price = getItem(i).gemPrice * count;
                }
            } else if (item.pendingAmount > 0) {
                price = getItem(i).pendingAmount * getItem(i).goldPrice;
                if (getItem(i).goldPrice == -1) {
                    price = getItem(i).pendingAmount * getItem(i).gemPrice;
                }
            } else {
                continue;
            }
            totalCost += price;
        }
    }

    /**
     * Builds the one action used by both tap modes, so its behavior depends on busy at the moment
     * it runs.
     */
    private void initButtons() {
        actionButton =
                new MenuItem(Strings.buyLabel(), new Action() {
                    public void run() {
                        // Items of type 36 or 37 open a yes/no dialog whose two answers set busy
                        // to true or false and close it.
                        if (!busy && (getSelected().type == 36 || getSelected().type == 37)) {
                            GameCanvas.showChoiceDialog(Strings.confirmBuyPrompt(),
                                    new Action() {
                                        public void run() {
                                            busy = true;
                                            GameCanvas.closeDialog();
                                        }
                                    }, new Action() {
                                        public void run() {
                                            busy = false;
                                            GameCanvas.closeDialog();
                                        }
                                    });

                        }
                        if (!busy) {
                            // Flagged or hidden items never enter quantity mode.
                            if (getSelected().flagged || getSelected().hidden) {
                                return;
                            }
                            // Levels cap at 99, so quantity starts at cost but never above the
                            // room left: level 95 with cost 10 gives 4.
                            if (getSelected().level < 99) {
                                busy = true;
                                if (99 - getSelected().level < getSelected().cost) {
                                    quantity = 99 - getSelected().level;
                                } else {
                                    quantity = getSelected().cost;
                                }
                                computeTotalCost(selector.selectedIndex, quantity);
                            } else {
                                GameCanvas.showMessage(Strings.maxLevelMessage());
                            }
                        } else if (getSelected().goldPrice == -1 || getSelected().gemPrice == -1) {
                            if (getSelected().goldPrice != -1) {
                                commitTrade((byte) 0, getSelected().type, (byte) quantity);
                            } else if (getSelected().gemPrice != -1) {
                                commitTrade((byte) 1, getSelected().type, (byte) quantity);
                            }
                        }
                    }
                });
    }

    /**
     * selector.selectedIndex indexes tradeItems directly, which holds because setItems builds the
     * grid from the same list in the same order.
     */
    public static SpriteCell getSelected() {
        return (SpriteCell) tradeItems.elementAt(selector.selectedIndex);
    }

    public static SpriteCell getItem(int i) {
        return (SpriteCell) tradeItems.elementAt(i);
    }

    /**
     * Builds the per-slot array that the grid renders each frame: each item's level, with the
     * first two entries forced to -1.
     */
    public static int[] getCounts() {
        int[] slotLevels = new int[tradeItems.size()];
        for (int i = 0; i < tradeItems.size(); i++) {
            slotLevels[i] = getItem(i).level;
            slotLevels[0] = -1;
            slotLevels[1] = -1;
        }
        return slotLevels;
    }

    /**
     * Draws the 150 by 75 quantity panel: item icon, amount, the total in each currency whose
     * price is not -1 joined by a slash, and two arrows that jiggle by frameCounter % 3.
     */
    private void drawDetails(int i, int x, int y, Painter g) {
        int amount;

        int panelWidth = 150;

        int lineY = y + 2;
        MapPanel.drawFrame(x - 5, y, panelWidth, 75, g);

        TextRenderer n = TextRenderer.primary;
        String m1 = Strings.quantityTitle();
        int orientation = GameCanvas.screenOrientation;
        int lineY1 = lineY + 5;
        n.drawString(g, m1, orientation, lineY1, 2);

        final SpriteCell item = getItem(i);
        item.draw(g, x + 20, y + 25);

        amount = quantity;
        TextRenderer.primary.drawString(g, amount + " " + Strings.unitName(), x + 70, y + 25, 0);
        TextRenderer.primary.drawString(g, "" + (getItem(i).goldPrice != -1 ? amount * getItem(i).goldPrice + Strings.coinSuffix() : "") + (getItem(i).gemPrice != -1 ? (getItem(i).goldPrice != -1 ? "/" : "") + amount * getItem(i).gemPrice + " luong" : ""), GameCanvas.screenOrientation, y + 52, 2);

        // The left arrow sits where updateSlots tests the decrease hit box, 45 right of and 27
        // below the popup origin.
        g.drawTile(GameScreen.toggleImages[3], 0, 0,
                13,
                11,
                4,
                x + 45 + GameCanvas.frameCounter % 3,
                y + 27,
                0, false);

        // The right arrow matches the increase hit box 115 pixels right of the popup origin.
        g.drawTile(GameScreen.toggleImages[3], 0, 0,
                13,
                11,
                7,
                x + 115 - GameCanvas.frameCounter % 3,
                y + 27,
                0, false);
        // If the buy item carries a MenuButton, its icon and label are drawn at that button's
        // stored position.
        if (actionButton != null && actionButton.getExtra() != null) {
            MenuButton button = actionButton.getExtra();
            int xPos = button.getPosition().getX();
            int yPos = button.getPosition().getY();
            g.drawImage(button.getIcon(), xPos, yPos, Painter.flagTwo | Painter.flagOne, false);
            TextRenderer.primary.drawString(g, actionButton.getLabel(), xPos, yPos - 5, 2);
        }
    }

    public static void drawSelector(ScrollList selector, int x, int y, Painter g) {
        y += 25;
        // The grid sits 25 pixels below the given y and gets fresh level data from getCounts on
        // each call.
        selector.render(x, y, g, true, getCounts());
    }

    public static void drawBalance(int x, int y, Painter g) {
        PlayerEquipment equipment = Prefs.currentScene;
        TextRenderer n = TextRenderer.primary;
        // Ignores x and centers both balances from Prefs.currentScene across the full screen
        // width.
        String s = "" + equipment.gold + Strings.coinSuffix() + "-" + equipment.gems + Strings.secondCurrencySuffix();
        int width = GameCanvas.screenWidth;
        int yPos = y + 2;
        n.drawString(g, s, width / 2, yPos, 3);
    }

    /**
     * Applies the first length id/value pairs as item levels, then overwrites both balances; each
     * id must be below the item count.
     */
    public static void restoreState(byte length, byte[] id, byte[] value, int gold, int gems) {
        for (int i = 0; i < length; i++) {
            getItem(id[i]).level = value[i];
        }
        PlayerEquipment equipment = Prefs.currentScene;
        equipment.gold = gold;
        equipment.gems = gems;
        GameCanvas.showMessage(Strings.restoredMessage());
    }

    /**
     * Clears every pending amount, so later totals count only the selected item.
     */
    public static void resetTotals() {
        for (int i = 0; i < tradeItems.size(); i++) {
            getItem(i).pendingAmount = 0;
        }
        totalCost = 0;
    }

    /**
     * This must run before the screen opens or draws, since openFrom, updateLogic and getSelected all
     * use selector. Each ScrollList gets its own array, and the grid shape depends on
     * GameCanvas.initialized.
     */
    public static void setItems(Vector v) {
        tradeItems = v;
        int[] list = new int[v.size()];
        for (int i = 0; i < list.length; i++) {
            list[i] = getItem(i).type;
        }
        // Both grids list item types in tradeItems order, so a grid index maps straight to
        // getItem.
        selector =
                !GameCanvas.initialized ? new ScrollList(list, 4, 6, 3) : new ScrollList(list, 4, 4, 2);
        int[] slotLevels = new int[v.size()];
        for (int i = 0; i < slotLevels.length; i++) {
            slotLevels[i] = getItem(i).type;
        }
        RoomScreen.dialogPanel =
                !GameCanvas.initialized ? new ScrollList(slotLevels, 4, 5, 3) : new ScrollList(slotLevels, 4, 4, 2);
    }

    /**
     * Prices and funds come from itemIndex while the local updates go to getSelected, so the
     * caller passes the selected item's index.
     */
    public void commitTrade(byte purchase, byte itemIndex, byte count) {
        computeTotalCost(itemIndex, count);
        // Each currency is checked separately, and a -1 price times count is negative, so it
        // passes. For example, goldPrice 5, count 3 and 14 gold pass.
        if (getItem(itemIndex).goldPrice * count > Prefs.currentScene.gold
                || getItem(itemIndex).gemPrice * count > Prefs.currentScene.gems) {
            GameCanvas.showMessage(Strings.notEnoughMoneyMessage());
            busy = false;
            return;
        }
        // Local counts rise before the request is sent. The request goes out only when the total
        // is positive, and resetTotals then clears every pendingAmount.
        getSelected().pendingAmount += count;
        getSelected().level += count;
        if (totalCost > 0) {
            if (itemCount > 0) {
                Client.getInstance().sendBuy(purchase, itemIndex, count);
                resetTotals();
                GameCanvas.closeDialog();
            }
        }
        // Quantity mode ends whether or not a purchase was sent.
        if (busy) {
            busy = false;
        }
    }

    /**
     * Only raises transitioning; busy and quantity keep their values until openFrom resets busy.
     */
    public void requestClose() {
        transitioning = true;
    }

    /**
     * The itemCount argument is a vertical offset (0 or 20 from paint), and menuWidth is the
     * selector width that paint passes in, not the field.
     */
    public void drawStatus(Painter g, int itemCount, int menuWidth, int menuHeight) {
        String stateStr2 = "";
        if (!getSelected().flagged) {
            // A price of -1 is left out and a dash joins two prices: goldPrice 5 with gemPrice -1
            // shows just 5 and the coin suffix.
            stateStr2 = "" + (getSelected().goldPrice != -1 ? getSelected().goldPrice + Strings.coinSuffix() : "") + (getSelected().gemPrice != -1 ? (getSelected().goldPrice != -1 ? "-" : "") + getSelected().gemPrice + " " + Strings.secondCurrencySuffix() : "");
        } else {
            stateStr2 = Strings.flaggedLabel() + ": " + Strings.flaggedValue();
        }
        stateText = stateStr2;
        int color = 3832504;
        g.drawNinePatchV(MapPanel.popupFramesFourth, menuX - 2, menuY + 105 + itemCount, menuWidth + 4, 46, 22, color, true);
        stateStr2 = "";

        TextRenderer n = TextRenderer.secondary;
        String s = getItem(selector.selectedIndex).label;
        int vY = menuY + 107 + itemCount;
        n.drawString(g, s, menuX + 5, vY, 0);
        n.drawString(g, stateText, menuX + 4, menuY + 121 + itemCount, 0);

        if (getSelected().level > 0) {
            stateStr2 = Strings.ownedLabel() + ": " + getSelected().level + " " + Strings.unitName();
        }

        n.drawString(g, stateStr2, menuX + 4, menuY + 135 + itemCount, 0);
    }

    // Lifecycle

    @Override
    public void updateLogic() {
        super.updateLogic();
        // Advances grid scrolling every tick, so selector must already exist.
        selector.tickScroll();
    }

    // Input

    @Override
    public void checkHoverInput(int x, int y, int pointer) {
        super.checkHoverInput(x, y, pointer);
        // Drags start only while browsing, so the grid cannot scroll behind the quantity panel.
        if (!busy && selector != null) {
            selector.onDragStart(x, y, pointer);
        }
    }

    @Override
    public void processItems(int x, int y, int pointer) {
        super.processItems(x, y, pointer);
        // Drags end even while busy, so one begun before the mode change still finishes.
        if (selector != null) {
            selector.onDragEnd(x, y, pointer);
        }
    }

    @Override
    public void updateSlots(int x, int y, int pointer) {
        super.updateSlots(x, y, pointer);
        inputLocked = false;

        int popupX = MapPanel.screenWidth - 140 >> 1;
        int popupY = MapPanel.screenHeight - 80 >> 1;

        // Taps on the bottom button bar are ignored here.
        if (GameCanvas.isPointerInRect(0, 0,
                GameCanvas.screenWidth, (GameCanvas.screenHeight - MapPanel.buttonHeight), pointer)) {
            if (!busy) {
                if (selector != null) {
                    selector.onClick(x, y, pointer);

                    // A tap inside the shop panel replaces items with one button that shows the
                    // unit gold price and runs the buy action.
                    if (GameCanvas.isPointerInRect(panelX, panelY,
                            boxWidth, boxHeight,
                            pointer)) {
                        // The extra "10" widens the measured text so the button is wider than its
                        // label.
                        int textWidth = TextRenderer.primary.stringWidth(getSelected().goldPrice + Strings.coinSuffix() + "10");

                        int buttonW = textWidth;

                        MenuButton button =
                                new MenuButton(1, 1,
                                        new Point(rightScroll.getX() + boxWidth / 2 - buttonW /
                                                2,
                                                rightScroll.getY() - 5), buttonW);

                        button.setLabel("" + getSelected().goldPrice + Strings.coinSuffix());
                        button.setAction(actionButton.getAction());
                        items.clear();
                        items.add(button);
                    }
                }
            } else {
                // These 40 by 40 hit boxes line up with the arrows that drawDetails draws at the
                // same popup origin.
                popupY += 27;
                if (GameCanvas.isPointerInRect(popupX + 45, popupY, 40, 40, pointer)) {
                    // Steps down by one cost but never below one step: cost 10 and quantity 10
                    // stays 10.
                    quantity -= getSelected().cost;
                    if (quantity < getSelected().cost) {
                        quantity = getSelected().cost;
                    }
                    computeTotalCost(selector.selectedIndex, quantity);
                }
                popupX += 115;
                if (GameCanvas.isPointerInRect(popupX, popupY, 40, 40, pointer)) {
                    // Steps up by one cost, capped at 99 minus level: level 90 and cost 10 give
                    // quantity 9, and 19 is capped back to 9.
                    quantity += getSelected().cost;
                    if (quantity > 99 - getSelected().level) {
                        quantity = 99 - getSelected().level;
                    }
                    computeTotalCost(selector.selectedIndex, quantity);
                }
                int textWidth = TextRenderer.primary.stringWidth("" + totalCost + Strings.coinSuffix() + "10");

                int buttonW = textWidth;
                MenuButton button =
                        new MenuButton(1, 1, new Point(rightScroll.getX() + boxWidth / 2 -
                                buttonW / 2, rightScroll.getY() - 5), buttonW);

                button.setLabel("" + totalCost + Strings.coinSuffix());
                button.setAction(actionButton.getAction());
                items.clear();
                items.add(button);
            }
        }

        // Any tap outside the menu rectangle leaves quantity mode.
        if (!GameCanvas.isPointerInRect(menuX, menuY, boxWidth, boxHeight, pointer)) {
            busy = false;
        }
    }

    @Override
    public void paint(Painter g) {
        super.paint(g);

        // Draw order sets overlap: grid, balance, status strip, the quantity panel on top while
        // busy, then drawBase last.
        drawSelector(selector, menuX, menuY, g);

        TextRenderer.tertiary.drawText(g, " ", menuX, menuY, 2, false);

        g.setColor(2509680);
        int offset = 0;
        // When GameCanvas.initialized is true, the balance and status strip move down 20 pixels.
        if (GameCanvas.initialized) {
            offset = 20;
        }
        drawBalance(menuX - 2, menuY + 88 + offset, g);

        TextRenderer.tertiary.drawText(g, " ", menuX, menuY - 5, 2, false);

        drawStatus(g, offset, selector.getWidth(), selector.getHeight());

        TextRenderer.tertiary.drawText(g, " ", menuX, menuY + 2, 2, false);

        if (busy) {
            // Types 36 and 37 use the confirm dialog instead of this panel.
            if (!(getSelected().type == 36 || getSelected().type == 37)) {
                drawDetails(selector.selectedIndex, MapPanel.screenWidth - 140 >> 1,
                        MapPanel.screenHeight - 80 >> 1, g);
            }
        }
        TextRenderer.tertiary.drawText(g, " ", menuX, menuY + 5, 2, false);

        TextRenderer.tertiary.drawText(g, " ", menuX, menuY + 10, 2, false);

        drawBase(g);
    }

    @Override
    public void openFrom(MapPanel mapPanel) {
        // Layout is recomputed from the current selector on each opening, and initButtons runs
        // here, so actionButton stays null until the first opening.
        super.openFrom(mapPanel);
        busy = false;
        // Centers the grid across the map width and puts its top 80 pixels above the middle of the
        // map area.
        menuX = MapPanel.screenWidth - selector.width >> 1;
        int BUTTON_OFFS = MapPanel.buttonHeight;
        int MAP_HEIGHT = (GameCanvas.screenHeight - BUTTON_OFFS);
        int TOOLTIP_OFFS = 80;
        menuY = MAP_HEIGHT / 2 - TOOLTIP_OFFS;
        title = Strings.shopTitle();
        selectorWidth = selector.getWidth();
        selectorHeight = selector.getHeight();
        scale = 1;
        rightSlot = new MenuItem("", new Action() {
            public void run() {
                requestClose();
            }
        });
        // rightScroll sits directly under topScroll, and its position anchors the price button
        // that updateSlots builds.
        leftScroll = new Rect(menuX, menuY, menuHeight, 15);
        topScroll = new Rect(panelX, panelY, menuHeight, menuWidth - 45);
        rightScroll = new Rect(panelX, topScroll.getY() + topScroll.getHeight(), menuHeight, 30);
        initButtons();
    }

    @Override
    public void update() {
        super.update();
    }
}
