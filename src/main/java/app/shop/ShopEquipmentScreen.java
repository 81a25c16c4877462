/*
 * Runs an equipment shop overlay: a scrollable four-column grid of items filtered to the player's
 * current gun, an info block for the selected item, and buy buttons. setItems loads and filters
 * the list. A tap in updateSlots picks a cell, and selectCurrentItem then fills the text fields
 * and rebuildInfoLabels rebuilds the price buttons from the actions of goldBuyButton and
 * gemBuyButton, so createButtons must run first. Drags in checkHoverInput set scroll targets that
 * updateLogic eases toward on each tick, and paint draws the grid, the info block and the base. A
 * confirmed purchase sends an item command with the selected item's extra value and a currency
 * flag.
 */
package app.shop;

import app.core.Painter;

import app.clan.MapPanel;
import app.clan.OverlayScreen;

import app.ui.GameCanvas;
import app.ui.Prefs;

import data.Item;

import dialog.Client;
import dialog.MenuItem;

import game.Debug;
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

public class ShopEquipmentScreen extends OverlayScreen {

    /**
     * Every item passed to setItems; visibleItems holds the subset for the current gun.
     */
    private Vector allItems = new Vector();
    private int screenWidth = GameCanvas.screenWidth;
    private static int panelX;
    private static int panelY;
    /**
     * Static and public, so the drag base is shared by all instances; it is captured at the start
     * of a drag and cleared through scrollSaved on release.
     */
    public static int savedListScroll;
    public static int savedInfoScroll;
    public static boolean scrollSaved;
    private static int panelHeight;
    private static int panelWidth;
    private int columns = 4;
    private int cellSize = 40;
    private int cellOffsetX = 9;
    private int cellOffsetY = 5;
    /**
     * The target is where a drag wants the list to be, listScroll is the offset actually drawn,
     * and the fraction keeps the sub-step remainder in sixteenths (0 to 15 after each update).
     */
    private int listScrollTarget;
    private int listScroll;
    private int listScrollFraction;
    private int listScrollDelta;
    private int listScrollMax;
    private int infoScrollTarget;
    private int infoScroll;
    private int infoScrollFraction;
    private int infoScrollDelta;
    private int infoScrollMax;
    private static int needsLayout;
    int selectedIndex;
    private int pageCount;
    Item currentItem;
    private MenuItem gemBuyButton;
    private MenuItem goldBuyButton;
    private int toggleY;
    private int toggleX;
    public boolean showingDetails;
    Vector visibleItems;
    game.ui.Rect nameScroll;
    game.ui.Rect infoNameScroll;
    public String selectedItemName;
    public String selectedItemTitle,selectedItemDetail;
    /**
     * Size of visibleItems as of the last setItems, used by selectCurrentItem as its bounds check.
     */
    int visibleCount;


    public ShopEquipmentScreen() {
        visibleItems = new Vector();
        nameScroll = new game.ui.Rect(0, 1);
        infoNameScroll = new game.ui.Rect(0, 1);
        selectedItemName = "";
        selectedItemTitle = "";
        selectedItemDetail = "";
        visibleCount = 0;

        label = " ShopEquipment screen!";
        rightSlot = new MenuItem(Strings.closeLabel(), new Action() {
            @Override
            public void perform() {
               requestClose();
            }
        });

        menuWidth = 210;
        itemCount = 4;
        title = Strings.equipmentShopTitle();
        // menuHeight is also used as the width that centres the buy buttons in rebuildInfoLabels.
        menuHeight = (itemPadding * itemCount + itemHeight);
        menuX = (GameCanvas.screenWidth / 2 - 85);
        menuY = ((GameCanvas.screenHeight - MapPanel.buttonHeight) / 2 - 85);
        menuX = (ScreenLayout.scaledWidth / 2 - 85);
        menuY = ((GameCanvas.screenHeight - MapPanel.buttonHeight) / 2 - 80);
        columns = 4;
        cellOffsetX = (itemHeight / 4);
        cellOffsetY = 5;
        cellSize = 40;
        // With itemCount 4, the centred width is 4*32+56 = 184.
        panelX = (GameCanvas.screenWidth / 2 - (itemCount * 32 + 56) / 2);
        panelY = (menuY + 15);
        panelHeight = menuHeight;
        panelWidth = menuWidth;
        needsLayout = 1;
        leftScroll = new Rect(menuX, menuY, menuHeight, 15);
        topScroll = new Rect(panelX, panelY, panelHeight, panelWidth - 45);
        // rightScroll sits directly below topScroll. Both must be set before createButtons and
        // before any rebuildInfoLabels, which position buttons from rightScroll.
        rightScroll = new Rect(panelX, topScroll.getY() + topScroll.getHeight(), panelHeight, 30);
        createButtons();
    }

