/*
 * Clan registration overlay. Four labelled text fields sit on the left, and a scrollable grid of
 * logo cells on the right supplies the logo index sent with them. The constructor lays out the
 * centered menu and its three stacked bands, then fills the grid with 103 placeholder cells. open
 * must run before paint, update or input, because it creates listArea, the fields and the buttons.
 * Drags set targetScroll and updateLogic eases scrollPos toward it; drawItemGrid and updateSlots
 * convert between cells and pixels with the same 10 px inset and strides. The scroll and drag
 * fields are static, so every instance shares them.
 */
package app.clan;

import app.core.Painter;
import app.ui.GameCanvas;
import dialog.Client;
import dialog.MenuItem;
import game.ScreenLayout;
import game.ui.Action;
import game.ui.MathUtil;
import game.ui.MenuButton;
import game.ui.Strings;
import game.ui.TextField;
import game.ui.TextRenderer;
import pack.Point;
import pack.Rect;

import java.util.Vector;

public class SignUpScreen extends OverlayScreen {
    /**
     * Eased scrolling of the logo grid. targetScroll is where drags point, scrollPos is what is
     * drawn, and scrollFraction holds the leftover sixteenths.
     */
    private static int targetScroll;
    private static int scrollPos;
    private static int scrollFraction;
    private static int scrollVelocity;
    private static int maxScroll;

    /**
     * Number of grid rows, computed in setItems.
     */
    public static int pageCount;
    public static int cellSize;

    /**
     * Gaps between cells. The constructor sets them to 10 and 5, so with cellSize 32 the column
     * stride is 42 and the row stride 37.
     */
    static int cellGapX = 5;
    static int cellGapY = 5;

    public static int dragBaseScroll;
    public static boolean dragStarted;

    private TextField[] inputFields;
    private String[] fieldLabels;

    int selectedIndex;
    /**
     * Index of the field that holds focus. It starts at 0, so the first field shows focus before
     * any tap.
     */
    private byte focusedField;

    /**
     * Right half of the body band, which holds the logo grid; created in open.
     */
    Rect listArea;
    private Vector gridItems = new Vector();

    public int width = GameCanvas.screenWidth;
    Vector pendingItems = new Vector();

    int gridItemCount = 0;
    public int columns = 5;
    int lastFieldY;

    public SignUpScreen() {
        this.title = Strings.createClanTitle();
        itemCount = 12;
        itemHeight = 56;
        itemPadding = 32;
        this.computeLayout();
        // menuHeight acts as the horizontal extent and menuWidth as the vertical one, as the
        // centering on the next lines shows.
        menuWidth = screenHeight - (buttonHeight + 30) + 32;
        menuX = (screenWidth / 2) - (menuHeight / 2);
        menuY = (screenHeight / 2)  - (menuWidth / 2);


        cellGapX = 10;
        cellGapY = 5;
        cellSize = 32;

        // Only the count matters, because drawItemGrid draws appIcon for every element. 103 items
        // at 5 per row make 21 rows, so maxScroll is 21 * 37 less the body band's height inside its
        // 10 px insets.
        Vector v = new Vector();
        for (int i = 0; i < 103; i++) {
            v.addElement("");
        }

        // Three stacked bands, each menuHeight wide: a 20 px header, the body, and a 32 px footer
        // directly below the body.
        leftScroll = new Rect(menuX, menuY, menuHeight, 20);
        topScroll = new Rect(menuX, menuY + 20, menuHeight, menuWidth - 20 - 32);
        rightScroll = new Rect(menuX, topScroll.y() + topScroll.height(), menuHeight, 32);

        setItems(v);
    }

    /**
     * Draws a framed panel inset 5 px inside listArea, then lays the cells out 5 px further in, so
     * cells start 10 px from the list edge. Cells are placed row by row, columns per row, and
     * shifted up by scrollPos.
     */
    private void drawItemGrid(Painter painter, Vector items) {
        int left = listArea.x() + 5;
        int top = listArea.y() + 5;
        int width = listArea.width() - 10;
        int height = listArea.height() - 10;
        painter.drawNinePatchV(popupFramesFourth, left, top, width, height,22, 3832504, true);
        int padding = 5;
        top += padding;
        left += padding;
        width -= padding * 2;
        height -= padding * 2;
        // Clips to the inner area so scrolled cells never draw outside the frame.
        painter.setBounds(left, top, width, height);
        painter.translate(0, -scrollPos);

        painter.setColor(0xffdb49);
        int col = 0;
        int row = 0;
        for (int i = 0; i < items.size(); i++) {
            int x = left +  (cellSize + cellGapX) * col;
            int y = top + (cellSize + cellGapY) * row;

            if (selectedIndex == i) {
                // The selection outline covers the cell together with its right and bottom gaps.
                painter.drawRectOutline(x, y, cellSize + cellGapX, cellSize + cellGapY, true);
            }
            painter.drawImage(appIcon, x, y, Painter.flagSixteen | Painter.flagFour, true);

            col++;
            if (col == columns) {
                col = 0;
                row++;
            }
        }
        // Undoes the scroll translation and widens the clip again so later drawing in paint is
        // unaffected.
        painter.translate(0, -painter.getOffsetY());
        painter.setBounds(0, 0, 10000, 10000);
    }

