/*
 * Shows the shared item list EquipScreen.allItems as a scrolling grid of cells. The player selects
 * cells, marks items for sale (with a quantity popup for stacks), and sends sell, use and drop
 * commands through Client. openFrom calls reload, which counts grid rows, rebuilds the buttons and
 * caches details of the selected item. Each frame, update eases the static scroll position, and
 * paint draws the body, the status text, the grid and any popup. Touches drag the scroll target in
 * checkHoverInput or hit cells and popup arrows in updateSlots. The per-item marked and quantity
 * flags carry the sell selection until sellSelected or clearSelection resets them.
 */
package app.clan;

import app.core.Painter;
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
import game.ui.Rect;
import game.ui.Strings;
import game.ui.TextRenderer;
import java.util.Vector;
import pack.Point;

public class InventoryScreen extends OverlayScreen {
    int allItemCount = 0;
    /**
     * Cells per grid row; the constructor sets it to 4 or 8, and reload divides the item count by
     * it to get the number of rows.
     */
    int columnCount = 8;
    private Vector emptyList = new Vector();

    MenuItem confirmButton;
    MenuItem sellButton;
    MenuItem useButton;
    MenuItem menuButton;
    MenuItem closeButton;
    int popupIndex;

    /**
     * Index into EquipScreen.allItems of the highlighted cell; getSelectedItem and
     * refreshSelection read it without a bounds check, so it must stay within 0..size-1 while the
     * list is non-empty.
     */
    public int selectedIndex;
    /**
     * Running count of marked items; sellSelected adds to it to size its arrays, and
     * clearSelection resets it to zero.
     */
    int selectedCount;
    /**
     * scrollPos captured once at the start of a drag; checkHoverInput adds the finger travel to
     * it.
     */
    int dragStartY = 0;
    boolean dragging = false;

    Rect scroller = new Rect(0, 1);
    /**
     * Amount chosen in the quantity popup; it is copied into the selected item's quantity each
     * time an arrow is tapped.
     */
    int sellQuantity = 1;
    boolean hasStackItem = false;
    /**
     * True while the quantity popup is open: touches go to the popup arrows, update hides the left
     * slot, and confirm and close close the popup instead of doing their normal actions.
     */
    boolean sellMode;
    /**
     * Holds the number of grid rows, ceil(count / columnCount), not screens of rows.
     */
    int pageCount;
    MenuButton bottomBar;

    String itemLines;
    String itemDescription;
    String expiryText;

    Item currentItem;
    /**
     * scrollOffset is the target and scrollPos the drawn offset; scrollRemainder keeps sixteenths
     * between frames. They are static, so every instance shares them.
     */
    static int scrollOffset;
    static int scrollPos;
    static int scrollRemainder;
    static int scrollVelocity;
    private int cellInsetX;
    private int cellInsetY;
    int cellSize;
    /**
     * Upper clamp for scrollPos, recomputed by update from the row count.
     */
    static int scrollMax;

    /**
     * Centres a 180-wide window. Both layouts fill the same 160 px grid width, as 4 columns of 40
     * px or 8 columns of 20 px, which matches the 160-wide hit area used in updateSlots.
     */
    public InventoryScreen() {
        this.menuX = (GameCanvas.screenWidth / 2) - 85;
        this.menuY = ((GameCanvas.screenHeight - MapPanel.buttonHeight) / 2) - 85;
        this.menuWidth = 180;
        title = Strings.inventoryTitle();

        computeLayout();
        int size;
        if(GameCanvas.initialized) {
            // column count
            this.columnCount = 4;
            // offset X
            this.cellInsetX = this.itemHeight / 4;
            this.cellInsetY = 5;
            size = 40;
        } else {
            this.columnCount = 8;

            this.cellInsetX = 0;
            this.cellInsetY = 0;
            size = 20;
        }

        this.cellSize = size;
        label = "Inventory screen!";
    }