    // Eases the list and info scroll positions toward their targets.
    private void updateScroll() {
        if (listScroll != listScrollTarget) {
            listScrollDelta = listScrollTarget - listScroll << 2;
            listScrollFraction += listScrollDelta;
            listScroll += listScrollFraction >> 4;
            listScrollFraction &= 15;
        }
        // The cap runs before the floor, so a negative max (a short list) still ends at 0.
        if (listScroll > listScrollMax) {
            listScroll = listScrollMax;
        }
        if (listScroll < 0) {
            listScroll = 0;
        }
        if (infoScroll != infoScrollTarget) {
            infoScrollDelta = infoScrollTarget - infoScroll << 2;
            infoScrollFraction += infoScrollDelta;
            infoScroll += infoScrollFraction >> 4;
            infoScrollFraction &= 15;
        }
        if (infoScroll > infoScrollMax) {
            infoScroll = infoScrollMax;
        }
        if (infoScroll < 0) {
            infoScroll = 0;
        }
    }


    /**
     * Cells are placed row-major, wrapping every `columns` entries. Index 5 with 4 columns lands
     * at row 1, col 1: xPos+40+cellOffsetX, yPos+45. The clip is 180 by 70, and drawing is shifted
     * up by listScroll.
     */
    private void drawItemGrid(Painter painter, int xPos, int yPos, Vector vector, int selected) {
        painter.setBounds(xPos - 2, yPos - 2, 180, 70);
        painter.translate(0, -listScroll);
        painter.setColor(16767817);
        int col = 0;
        int row = 0;
        Item item;
        for (int index = 0; index < vector.size(); index++) {
            item = (Item) vector.elementAt(index);
            int x2 = xPos + col * cellSize + cellOffsetX;
            int y2 = yPos + row * cellSize + cellOffsetY;
            if (index == selected) {
                // The highlight frame is larger and reaches further out once GameCanvas is
                // initialized.
                int selX = x2 - (GameCanvas.initialized ? 12 : 2);
                int selY = y2 - (GameCanvas.initialized ? 12 : 2);
                int w = GameCanvas.initialized ? 40 : 20;
                int h = GameCanvas.initialized ? 40 : 20;
                painter.drawNinePatchV(MapPanel.popupFramesThird, selX, selY, w, h, 22, 16767817, true);
            }
            // Marked items get a tinted 16 by 16 texture drawn under the item icon.
            if (item.marked) {
                painter.setColor(5612786);
                painter.drawTexture(x2, y2 + 0, 16, 16, true);
            }

            item.draw(painter, x2, y2, true);
            ++col;
            if (col == columns) {
                ++row;
                col = 0;
            }
        }
        // Widens the clip again and translates back by the current vertical offset, undoing the
        // list shift for the drawing that follows.
        painter.setBounds(0, 0, 1000, 1000);
        painter.translate(0, -painter.getOffsetY());
    }


    /**
     * Also called after taps and on open. It returns without change when the selection is past the
     * list size recorded by the last setItems.
     */
    public void selectCurrentItem() {
        if (selectedIndex >= visibleCount) {
           return;
        }
        byte kind;
        currentItem = (Item) visibleItems.elementAt(selectedIndex);
        selectedItemName = currentItem.buildLines();
        kind = currentItem.iconIndex;
        selectedItemTitle = currentItem.displayName + " (lvl " + currentItem.kind + ")";
        // A price of -1 means that currency is not offered. When both prices exist, the gem part
        // gets a "-" prefix, so the detail reads like "100<primary>-5<secondary>". The expiry is
        // shown only when it is 0 or more.
        String secondaryPrice = (currentItem.goldPrice != -1 ? "-" : "") + currentItem.gemPrice + Strings.secondaryCurrency();
        String secondaryText = currentItem.gemPrice == -1 ? "" : secondaryPrice;
        String primaryPrice = currentItem.goldPrice + Strings.primaryCurrency();
        String primaryText = currentItem.goldPrice == -1 ? "" : primaryPrice;
        String expiryString = currentItem.expiry >= 0 ? " (" + currentItem.expiry + Strings.daysUnit() + ")" : "";
        selectedItemDetail = Strings.priceLabel() + ": " + primaryText + secondaryText + expiryString;
        // Restarts the name marquee for the new item.
        nameScroll.originX = 0;
        rebuildInfoLabels(currentItem);
    }