    private void initFields() {
        int left = topScroll.x() + 10;
        int width = menuHeight/2 - slotCount - 20;
        this.inputFields = new TextField[4];
        for (int i = 0; i < this.inputFields.length; i++) {
            this.inputFields[i] = new TextField();
            this.inputFields[i].left = left;
            // Each field leaves one label row above it. With labelHeight 20, for example, field
            // tops fall 22, 62, 102 and 142 px below the body band's top.
            lastFieldY = topScroll.y() + labelHeight * 2 * (i + 1) - 18;
            this.inputFields[i].top = lastFieldY;

            this.inputFields[i].width = width;
            this.inputFields[i].height = labelHeight;
            this.inputFields[i].setFocused(false);
            this.inputFields[i].setMode(0);

            // The last field is two rows tall and shows its text wrapped.
            if (i == this.inputFields.length - 1) {
                this.inputFields[i].multiline = true;
                this.inputFields[i].visibleRows = 2;
                this.inputFields[i].height = labelHeight * 2;
            }
        }

        this.fieldLabels = new String[]{
                "Tên đội:",
                "Số điện thoại:",
                "Email:",
                "Giới thiệu:"
        };
        this.label = " SignUp screen!";
    }

    public void updateScroll() {
        if (scrollPos != targetScroll) {
            // Moves a quarter of the remaining distance per tick. For example, target 80 and
            // position 0 give velocity 320 and a step of 20, with no remainder.
            scrollVelocity = targetScroll - scrollPos << 2;
            scrollFraction += scrollVelocity;
            scrollPos += scrollFraction >> 4;
            scrollFraction &= 0xf;
        }

        // The position is clamped to maxScroll first and then to 0. When the grid fits and
        // maxScroll is negative, it ends at 0.
        if (scrollPos>maxScroll){
            scrollPos = maxScroll;
        }

        if (scrollPos < 0) {
            scrollPos = 0;
        }
    }

    public void setItems(Vector newItems) {
        this.selectedIndex = 0;
        // The old vector is emptied before its reference is replaced.
        this.gridItems.removeAllElements();
        this.gridItems = newItems;

        // Layout hook called before the count is taken; it is empty in this class.
        onLayout2();

        this.gridItemCount = this.gridItems.size();
        // Ceiling division. Example: 25 items at 5 per row gives 5 rows.
        pageCount = this.gridItemCount / columns;
        if (this.gridItemCount % columns != 0) {
            ++pageCount;
        }

        // Example from the constructor: 103 cells give 21 rows, so maxScroll is 21 * 37 = 777 less
        // the body height minus 20.
        maxScroll = pageCount * (cellSize + cellGapY) - (topScroll.height() - 20);
    }

    @Override
    public void updateLogic() {
        super.updateLogic();
        this.updateScroll();
    }

    @Override
    public void checkHoverInput(int x, int y, int pointer) {
        super.checkHoverInput(x, y, pointer);
        // Only pointers inside the list band scroll the grid.
        if (GameCanvas.isPointerInRect(listArea.x(), listArea.y(), menuHeight, topScroll.height(), pointer)) {
            if (!dragStarted) {
                dragBaseScroll = scrollPos - 10;
                dragStarted = true;
            }

            // Raising the finger above the touch-down point raises the target. The target is
            // clamped at 0 below and at the bound checked next.
            targetScroll = dragBaseScroll + (GameCanvas.touchDownY[pointer] - y);
            if (targetScroll < 0) {
                targetScroll = 0;
            }

            if (targetScroll > this.menuWidth * 40 - 40) {
                targetScroll = this.menuWidth * 40 - 40;
            }
        }

    }

    @Override
    public void processItems(int mouseX, int mouseY, int pointer) {
        super.processItems(mouseX, mouseY,  pointer);
    }