    /**
     * Creates the five menu items with actions bound to this screen, then replaces the item list
     * with two buttons. The menu button sits at the bottom left, and bottomBar sits at the bottom
     * right, first bound to close. Confirm later rebinds bottomBar to sell, and clearSelection
     * rebinds it to close.
     */
    public void buildButtons() {
        sellButton = new MenuItem(Strings.sellLabel(), new Action() {
            @Override
            public void run() {
                InventoryScreen.this.sellSelected();
            }
        });
        useButton = new MenuItem(Strings.useLabel(), new Action() {
            @Override
            public void run() {
                String message;
                // Non-stack items only show their bonus text. For stack items whose description
                // starts with the special prefix, the server is told to use the item, and the
                // method returns before any description is shown.
                if (!InventoryScreen.this.getSelectedItem().showStack) {
                    message = InventoryScreen.this.getSelectedItem().describeBonuses();
                } else {
                    if (InventoryScreen.this.getSelectedItem().description.startsWith(Strings.specialPrefix())) {
                        GameCanvas.showMessage(Strings.useMessage());
                        // price is narrowed to a byte, so values above 127 wrap, for example 200
                        // becomes -56.
                        Client.getInstance().useItem((byte) InventoryScreen.this.getSelectedItem().price, (byte) 1, (byte)-1);

                        return;
                    }

                    message = InventoryScreen.this.getSelectedItem().description;
                }

                GameCanvas.showMessage(message);
            }
        });
        confirmButton = new MenuItem(Strings.confirmLabel(), new Action() {
            @Override
            public void run() {

                // Outside sell mode, toggleSelected marks or unmarks the item and may open the
                // popup for a stack. Inside sell mode, the popup is closed instead. Afterwards, if
                // no popup is open and anything is marked, the bottom bar becomes the sell button.
                if(!InventoryScreen.this.sellMode) {
                    toggleSelected();
                } else {
                    sellMode = false;

                }
                if (!InventoryScreen.this.sellMode) {
                    int selected = InventoryScreen.this.countSelected();
                    if(selected > 0) {
                        bottomBar.setLabel(sellButton.getLabel());
                        bottomBar.setAction(sellButton.getAction());
                    }
                }
            }
        });
        closeButton = new MenuItem(Strings.closeLabel(), new Action() {
            @Override
            public void run() {
                // Outside sell mode this returns to the bag panel from the HUD; inside it, the
                // popup closes and the selected item is unmarked.
                if (!InventoryScreen.this.sellMode) {
                    EquipScreen bagPanel = GameCanvas.bagPanel;
                    bagPanel.transitioning = false;
                    bagPanel.openFrom(GameCanvas.hudPanel);
                } else {
                    InventoryScreen.this.sellMode = false;
                    Item item = InventoryScreen.this.getSelectedItem();
                    if (item != null) {
                        item.marked = false;
                    }

                }
            }
        });

        menuButton = new MenuItem("Menu", new Action() {
            @Override
            public void run() {
                // The menu overlay offers sell, use and confirm, opened at entry 0.
                Vector entries = new Vector();
                entries.addElement(sellButton);
                entries.addElement(useButton);
                entries.addElement(confirmButton);
                GameCanvas.gameOverlay.open(entries, 0);
            }
        });
        // Clearing first means repeated reload calls leave exactly two buttons instead of adding
        // more each time.
        this.items.clear();
        MenuButton menuBar = new MenuButton(this.menuButton, new Point(10, ScreenLayout.scaledHeight - 22 - 5));
        // Buttons are 22 px high, 5 px above the bottom edge; the right one is placed 62 px plus a
        // 5 px margin in from the right edge.
        this.bottomBar = new MenuButton(this.closeButton, new Point(ScreenLayout.scaledWidth - 62 - 5, ScreenLayout.scaledHeight - 22 - 5));
        this.items.add(menuBar);
        this.items.add(this.bottomBar);
    }

    /**
     * Caches the selected item's lines, display name and expiry label for paint; the expiry is
     * cast to int, so any fraction is dropped. The list must be non-empty and selectedIndex in
     * range before this is called.
     */
    public void refreshSelection() {
        this.currentItem = EquipScreen.allItems.elementAt(this.selectedIndex);
        this.itemLines = this.currentItem.buildLines();
        this.itemDescription = this.currentItem.displayName;
        this.expiryText = Strings.expiryLabel() + ": " + (int)this.currentItem.expiry;
        this.scroller.originX = 0;
    }

    /**
     * Linear search by id that logs every id it passes; it returns the first match or null and
     * refreshes allItemCount as a side effect.
     */
    public Item findItem(int key) {
        this.allItemCount = EquipScreen.allItems.size();

        for(int i = 0; i < this.allItemCount; ++i) {
            Item item = EquipScreen.allItems.elementAt(i);
            MathUtil.log("DB KEY E= " + item.id);
            if (item.id == key) {
                return item;
            }
        }

        return null;
    }