    /**
     * Keeps only the items whose iconIndex equals the current scene's gunIndex, in their original
     * order.
     */
    public void filterVisibleItems() {
        visibleItems.removeAllElements();
        for (int index = 0; index < allItems.size(); ++index) {
            Item item = (Item) allItems.elementAt(index);
            if (item.iconIndex == Prefs.currentScene.gunIndex) {
                visibleItems.addElement(item);
            }
        }
    }

    /**
     * Replaces the button list with one or two 62-pixel buy buttons placed on rightScroll's row.
     * Their actions are taken from goldBuyButton and gemBuyButton, so createButtons must have run.
     */
    public void rebuildInfoLabels(Item item) {
        items.clear();
        if (item == null) {
            MenuButton equipButtonItem = new MenuButton(1, 1, new Point(rightScroll.getX() + panelHeight / 2 - 31, rightScroll.getY()), 62);
            equipButtonItem.setLabel(item.goldPrice + Strings.primaryCurrency());
            equipButtonItem.setAction(goldBuyButton.getAction());
            items.add(equipButtonItem);
            return;

        }
        // With both prices, two buttons sit 10 apart, and 62+10+62 = 134 is centred in menuHeight.
        if (item.gemPrice != -1 && item.goldPrice != -1) {
            int originX = rightScroll.getX() + (menuHeight - 134) / 2;
            MenuButton equipButtonItem = new MenuButton(1, 1, new Point(originX, rightScroll.getY()), 62);
            equipButtonItem.setLabel(item.goldPrice + Strings.primaryCurrency());
            equipButtonItem.setAction(this.goldBuyButton.getAction());
            MenuButton retButton = new MenuButton(1, 1, new Point(originX + 62 + 10, rightScroll.getY()), 62);
            retButton.setLabel(item.gemPrice + Strings.secondaryCurrency());
            retButton.setAction(this.gemBuyButton.getAction());
            items.add(equipButtonItem);
            items.add(retButton);
        } else if (item.goldPrice == -1 && item.gemPrice != -1) {
            MenuItem infoText = new MenuItem(item.gemPrice + Strings.secondaryCurrency(), this.gemBuyButton.getAction());
            MenuButton equipButtonItem = new MenuButton(1, 1, new Point(rightScroll.getX() + panelHeight / 2 - 31, rightScroll.getY()), 62);
            equipButtonItem.setLabel(infoText.getLabel());
            equipButtonItem.setAction(this.gemBuyButton.getAction());
            items.add(equipButtonItem);
        } else {
            String infoText = item.goldPrice + Strings.primaryCurrency();
            Action infoAction = goldBuyButton.getAction();
            MenuButton equipButtonItem = new MenuButton(1, 1, new Point(rightScroll.getX() + panelHeight / 2 - 31, rightScroll.getY()), 62);
            equipButtonItem.setLabel(infoText);
            equipButtonItem.setAction(infoAction);
            items.add(equipButtonItem);
        }
    }



