/*
 * Shows a scrollable grid of shop items, a detail panel for the selected one, and price buttons
 * whose actions open a confirmation dialog and then send a trade through the client. setItems
 * copies the list into the shared static allItems, mirrors it into visibleItems and sizes the
 * scroll range. openFrom must build the buy, sell and bulk actions before selecting an item,
 * because layoutPrices reads buyButton. Touch moves set scrollTarget, updateScroll eases scrollPos
 * toward it each logic tick, and paint draws the grid shifted by scrollPos; while the bulk picker
 * is open, taps change the shared quantity instead of the selection.
 */
package app.shop;

import app.core.ImageWrapper;
import app.core.Painter;

import app.clan.GameScreen;
import app.clan.MapPanel;
import app.clan.OverlayScreen;
import app.ui.GameCanvas;
import app.ui.Prefs;

import data.Item;
import dialog.Client;
import dialog.MenuItem;

import game.ScreenLayout;
import game.ui.Action;
import game.ui.MathUtil;
import game.ui.MenuButton;
import game.ui.PlayerEquipment;
import game.ui.Strings;
import game.ui.TextRenderer;

import pack.Point;
import pack.Rect;

import java.util.Vector;

/**
 * Shop browsing/purchase overlay screen that displays items in a grid with
 * scrollable item details, buy/sell buttons, and a bulk quantity picker.
 * Implements a touch-scrollable item grid with drag-to-scroll support,
 * per-item quantity selection (up to 100 or unlimited stack), and
 * confirmation dialogs before committing trades.
 */
public class ShopScreen2 extends OverlayScreen {

    /**
     * Items the grid draws and that every index in this class refers to; refreshVisible fills it
     * with each element of allItems in order.
     */
    Vector visibleItems = new Vector();
    /**
     * Index into visibleItems; getSelectedItem and selectItem read it without a bounds check, so
     * it must stay below visibleItems.size().
     */
    int selectedIndex;
    /**
     * Static, so every instance shares the same loaded list.
     */
    public static Vector allItems = new Vector();
    int visibleCount = 0;
    /**
     * Static and overwritten by the constructor (4 or 8), so setItems and the tap mapping depend
     * on a constructor having run first.
     */
    static int columns = 8;
    public static int cellSize;
    /**
     * Counts grid rows, not pages: setItems rounds item count over columns upward.
     */
    public static int pageCount;
    private static int gridOffsetX;
    private static int gridOffsetY;
    /**
     * scrollTarget is the wanted vertical offset, scrollPos the drawn one, scrollFraction the
     * carried remainder in sixteenths, and scrollMax the upper clamp set by setItems.
     */
    public static int scrollTarget;
    public static int scrollPos;
    public static int scrollFraction;
    public static int scrollVelocity;
    public static int scrollMax;

    /**
     * originX is the horizontal shift of the long name line in drawDetails; selectItem puts it
     * back to 0.
     */
    game.ui.Rect titleScroll = new game.ui.Rect(0, 1);
    MenuItem buyButton;
    MenuItem sellButton;
    MenuItem bulkButton;

    public String itemName = "";
    public String itemDescription = "";
    public String itemSummary = "";
    String bonusText;
    Item currentItem;
    public static int dragOrigin = 0;
    public static boolean dragInitialized = false;
    /**
     * While true, grid taps and dragging are ignored and taps go to the quantity picker.
     */
    boolean quantityDialogOpen;
    /**
     * One count shared by the picker, the price buttons and the trade; selectItem and the bulk
     * action reset it to 1.
     */
    int quantity = 1;

    //detail panel bounds
    private int detailX;
    private int detailY;
    private int detailWidth;
    private int detailHeight;