    @Override
    public void updateSlots(int mouseX, int mouseY, int pointer) {
        super.updateSlots(mouseX, mouseY,  pointer);
        // Release ends the drag, so the next move records a new base.
        dragStarted = false;

        int itemIndex = -1;
        if (GameCanvas.isPointerInRect(listArea.x(), listArea.y(), listArea.width(), listArea.height(), pointer)) {
            // The cells start 10 px in, as drawItemGrid draws them. Example: a tap 100 px into the
            // list gives column 90 / 42 = 2.
            int columnIndex = (mouseX - listArea.x() - 10) / (cellSize + cellGapX);
            int rowIndex = (scrollPos + mouseY - listArea.y() - 10) / (cellSize + cellGapY);
            itemIndex = rowIndex * columns + columnIndex;
        }

        // A tap outside the list, or past the last cell, keeps the previous selection.
        if (itemIndex < 0 || itemIndex >= this.gridItems.size()) {
        } else {
            this.selectedIndex = itemIndex;
        }

        int searchPosition;
        // Finds the first field under the pointer. The loop ends with the index equal to the
        // length when none is hit.
        for(searchPosition = 0; searchPosition < this.inputFields.length; ++searchPosition) {
            if (GameCanvas.isPointerInRect(this.inputFields[searchPosition].left, this.inputFields[searchPosition].top, this.inputFields[searchPosition].width, this.inputFields[searchPosition].height, pointer)) {
                break;
            }
        }

        // no field was hit
        if (searchPosition == this.inputFields.length) {
            searchPosition = -1;
        }

        // The hit field becomes focusedField, which update uses to restore focus.
        if (searchPosition != -1 && this.inputFields[searchPosition] != null) {
            this.focusedField = (byte)searchPosition;
            MathUtil.log("index_tfield " + searchPosition + "_" + this.focusedField);
            // Opens the field's editor and refills it with the field's current text.
            this.inputFields[searchPosition].openEditor();
            this.inputFields[searchPosition].setText(this.inputFields[searchPosition].getText());
        }

    }

    @Override
    public void paint(Painter painter) {
        super.paint(painter);
        drawItemGrid(painter, gridItems);
        for (int i = 0; i < this.inputFields.length; ++i) {
            if (this.inputFields[i] != null) {
                // Each label sits one labelHeight above its field.
                TextRenderer.mainFont.drawField(painter, this.fieldLabels[i], this.inputFields[i].left, this.inputFields[i].top - labelHeight, 0, false);
                this.inputFields[i].render(painter);
            }
        }

        // drawBase runs after the grid and fields, so it draws over them.
        drawBase(painter);
    }


    @Override
    public void open() {
        super.open();
        targetScroll = 0;
        // listArea starts at the horizontal center of the full width, spans menuHeight / 2 across,
        // and takes the body band's top and height.
        this.listArea = new Rect(width/2, topScroll.y(), menuHeight/2, topScroll.height());
        // createBackButton must run first, because the button list below places rightSlot.
        createBackButton();
        // The fields are recreated on every open, so typed text does not survive reopening.
        this.initFields();
        this.items.clear();
        // Register goes at bottom-left and Back at bottom-right, with the same offsets as the room
        // list's buttons.
        this.items.add(new MenuButton(new MenuItem(Strings.registerLabel(), new Action() {
            @Override
            public void run() {
                send();
            }
        }), new Point(5, ScreenLayout.scaledHeight - 22 - 5)));
        this.items.add(new MenuButton(this.rightSlot, new Point(ScreenLayout.scaledWidth - 62 - 5, ScreenLayout.scaledHeight - 22 - 5)));
    }

    /** Sends the four fields and the chosen logo; the server registers the clan. */
    private void send() {
        // Shows the wait message first, then sends the field texts as typed with the selected grid
        // index cast to short.
        GameCanvas.showRequestTimeout(Strings.waitMessage());
        Client.getInstance().createClan(this.inputFields[0].getText(), this.inputFields[1].getText(),
                this.inputFields[2].getText(), this.inputFields[3].getText(), (short) this.selectedIndex);
    }

    @Override
    public void update() {
        super.update();

        for(int i = 0; i < this.inputFields.length; ++i) {
            if (this.inputFields[i] != null) {
                this.inputFields[i].tick();
                // Reapplies focus every tick, so only the field at focusedField stays focused.
                if (this.focusedField == i) {
                    this.inputFields[i].setFocused(true);
                } else {
                    this.inputFields[i].setFocused(false);
                }
            }
        }

    }


    /**
     * Sets the inherited transitioning flag; the Back button reaches this through
     * createBackButton.
     */
    public void requestClose() {
        transitioning = true;
    }


    public void createBackButton() {
        this.rightSlot = new MenuItem(Strings.backLabel(), new Action() {
            @Override
            public void run() {
                SignUpScreen.this.requestClose();
            }
        });
    }


    /**
     * Hook that setItems calls before counting rows; it does nothing here.
     */
    public void onLayout2() {
    }
}