    /**
     * Draws the balance line centred above three stacked frames 20 pixels apart: the title at
     * yPos+15, the price detail at +35 and the built item text at +55.
     */
    public void drawSelectedInfo(Painter painter, int xPos, int yPos) {
        PlayerEquipment playerEquipment = Prefs.currentScene;
        String title = Strings.balanceLabel() + ": " + playerEquipment.gold + Strings.primaryCurrency() +"-"+ playerEquipment.gems +
                Strings.secondaryCurrency();
        String nameText = selectedItemName;
        int nameWidth = TextRenderer.defaultFont.getWidth(nameText);
        int dataWidth = TextRenderer.defaultFont.getWidth(selectedItemDetail);
        // Text wider than 155 scrolls sideways. The overflow past 150 is passed in, so a 200-pixel
        // name gives 50, and the marquee's originX becomes the draw offset below.
        if (nameWidth > 155) {
            MathUtil.scrollText(nameScroll, nameWidth -= 150);
        }
        if (dataWidth > 155) {
            MathUtil.scrollText(infoNameScroll, dataWidth -= 150);
        }
        int nameOffset = nameScroll.originX;
        int detailOffset = infoNameScroll.originX;

        TextRenderer.defaultFont.drawString(painter, title, screenWidth / 2, yPos - 1, 3);
        painter.drawNinePatchV(MapPanel.popupFramesFifth, xPos, yPos + 14, 170, 16, 22, 2263535, false);
        painter.drawNinePatchV(MapPanel.popupFramesFifth, xPos, yPos + 34, 170, 16, 22, 2263535, false);
        painter.drawNinePatchV(MapPanel.popupFramesFifth, xPos, yPos + 54, 170, 16, 22, 2263535, false);
        painter.setBounds(xPos, yPos, 170, MapPanel.screenHeight);
        String gunNameText = selectedItemTitle;
        // In debug builds, the raw price is appended to the title for the selected item.
        if (Debug.isEnabled() && selectedIndex != -1 && selectedIndex < visibleItems.size()) {
            Item item = (Item)visibleItems.elementAt(selectedIndex);
            gunNameText += "-" + item.price;
        }

        TextRenderer.nameFont.drawString(painter, gunNameText, xPos + 4 + 2, yPos + 15, 0);
        TextRenderer.detailFont.drawString(painter, selectedItemDetail, xPos + 4 + 2 + detailOffset, yPos + 35, 0);
        TextRenderer.detailFont.drawString(painter, selectedItemName, xPos + 4 + 2 + nameOffset, yPos + 55, 0);
    }

    /**
     * Resets the selection to the first item and rebuilds the filtered list. The visible text and
     * the scroll limits are recomputed from it.
     */
    public void setItems(Vector inventoryItems) {
        selectedIndex = 0;
        allItems.removeAllElements();
        allItems.addAll(inventoryItems);
        filterVisibleItems();
        visibleCount = visibleItems.size();
        // pageCount is really the number of grid rows, rounded up. For example, 9 items in 4
        // columns give 3 rows.
        pageCount = visibleItems.size() / columns;
        if (visibleItems.size() % columns != 0) {
            ++pageCount;
        }
        currentItem = visibleItems.isEmpty() ? null : ((Item)visibleItems.elementAt(selectedIndex));
        if (currentItem == null) {
            // No item for the current gun: nothing to show, and no buy buttons from an earlier list.
            selectedItemName = selectedItemTitle = selectedItemDetail = "";
            items.clear();
        } else {
            selectedItemName = currentItem.buildLines();
            selectedItemTitle = currentItem.displayName;
            // Uses a fixed label and a fixed day text here, not the Strings lookups that
            // selectCurrentItem uses.
            selectedItemDetail = "Gi\u1edd: " + currentItem.goldPrice + Strings.primaryCurrency() + " (" + currentItem.expiry + "ng\u00e0y )";
        }
        // 70 is the grid's clip height, so 3 rows give 3*40-70 = 50 of scroll. A single row gives
        // -30, which the clamps turn into 0.
        listScrollMax = pageCount * cellSize - 70;
        // infoScrollMax keeps its previous value when the item has no lines.
        if (currentItem != null && currentItem.lines != null) {
            infoScrollMax = currentItem.lines.size() * cellSize;
        }
    }

    @Override
    public void updateLogic() {
        super.updateLogic();
        updateScroll();
    }

    @Override
    public void checkHoverInput(int x, int y, int pointer) {
        super.checkHoverInput(x, y, pointer);
        // The first hover of a drag records where both lists were, so each later move is measured
        // from that base and not added up over time.
        if (!scrollSaved) {
            savedListScroll = listScroll;
            savedInfoScroll = infoScroll;
            scrollSaved = true;
        }
        if (GameCanvas.isPointerInRect(screenWidth / 2 - 85, menuY + 29, 170, 78, pointer)) {
            // Dragging upward (y below touchDownY) increases the target, which scrolls the list
            // content up. The area matches the grid frame drawn in paint.
            listScrollTarget = savedListScroll + (GameCanvas.touchDownY[pointer] - y);
            // The floor runs last, so a list shorter than its frame keeps the target at 0.
            if (listScrollTarget > listScrollMax) {
                listScrollTarget = listScrollMax;
            }
            if (listScrollTarget < 0) {
                listScrollTarget = 0;
            }
        }
        // This area matches the info block drawn at menuY+103.
        if (GameCanvas.isPointerInRect(screenWidth / 2 - 85, menuY + 103, 170, 78, pointer)) {
            infoScrollTarget = savedInfoScroll + (GameCanvas.touchDownY[pointer] - y);
            if (infoScrollTarget < 0) {
                infoScrollTarget = 0;
            }
            // With menuWidth 210 this cap is 8360.
            if (infoScrollTarget > menuWidth * 40 - 40) {
                infoScrollTarget = menuWidth * 40 - 40;
            }
        }
    }