    public ShopScreen2() {
        label = getClass().getName();
        // 85 left of center is half of the 170-pixel frame paint draws.
        menuX = GameCanvas.screenWidth / 2 - 85;
        menuY = (GameCanvas.screenHeight - MapPanel.buttonHeight) / 2 - 80;
        itemCount = 4;
        title = Strings.getShopTitle();
        menuWidth = 210;
        menuHeight = itemHeight * itemCount + itemPadding;
        int slotSize;

        // Two layouts, each 160 pixels wide: 40-pixel cells in 4 columns with a small inset, or
        // 20-pixel cells in 8 columns; both fit the 170-pixel clip in drawItemGrid.
        if (GameCanvas.initialized) {
            slotSize = 40;
            columns = 4;
            gridOffsetX = 9;
            gridOffsetY = 5;
        } else {
            slotSize = 20;
            columns = 8;
            gridOffsetX = 0;
            gridOffsetY = 0;
        }

        cellSize = slotSize;
        // Centers a width of itemCount * 32 + 56; with 4 items that is 184, so detailX is 92 left
        // of center.
        detailX = GameCanvas.screenWidth / 2 - (itemCount * 32 + 56) / 2;
        detailY = menuY + 15;
        detailWidth = menuHeight;
        detailHeight = 210;

        rightSlot = new MenuItem("", new Action() {
            @Override
            public void run() {
                ShopScreen2.this.requestExit();
            }
        });
        leftScroll = new Rect(menuX, menuY, menuHeight, 15);
        topScroll = new Rect(detailX, detailY, detailWidth, menuWidth - 45);
        // Placed directly under topScroll; layoutPrices uses its y for the price buttons.
        rightScroll = new Rect(detailX, topScroll.getY() + topScroll.getHeight(), detailWidth, 30);
    }

    /**
     * Moves scrollPos a quarter of the remaining gap per call, since the gap is shifted left by 2
     * and then right by 4, with the low four bits kept in scrollFraction. Example: pos 0, target
     * 100 gives velocity 400 and pos 25, fraction 0; next, gap 75 gives 300, pos 43, fraction 12.
     * Negative gaps shift arithmetically, so they round toward the lower value.
     */
    public static void updateScroll() {
        if (scrollPos != scrollTarget) {
            scrollVelocity = scrollTarget - scrollPos << 2;
            scrollFraction += scrollVelocity;
            scrollPos += scrollFraction >> 4;
            scrollFraction &= 15;
        }

        // Clamping runs every call, even when pos already equals target; the floor is last, so a
        // negative scrollMax ends at 0.
        if (scrollPos > scrollMax) {
            scrollPos = scrollMax;
        }
        if (scrollPos < 0) {
            scrollPos = 0;
        }
    }

    /**
     * Clips to a 170 by 72 box starting 7 left and 2 above the grid origin, shifts everything up
     * by scrollPos, and lays items out row-major. Being static, it also writes the shared
     * scrollTarget while drawing.
     */
    public static void drawItemGrid(Painter painter, int startX, int startY, Vector items, int selectedIdx) {
        painter.setBounds(startX - 7, startY - 2, 170, 72);
        painter.translate(0, -scrollPos);
        int col = 0;
        int row = 0;

        for (int i = 0; i < items.size(); ++i) {
            Item item = (Item) items.elementAt(i);
            int cellX = startX + col * cellSize + gridOffsetX;
            int cellY = startY + row * cellSize + gridOffsetY;

            if (i == selectedIdx) {
                painter.drawNinePatchV(MapPanel.popupFramesThird,
                        cellX - (GameCanvas.initialized ? 12 : 2),
                        cellY - (GameCanvas.initialized ? 12 : 2),
                        GameCanvas.initialized ? 40 : 20,
                        GameCanvas.initialized ? 40 : 20, 22,
                        16767817, true);
                // In the 20-pixel layout the selection keeps its row 20 pixels below the top: a
                // selected cell in row 3 has cellY = startY + 60, so the target becomes 40.
                if (!GameCanvas.initialized) {
                    scrollTarget = cellY - (startY + 20);
                }
            }

            // Marked items, set by the picker's increment, get a tinted square under their icon.
            if (item.marked) {
                painter.setColor(5612786);
                painter.drawTexture(cellX, cellY, 16, 16, true);
            }

            item.draw(painter, cellX, cellY, true);
            ++col;
            if (col == columns) {
                ++row;
                col = 0;
            }
        }

        // Resets the clip to a large area and translates back by getOffsetY so later drawing is
        // not scrolled.
        painter.setBounds(0, 0, 1000, 1000);
        painter.translate(0, -painter.getOffsetY());
    }

    /**
     * Out-of-range indexes, including -1 from a tap outside the grid, give null instead of
     * throwing.
     */
    public Item itemAt(int index) {
        if (index >= visibleItems.size()) {
            return null;
        }
        if (index < 0) {
            return null;
        }
        return (Item) visibleItems.elementAt(index);
    }