    public Item getSelectedItem() {
        this.allItemCount = EquipScreen.allItems.size();
        // Returns null only for an empty list; a non-empty list is indexed directly by
        // selectedIndex.
        return this.allItemCount > 0 ? EquipScreen.allItems.elementAt(this.selectedIndex) : null;
    }

    /**
     * Resets the selection to the first cell. The scroll reset tests the count left from the
     * previous call, because the count is refreshed only afterwards. Row count example: 10 items
     * in 4 columns gives 10/4 = 2, and the remainder 2 adds one row for 3. refreshSelection is
     * skipped for an empty list because it would index element 0.
     */
    public void reload() {
        this.selectedIndex = 0;
        this.dirty = false;
        if(this.allItemCount == 0) {
            InventoryScreen.scrollOffset = 0;
        }

        this.allItemCount = EquipScreen.allItems.size();
        this.pageCount = this.allItemCount / this.columnCount;
        if(this.allItemCount % this.columnCount != 0) {
           this.pageCount += 1;
        }
        this.selectedItem = 0;
        this.buildButtons();

        if(this.allItemCount == 0) {
            return;
        }

        this.refreshSelection();
    }

    // eases scrollPos toward scrollOffset, keeping the fractional part in 1/16 steps
    public void updateScroll() {
        int step;
        // Each frame closes a quarter of the gap, in sixteenths. Example: target 100, position 0:
        // step = 400, position moves 25, remainder 0. Next frame: (100-25)*4 = 300, position moves
        // 18 to 43, remainder 300 & 15 = 12. The arithmetic shift and the mask also carry
        // fractions correctly for negative steps: -5 gives -1 and 11.
        if(InventoryScreen.scrollPos != InventoryScreen.scrollOffset) {
          step = scrollOffset;
          step = step - scrollPos;
          step <<= 2;
          scrollVelocity = step;
          step += scrollRemainder;
          InventoryScreen.scrollPos += step >> 4;
          scrollRemainder = step & 15;
        }

        // The maximum is applied first, so when the grid is shorter than the view and scrollMax is
        // negative, the later clamp still leaves the position at 0.
        if(InventoryScreen.scrollPos > InventoryScreen.scrollMax) {
            InventoryScreen.scrollPos = InventoryScreen.scrollMax;
        }
        if(InventoryScreen.scrollPos < 0) {
            InventoryScreen.scrollPos = 0;
        }
    }