    @Override
    public void processItems(int x, int y, int pointer) {
        super.processItems(x, y, pointer);
    }

    @Override
    public void updateSlots(int x, int y, int pointer) {
        super.updateSlots(x, y, pointer);
        // A release ends the drag, so the next hover captures a fresh scroll base.
        scrollSaved = false;

        if (GameCanvas.isPointerInRect(toggleX, toggleY, 150, 150, pointer)) {
            showingDetails = !showingDetails;
        }

        if (GameCanvas.isPointerInRect(menuX, menuY, 170, 120, pointer)) {
            // Converts the tap to grid coordinates using the scroll target, not the eased
            // position. With scroll 0, a tap at menuY+70 and menuX+100 gives row 50/40 = 1 and col
            // 92/40 = 2, which is index 6. Integer division truncates, so the 8-pixel left margin
            // still maps to col 0.
            int pointerY = listScrollTarget + y - menuY - 20;
            int pointerX = x - menuX - 8;
            int row = pointerY / cellSize;
            int col = pointerX / cellSize;
            int tappedIndex = columns * row + col;
            // An out-of-range tap keeps the old selection, but selectCurrentItem still refreshes
            // it.
            if (tappedIndex >= 0 && tappedIndex < visibleItems.size()) {
                selectedIndex = tappedIndex;
            }
           selectCurrentItem();
        }
    }



    @Override
    public void paint(Painter painter) {
        super.paint(painter);
        // The frame, the grid origin and the info origin match the hit areas checked in
        // checkHoverInput.
        painter.drawNinePatchV(MapPanel.popupFramesFourth, ScreenLayout.scaledWidth / 2 - 85, menuY + 23, 170, 78, 22, 3832504, false);
        drawItemGrid(painter, menuX, menuY + 29, visibleItems, selectedIndex);
        drawSelectedInfo(painter, menuX, menuY + 103);
        drawBase(painter);
    }

    @Override
    public void openFrom(MapPanel map) {
        super.openFrom(map);
        // Only the targets are reset, so an open list eases back to the top rather than jumping.
        listScrollTarget = 0;
        infoScrollTarget = 0;
        // Buttons are rebuilt before selectCurrentItem, because rebuildInfoLabels reads their
        // actions.
        createButtons();
        selectCurrentItem();
        needsLayout = 1;
    }

    public void requestClose() {
        transitioning = true;
    }

    /**
     * Each button asks for confirmation showing the current item's price, then shows a waiting
     * message and sends the item command. The final byte is 0 for primary currency and 1 for
     * secondary.
     */
    public void createButtons() {
        goldBuyButton = new MenuItem(Strings.buyWithPrimaryLabel(), new Action() {
            @Override
            public void perform() {
                GameCanvas.showConfirmDialog(Strings.confirmPrefix() + currentItem.goldPrice + Strings.primaryCurrency(), new Action() {
                    @Override
                    public void perform() {
                        GameCanvas.showMessage(Strings.waitingMessage());
                        Client.getInstance().sendItemCommand((byte) 0,null,(short)getSelectedItem().extra,(byte)0);
                    }
                });

            }
        }, null);
        gemBuyButton = new MenuItem(Strings.buyWithSecondaryLabel(), new Action() {
            @Override
            public void perform() {
                GameCanvas.showConfirmDialog(Strings.confirmPrefix() + currentItem.gemPrice + Strings.secondaryCurrency(), new Action() {
                    @Override
                    public void perform() {
                        GameCanvas.showMessage(Strings.waitingMessage());
                       Client.getInstance().sendItemCommand((byte) 0,null,(short)getSelectedItem().extra,(byte)1);
                    }
                });
            }
        }, null);
    }

    /**
     * Vector.elementAt throws when the index is out of range, including on an empty list.
     */
    public Item getSelectedItem() {
        return (Item)visibleItems.elementAt(selectedIndex);
    }


}