    /**
     * Clears every item's pending amount and mark so only one item carries a quantity, then
     * rebuilds the text lines and price buttons for selectedIndex.
     */
    public void selectItem() {
        quantity = 1;

        for (int i = 0; i < visibleItems.size(); ++i) {
            ((Item) visibleItems.elementAt(i)).quantity = 0;
            ((Item) visibleItems.elementAt(i)).marked = false;
        }

        currentItem = (Item) visibleItems.elementAt(selectedIndex);
        itemName = currentItem.description;
        itemDescription = currentItem.displayName;
        // A -1 price blanks its side; the dash joins the two only when the buy side also exists.
        // Example: gold 50, gem 3, expiry 7 gives label, 50 and first unit, dash, 3 and second
        // unit, then 7 days in brackets.
        String sellText = (currentItem.goldPrice != -1 ? "-" : "") + currentItem.gemPrice + Strings.getSecondUnit();
        sellText = currentItem.gemPrice != -1 ? sellText : "";
        String buyText = currentItem.goldPrice + Strings.getFirstUnit();
        buyText = currentItem.goldPrice != -1 ? buyText : "";
        bonusText = currentItem.expiry > 0 ? "(" + currentItem.expiry + Strings.getDaysSuffix() + ")" : "";
        itemSummary = Strings.getSummaryLabel() + ": " + buyText + sellText + bonusText;
        titleScroll.originX = 0;
        layoutPrices(currentItem);
    }

    /**
     * Matches each visible item whose price field equals itemId and gives it an icon decoded from
     * the first imageLength bytes of imageData.
     */
    public void updateItemText(int itemId, byte[] imageData, int imageLength) {
        for (int i = 0; i < visibleItems.size(); ++i) {
            Item item = (Item) visibleItems.elementAt(i);
            if (item.price == itemId) {
                item.icon = ImageWrapper.fromBytesNamed(imageData, 0, imageLength, "");
            }
        }
    }

    public void refreshVisible() {
        visibleItems.removeAllElements();

        for (int i = 0; i < allItems.size(); ++i) {
            Item item = (Item) allItems.elementAt(i);
            visibleItems.addElement(item);
        }
    }

    // rebuilds the price buttons for the given item
    public void layoutPrices(Item item) {
        items.clear();

        if (item == null) {
            MenuItem buyItem = new MenuItem(item.goldPrice + Strings.getFirstUnit(), buyButton.getAction());
            int btnWidth = TextRenderer.smallFont.measureWidth(buyItem.getLabel() + "15");
            items.add(new MenuButton(buyItem,
                    new Point(detailX + detailWidth / 2 - btnWidth / 2, rightScroll.getY()),
                    btnWidth));
            return;
        }

        // An amount of 0 is shown as 1, so the buttons show the unit price until the picker sets a
        // count; gold 30 with quantity 4 shows 120.
        int amount = item.quantity;
        if (amount == 0) {
            amount = 1;
        }
        // goldPrice is used as the buy price and gemPrice as the sell price, with -1 meaning that side
        // is not offered. Both present gives two buttons at the quarter points. Only a sell price
        // gives one centered sell button. Otherwise there is one centered buy button.
        if (item.gemPrice != -1 && item.goldPrice != -1) {
            MenuItem buyItem = new MenuItem(item.goldPrice * amount + Strings.getFirstUnit(), buyButton.getAction());
            MenuItem sellItem = new MenuItem(item.gemPrice * amount + Strings.getSecondUnit(), sellButton.getAction());
            // Each button sits 31 left of the quarter point of its half of the detail width.
            items.add(new MenuButton(buyItem, new Point(detailX + (detailWidth / 4 - 31), rightScroll.getY())));
            items.add(new MenuButton(sellItem, new Point(detailX + detailWidth / 2 + (detailWidth / 4 - 31), rightScroll.getY())));
        } else if (item.goldPrice == -1 && item.gemPrice != -1) {
            MenuItem sellItem = new MenuItem(item.gemPrice * amount + Strings.getSecondUnit(), sellButton.getAction());
            // Width is the label plus two extra digits, giving the centered button some margin.
            int sellW = TextRenderer.smallFont.measureWidth(sellItem.getLabel() + "15");
            items.add(new MenuButton(sellItem,
                    new Point(detailX + detailWidth / 2 - sellW / 2, rightScroll.getY()), sellW));
        } else {
            MenuItem buyItem = new MenuItem(item.goldPrice * amount + Strings.getFirstUnit(), buyButton.getAction());
            int buyW = TextRenderer.smallFont.measureWidth(buyItem.getLabel() + "10");
            items.add(new MenuButton(buyItem,
                    new Point(detailX + detailWidth / 2 - buyW / 2, rightScroll.getY()), buyW));
        }
    }