    /**
     * Counts marked items in the shared list without touching selectedCount.
     */
    public int countSelected() {
        int count = 0;
        for(int i = 0; i < EquipScreen.allItems.size(); ++i) {
            Item item = EquipScreen.allItems.elementAt(i);
            if(item.marked) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Draws a 150x60 frame centred on posX,posY with a title and the current sellQuantity. The two
     * arrow tiles shift by frameCounter % 3, that is 0 to 2 px, in opposite directions to animate
     * them.
     */
    public void drawQuantityPopup(int index, int posX, int posY, Painter g) {
        MapPanel.drawFrame(posX - 75, posY - 30, 150, 60, g);
        TextRenderer.font.drawString(g, Strings.quantityTitle(), GameCanvas.screenOrientation, posY - 15, 2);
        TextRenderer.font.drawString(g, sellQuantity + " " + Strings.quantityUnit(), posX, posY + 18 - 15, 2);
        g.drawTile(GameScreen.toggleImages[3], 0, 0, 13, 11, 4, posX - 40 + (GameCanvas.frameCounter % 3), posY + 20 - 15, 0, true);
        g.drawTile(GameScreen.toggleImages[3], 0, 0, 13, 11, 7, posX + 30 - (GameCanvas.frameCounter % 3), posY + 20 - 15, 0, true);
    }

    /**
     * Clips to the grid window and shifts drawing up by scrollPos. Items are laid out left to
     * right and wrap after columnCount cells; for example, index 9 with 4 columns lands in row 2,
     * column 1.
     */
    public void drawItemGrid(Painter g, int x, int y) {

        g.setBounds(x - 2, y - 2, 170, 105);
        g.translate(0, -InventoryScreen.scrollPos);
        g.setColor(16767817);
        this.allItemCount = EquipScreen.allItems.size();
        int column = 0;
        int row = 0;

        for(int i = 0; i < this.allItemCount; ++i) {
            Item item = EquipScreen.allItems.elementAt(i);

            int posX = x + column * this.cellSize + this.cellInsetX;
            int posY = y + row * this.cellSize + this.cellInsetY;
            if(i == this.selectedIndex) {
                int texSize = GameCanvas.initialized ? 40 : 20;
                int texX = (posX - (GameCanvas.initialized ? 12 : 2));
                int texY = posY - (GameCanvas.initialized ? 12 : 2);
                g.drawTexture(texX, texY, texSize, texSize, true);

                // In the 8-column layout, the scroll target follows the selection, so the selected
                // row settles about 55 px below the grid top.
                if(!GameCanvas.initialized) {
                    InventoryScreen.scrollOffset = posY - (y + 55);
                }
            }

            if(item.marked) {
                g.setColor(5612786);
                g.drawTexture((posX), (posY), 16, 16, true);
            }

            item.draw(g, posX, posY, true);
            // Non-stack items get 3 - cost dots spaced 4 px apart, black on the selected cell; a
            // cost of 3 or more draws none.
            if(!item.showStack) {
                int dot = 0;

                while(true) {
                    if(dot >= 3 - item.cost) {
                        break;
                    }
                    if(i != this.selectedIndex) {
                        g.setColor(16377901);
                    } else {
                        g.setColor(0);
                    }

                    g.drawTexture((posX + dot * 4), (posY), 2, 2, true);
                    ++dot;
                }
            }

            ++column;
            if(column == this.columnCount) {
                row += 1;
                column = 0;
            }
        }

        // Resets the clip and undoes the translation by the painter's current offset, so that
        // later drawing in paint is not shifted.
        g.setBounds(0, 0, 1000, 1000);
        g.translate(0, -g.getOffsetY());
    }



    /**
     * Non-stack items match on id and stack items on price. Only the first match is reduced; at
     * zero or below it is removed from the shared list, which shifts later elements down by one.
     */
    public void consumeItem(int itemKey, int amount) {
        this.allItemCount = EquipScreen.allItems.size();

        for(int i = 0; i < this.allItemCount; ++i) {
            Item item = EquipScreen.allItems.elementAt(i);
            if(!item.showStack) {
                if( item.id == itemKey ) {
                    item.stackCount -= amount;
                    if(item.stackCount <= 0) {
                       item.stackCount = 0;
                       EquipScreen.allItems.removeElement(item);
                    }
                    return;
                }
            } else if( item.price == itemKey ) {
                item.stackCount -= amount;
                if( item.stackCount <= 0) {
                    item.stackCount = 0;
                    EquipScreen.allItems.removeElement(item);
                }
                return;
            }
        }
    }


    public void confirmUse(String message) {
        // The yes branch sends item command 2, shows a timed message with code 19 and resets the
        // selection. The no branch only closes the dialog and resets the index.
        GameCanvas.showChoiceDialog(message, new Action() {
            @Override
            public void run() {
                Client.getInstance().sendItemCommand((byte)2, null, (short)-1, (byte)-1);
                GameCanvas.showTimeoutWithCode(Strings.useMessage(), 19);
                InventoryScreen.this.selectedIndex = 0;
                InventoryScreen.this.selectedCount = 0;
            }
        }, new Action() {
            @Override
            public void run() {
                GameCanvas.closeDialog();
                InventoryScreen.this.selectedIndex = 0;
            }
        });
    }

    /**
     * Requires buildButtons to have run, since it rebinds bottomBar to the close action.
     */
    public void clearSelection() {
        this.allItemCount = EquipScreen.allItems.size();
        for(int i = 0; i < this.allItemCount; ++i) {
            EquipScreen.allItems.elementAt(i).marked = false;
            EquipScreen.allItems.elementAt(i).quantity = 0;
        }
        this.selectedCount = 0;
        bottomBar.setLabel(closeButton.getLabel());
        bottomBar.setAction(closeButton.getAction());
    }

    @Override
    public void checkHoverInput(int x, int y, int pointerIndex) {
        super.checkHoverInput(x, y, pointerIndex);
        if(!GameCanvas.isPointerInRect(x, y, 150, 60, pointerIndex)) {
            this.sellMode = false;
        }
        if(this.sellMode) {
            return;
        }

        // dragStartY is captured once per gesture; updateSlots clears dragging on release.
        if(!this.dragging) {
            this.dragStartY = InventoryScreen.scrollPos;
            this.dragging = true;
        }

        InventoryScreen.scrollOffset = this.dragStartY + (GameCanvas.touchDownY[pointerIndex] - y);
        if(InventoryScreen.scrollOffset < 0) {
            InventoryScreen.scrollOffset = 0;
        }

        if(InventoryScreen.scrollOffset > this.pageCount * 40 - 40) {
            InventoryScreen.scrollOffset = this.pageCount * 40 - 40;
        }
    }


    @Override
    public void processItems(int x, int y, int pointerIndex) {
        super.processItems(x, y, pointerIndex);
    }

    @Override
    public void updateSlots(int x, int y, int pointerIndex) {
        this.dragging = false;
        super.updateSlots(x, y, pointerIndex);
        if(!GameCanvas.isPointerInRect(x, y, 150, 60, pointerIndex)) {
            this.sellMode = false;
        }

        if(this.sellMode) {
            if(!GameCanvas.isPointerInRect(x - 75, y - 30, 150, 60, pointerIndex)) {
                this.sellMode = false;
            } else {
                Item selectedItem = this.getSelectedItem();
                if( GameCanvas.isPointerInRect(GameCanvas.screenWidth/2 - 100, GameCanvas.screenHeight/2 - 100, 100, 200, pointerIndex) ) {
                    // Decrement example for a stack of 12: 10, then 5, then 0. Reaching 0 unmarks
                    // the item.
                    this.sellQuantity = selectedItem.stackCount > 5 ? this.sellQuantity - 5 : this.sellQuantity - 1;
                    if( this.sellQuantity <= 0) {
                        selectedItem.marked = false;
                        this.sellQuantity = 0;
                    }
                    selectedItem.quantity = this.sellQuantity;
                }
                if( GameCanvas.isPointerInRect(GameCanvas.screenWidth/2, GameCanvas.screenHeight/2 - 100, 100, 200, pointerIndex) ) {
                    // For stacks over 5, the first step from 1 is 4, so values run 1, 5, 10, and
                    // an overshoot takes 5 back; for a stack of 12, 10 + 5 = 15 falls back to 10.
                    // Smaller stacks step by 1 up to the stack size.
                    if(selectedItem.stackCount > 5) {
                        int step = 5;
                        if(this.sellQuantity ==1) {
                            step = 4;
                        }

                        this.sellQuantity += step;
                        if(this.sellQuantity > selectedItem.stackCount) {
                            this.sellQuantity -= 5;
                        }
                    } else {
                        if(this.sellQuantity >= selectedItem.stackCount) {
                            this.sellQuantity = selectedItem.stackCount;
                        } else {
                            ++this.sellQuantity;
                        }
                    }

                    selectedItem.quantity = this.sellQuantity;
                    selectedItem.marked = true;
                }
            }
        } else if(GameCanvas.isPointerInRect(this.menuX, this.menuY, this.menuHeight, this.menuWidth, pointerIndex)) {
            int itemGridX = GameCanvas.screenWidth / 2 - 78;
            int itemGridY = this.menuY + 29;
            if(GameCanvas.isPointerInRect(itemGridX, itemGridY, 160, 120, pointerIndex)) {
                int scrollOffset = (InventoryScreen.scrollOffset + y) - itemGridY;
                // row * columns + column of the touched cell
                int cellIndex = (scrollOffset /  this.cellSize)  * this.columnCount + (x - itemGridX - 8) /  this.cellSize;
                MathUtil.log("Inventory aa  (e.sellected) == " + cellIndex);
                if(cellIndex == -1) {
                    return;
                }

                // Tapping the already selected cell runs confirm; if that opened the popup, the
                // bottom bar becomes confirm so the next press closes it.
                if(cellIndex == this.selectedIndex) {
                    confirmButton.getAction().run();
                    if(this.sellMode){
                        bottomBar.setLabel(confirmButton.getLabel());
                        bottomBar.setAction(confirmButton.getAction());
                    } else {
                        this.countSelected();
                    }
                }
                // The index is clamped to the item range before refreshSelection reads it. An empty
                // list has nothing to select.
                if(this.allItemCount == 0) {
                    return;
                }
                // A touch past the last item, for example cell 9 with 7 items, ends up selecting
                // index 6.
                this.selectedIndex = cellIndex;
                if( this.selectedIndex < 0) {
                    selectedIndex = 0;
                }
                if( selectedIndex > allItemCount - 1) {
                    selectedIndex = allItemCount - 1;
                }
                this.refreshSelection();
            }
        }

    }

    @Override
    public void paint(Painter g) {
        super.paint(g);

        // window body
        g.setColor(3832504);
        g.drawNinePatchV(MapPanel.popupFramesFourth, (GameCanvas.screenWidth / 2) - 85, menuY + 23, 170, (85 + 30), 22, 3832504, false);
        PlayerEquipment equipment = Prefs.currentScene;
        String status = Strings.statusLabel() +": " + equipment.gold +  Strings.statusMiddle() + "-" + equipment.gems + Strings.statusSuffix();
        TextRenderer.font.drawString(g, status, (GameCanvas.screenWidth / 2) + 0, menuY + 160 , 3);
        TextRenderer.font.drawString(g, this.itemDescription, (GameCanvas.screenWidth / 2) + 0, menuY + 142, 3);
        TextRenderer.boldFont.drawStringAligned(g,  " ", this.menuX, this.menuY + 12, 2, false);
        drawItemGrid(g, (GameCanvas.screenWidth / 2) - 78, menuY + 29);
        if(this.sellMode) {
            drawQuantityPopup(this.popupIndex, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, g);
        }
        drawBase(g);

    }

    @Override
    public void openFrom(MapPanel panel) {
        super.openFrom(panel);
        this.reload();
    }

    @Override
    public void update() {
        super.update();
        InventoryScreen.scrollMax = pageCount * cellSize - 110;
        updateScroll();
        this.leftSlot = this.sellMode ? null : this.menuButton;
    }

    public void confirmDrop(String message) {
        // Both answers clear the selection. Yes first sends multi command 1 with no arrays, and
        // clears before closing the dialog.
        GameCanvas.showChoiceDialog(message, new Action() {
            @Override
            public void run() {
                Client.getInstance().sendMultiCommand((byte)1, (byte)-1, null, null);
                InventoryScreen.this.clearSelection();
                GameCanvas.closeDialog();
            }
        }, new Action() {
            @Override
            public void run() {
                GameCanvas.closeDialog();
                InventoryScreen.this.clearSelection();
            }
        });
    }

    /**
     * Adds the marked count to selectedCount and sizes both arrays from the total. Stack items are
     * identified by price and others by id, and quantities are narrowed to bytes. Example: a
     * marked stack with price 3 and quantity 5 plus a marked single item with id 40 gives one
     * multi command. With no stack items marked, each id is sent in its own item command. Items
     * are unmarked as they are collected, and clearSelection then resets everything.
     */
    public void sellSelected() {
        this.allItemCount = EquipScreen.allItems.size();
        if(this.allItemCount <= 0) {
            return;
        }

        this.hasStackItem = false;
        this.allItemCount = EquipScreen.allItems.size();
        for(int i = 0; i < EquipScreen.allItems.size(); ++i) {
            if(EquipScreen.allItems.elementAt(i).marked) {
                ++this.selectedCount;
            }
        }

        int count = this.selectedCount;
        int[] ids = new int[count];
        byte[] quantities = new byte[count];
        int index = 0;

        int i;
        for(i = 0; i < this.allItemCount; ++i) {
            Item item = EquipScreen.allItems.elementAt(i);
            if(item.marked) {
                if(item.showStack) {
                    this.hasStackItem = true;
                    ids[index] = item.price;
                } else {
                    ids[index] = item.id;
                }

                quantities[index] = (byte)item.quantity;
                ++index;
                item.marked = false;
            }
        }
        if(this.hasStackItem) {
            Client.getInstance().sendMultiCommand((byte)0, (byte)this.selectedCount, ids, quantities);
        } else {
            for (i = 0; i < count; ++i) {
                Client.getInstance().sendItemCommand((byte)1, new int[] {ids[i]}, (short)-1, (byte)-1);
            }
        }
        this.clearSelection();
        this.selectedCount = 0;
    }


    /**
     * Every toggle resets the item's quantity to 1. A stack larger than 1 is marked and opens the
     * popup at quantity 1, while a single item just flips its mark.
     */
    public void toggleSelected() {
        this.allItemCount = EquipScreen.allItems.size();
        if(this.allItemCount == 0) {
            return;
        }
        Item selectedItem = this.getSelectedItem();
        if(selectedItem != null ) {
            int quantity = selectedItem.stackCount;
            selectedItem.quantity = 1;
            if(quantity > 1) {
                this.sellMode = true;
                this.sellQuantity = 1;
                selectedItem.marked = true;
            } else {
                selectedItem.marked = (!selectedItem.marked);
            }

        }
    }
}