    // shows quantity picker
    public void drawQuantityDialog(int handle, int centerX, int centerY, Painter painter) {
        // The same 150 by 60 box is the close test in processItems, and the two arrows drawn here
        // match its hit rectangles, including the frameCounter % 3 wobble.
        MapPanel.drawFrame(centerX - 75, centerY - 30, 150, 60, painter);
        TextRenderer.smallFont.drawText(painter, Strings.getQuantityTitle(), GameCanvas.screenOrientation, centerY - 15, 2);
        TextRenderer.smallFont.drawText(painter, quantity + " " + Strings.getQuantityUnit(), centerX, centerY + 18 - 15, 2);
        painter.drawTile(GameScreen.toggleImages[3], 0, 0, 13, 11, 4,
                centerX - 40 + GameCanvas.frameCounter % 3, centerY + 20 - 15, 0, false);
        painter.drawTile(GameScreen.toggleImages[3], 0, 0, 13, 11, 7,
                centerX + 30 - GameCanvas.frameCounter % 3, centerY + 20 - 15, 0, false);
    }

    /**
     * Draws the player's balance, three 16-pixel bars at y + 14, 34 and 54, and their texts,
     * clipped to width 170 so a shifted name is cut at the panel edge.
     */
    public void drawDetails(Painter painter, int x, int y) {
        PlayerEquipment player = Prefs.currentScene;
        String playerInfo = Strings.getBalanceLabel() + ": " + player.gold + Strings.getFirstUnit() + "-" + player.gems + Strings.getSecondUnit();
        int typeWidth = TextRenderer.smallFont.measureWidth(itemName);
        // long names scroll horizontally
        if (typeWidth > 155) {
            MathUtil.scrollRect(titleScroll, typeWidth - 150);
        }
        int typeOffset = titleScroll.originX;

        TextRenderer.smallFont.drawText(painter, playerInfo, ScreenLayout.scaledWidth / 2, y - 1, 3);


        painter.setColor(2378093);
        painter.drawNinePatchV(MapPanel.popupFramesFifth, x, y + 14, 170, 16, 22, 2263535, false);
        painter.drawNinePatchV(MapPanel.popupFramesFifth, x, y + 34, 170, 16, 22, 2263535, false);
        painter.drawNinePatchV(MapPanel.popupFramesFifth, x, y + 54, 170, 16, 22, 2263535, false);
        painter.setBounds(x, y, 170, MapPanel.screenHeight);
        TextRenderer.largeFont.drawText(painter, itemDescription, x + 6, y + 15, 0);
        TextRenderer.normalFont.drawText(painter, itemSummary, x + 6, y + 35, 0);
        TextRenderer.normalFont.drawText(painter, itemName, x + 6 + typeOffset, y + 55, 0);
        painter.setBounds(0, 0, 1000, 1000);
    }

    /**
     * The list must not be empty, since the first element is read as the current item. Example: 10
     * items, 4 columns gives 2 rows plus 1 for the remainder, so scrollMax = 3 * 40 - 70 = 50.
     */
    public void setItems(Vector itemList) {
        selectedIndex = 0;
        allItems.removeAllElements();
        allItems.addAll(itemList);
        refreshVisible();
        visibleCount = visibleItems.size();
        pageCount = visibleItems.size() / columns;
        if (visibleCount % columns != 0) {
            ++pageCount;
        }

        scrollMax = pageCount * cellSize - 70;
        currentItem = (Item) visibleItems.elementAt(selectedIndex);
        itemName = currentItem.description;
        itemDescription = currentItem.displayName;
        // Unlike selectItem, this summary always includes the gold price and the bracketed expiry.
        itemSummary = Strings.getSummaryLabel() + ": " + currentItem.goldPrice + Strings.getFirstUnit() + "(" + currentItem.expiry + Strings.getDaysSuffix() + ")";
    }

    @Override
    public void updateLogic() {
        super.updateLogic();
        // Runs the easing once per logic tick, so scrolling speed follows the tick rate.
        updateScroll();
    }

    @Override
    public void checkHoverInput(int x, int y, int pointerId) {
        super.checkHoverInput(x, y, pointerId);
        if (!quantityDialogOpen) {
            // The origin is taken once per press, because processItems clears dragInitialized.
            // Later drag events then measure from the same start.
            if (!dragInitialized) {
                dragOrigin = scrollPos - 10;
                dragInitialized = true;
            }

            // Moving the finger up raises the target, so the grid scrolls down. The target stops
            // at scrollMax, where updateScroll stops the grid, so taps map to the cells shown; the
            // floor runs last, for a grid shorter than its frame.
            scrollTarget = dragOrigin + (GameCanvas.touchDownY[pointerId] - y);
            if (scrollTarget > scrollMax) {
                scrollTarget = scrollMax;
            }
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }
        }
    }

    @Override
    public void updateSlots(int x, int y, int pointerId) {
        super.updateSlots(x, y, pointerId);
    }

    @Override
    public void processItems(int x, int y, int pointerId) {
        super.processItems(x, y, pointerId);
        // Clearing this makes the next press take a fresh drag origin.
        dragInitialized = false;

        int hitIndex = -1;
        // Maps a tap to row * columns + column, using scrollTarget for the row offset; with
        // 40-pixel cells, 4 columns, target 0 and a tap 100 down and 90 right of the menu origin,
        // row 80 / 40 = 2 and column 82 / 40 = 2 give index 10.
        if (GameCanvas.isPointerInRect(menuX, menuY, 170, 120, pointerId) && !quantityDialogOpen) {
            hitIndex = (scrollTarget + y - menuY - 20) / cellSize * columns
                    + (x - menuX - 8) / cellSize;
        }

        // A second tap on the already selected item while a double tap is pending, and only for
        // items whose selectedFlag is set, opens the bulk picker instead of reselecting.
        if (hitIndex == selectedIndex && GameCanvas.doubleTapPending
                && !quantityDialogOpen && itemAt(hitIndex) != null
                && itemAt(hitIndex).selectedFlag) {
            bulkButton.action.run();
            return;
        }

        // Reselecting resets quantity to 1 and clears every mark through selectItem.
        if (hitIndex >= 0 && hitIndex < visibleItems.size()) {
            selectedIndex = hitIndex;
            selectItem();
        }

        int centerX = GameCanvas.screenWidth / 2;
        int centerY = GameCanvas.screenHeight / 2;

        if (quantityDialogOpen) {
            // A tap outside the picker closes it and drops the selected item's pending amount; the
            // quantity field keeps its value.
            if (!GameCanvas.isPointerInRect(centerX - 75, centerY - 30, 150, 60, pointerId)) {
                quantityDialogOpen = false;
                getSelectedItem().quantity = 0;
                return;
            }

            // decrement quantity
            if (GameCanvas.isPointerInRect(centerX - 40 + GameCanvas.frameCounter % 3,
                    centerY + 20 - 15, 13, 13, pointerId)) {
                Item selectedItem = getSelectedItem();
                if (selectedItem != null) {
                    // Can reach 0, which unmarks the item; the item's amount is floored at 0.
                    --quantity;
                    if (quantity <= 0) {
                        selectedItem.marked = false;
                        quantity = 0;
                    }
                    selectedItem.quantity = quantity >= 0 ? quantity : 0;
                    layoutPrices(selectedItem);
                }
            }

            // increment quantity
            if (GameCanvas.isPointerInRect(centerX + 30 - GameCanvas.frameCounter % 3,
                    centerY + 20 - 15, 40, 40, pointerId)) {
                Item selectedItem = getSelectedItem();
                if (selectedItem != null) {
                    // The amount stops at 100, as stored on the item: the trade sends it in a
                    // byte.
                    if (selectedItem.stackCount > 5 && quantity < 100) {
                        ++quantity;
                    } else if (quantity >= 100) {
                        quantity = 100;
                    } else {
                        ++quantity;
                    }
                    selectedItem.quantity = quantity <= 100 ? quantity : 100;
                    // Marking lets the grid highlight the item while it carries an amount.
                    selectedItem.marked = true;
                    layoutPrices(selectedItem);
                }
            }
        }
    }

    @Override
    public void paint(Painter painter) {
        // Order matters: frame, grid, details below at menuY + 103, picker over them, and drawBase
        // last.
        super.paint(painter);
        painter.setColor(3832504);
        painter.drawNinePatchV(MapPanel.popupFramesFourth, ScreenLayout.scaledWidth / 2 - 85, menuY + 23, 170, 78, 22, 3832504, false);
        // Starting 7 right of the frame makes the grid clip's left edge line up with the frame at
        // center minus 85.
        drawItemGrid(painter, ScreenLayout.scaledWidth / 2 - 78, menuY + 29, visibleItems, selectedIndex);
        drawDetails(painter, ScreenLayout.scaledWidth / 2 - 85, menuY + 103);
        if (quantityDialogOpen) {
            drawQuantityDialog(0, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, painter);
        }
        drawBase(painter);
    }

    @Override
    public void openFrom(MapPanel panel) {
        super.openFrom(panel);
        // Only the target is reset, so the grid eases back to the top instead of jumping.
        scrollTarget = 0;
        // Must precede selectItem, whose layoutPrices reads buyButton's action.
        initButtons();
        selectItem();
    }

    @Override
    public void update() {
        super.update();
    }

    public void requestExit() {
        transitioning = true;
    }

    public void initButtons() {
        // The confirm text multiplies by quantity only for items with selectedFlag set; otherwise
        // it shows the unit gold price.
        buyButton = new MenuItem(Strings.getBuyLabel(), new Action() {
            @Override
            public void run() {
                String totalStr;
                if (getSelectedItem().selectedFlag) {
                    totalStr = Strings.getTotalPrefix() + (currentItem.goldPrice * quantity) + " " + Strings.getFirstUnit();
                } else {
                    totalStr = Strings.getTotalPrefix() + currentItem.goldPrice + " " + Strings.getFirstUnit();
                }
                GameCanvas.showConfirmDialog(totalStr, new Action() {
                    @Override
                    public void run() {
                        GameCanvas.showMessage(Strings.getSuccessMessage());
                        getSelectedItem().quantity = 0;
                        // Sends kind 1 with 0 for a buy, the item's price field narrowed to a byte
                        // (the same field updateItemText matches as an id) and the shared quantity
                        // as it stands when confirmed.
                        Client.getInstance().sendTrade((byte) 1, (byte) 0,
                                (byte) getSelectedItem().price, (byte) quantity);
                    }
                });
            }
        });

        sellButton = new MenuItem(Strings.getSellLabel(), new Action() {
            @Override
            public void run() {
                String totalStr;
                if (getSelectedItem().selectedFlag) {
                    totalStr = Strings.getTotalPrefix() + (currentItem.gemPrice * quantity) + " " + Strings.getSecondUnit();
                } else {
                    totalStr = Strings.getTotalPrefix() + currentItem.gemPrice + " " + Strings.getSecondUnit();
                }
                GameCanvas.showConfirmDialog(totalStr, new Action() {
                    @Override
                    public void run() {
                        GameCanvas.showMessage(Strings.getSuccessMessage());
                        getSelectedItem().quantity = 0;
                        // Same as buy but with 1 in the second byte and the gem price in the
                        // confirm text.
                        Client.getInstance().sendTrade((byte) 1, (byte) 1,
                                (byte) getSelectedItem().price, (byte) quantity);
                    }
                });
            }
        });

        // Opens the picker at 1 and clears every mark; the selected item's amount stays 0 until an
        // arrow is tapped.
        bulkButton = new MenuItem(Strings.getBulkLabel(), new Action() {
            @Override
            public void run() {
                quantityDialogOpen = true;
                quantity = 1;
                for (int i = 0; i < visibleItems.size(); ++i) {
                    ((Item) visibleItems.elementAt(i)).quantity = 0;
                    ((Item) visibleItems.elementAt(i)).marked = false;
                }
            }
        });
    }

    /**
     * No bounds check: an empty list makes Vector.elementAt throw.
     */
    public Item getSelectedItem() {
        return (Item) visibleItems.elementAt(selectedIndex);
    }
}
