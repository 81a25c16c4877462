/*
 * Runs a pop-up list of MenuItem rows placed above the bottom of the screen. open or openAt sizes
 * and places the box from the labels and screen size, and resets selection and scroll. handleKeys,
 * onDrag and onRelease then move the selection, set the scroll target or run the selected action.
 * update eases scrollPos toward targetScroll and settles bottom onto top, which paint needs before
 * it draws any row. The scroll fields are static, so all menu instances share one scroll state.
 */
package game.ui;

import app.clan.MapPanel;
import app.core.Painter;
import app.ui.GameCanvas;
import dialog.MenuItem;
import pack.Point;

import java.util.Vector;

public class ScrollMenu {
    public static int targetScroll;
    public static int scrollPos;
    public static int subPixel;
    public static int scrollDelta;
    public static int maxScroll;
    public boolean shown;
    public Vector items;
    public int selected;
    public int left;
    public int top;
    public int width;
    public int height;
    public int bottom;
    public int padding;
    int savedScroll = 0;
    boolean dragging = false;

    private void layout(Vector vector, int align, Point point) {
        this.items = vector;
        int size;
        // Rows get 10 extra pixels of spacing only once GameCanvas is initialized.
        if (GameCanvas.initialized) {
            this.padding = 10;
        } else {
            this.padding = 0;
        }
        this.width = 0;
        this.height = 0;
        for (int i = 0; i < vector.size(); ++i) {
            size = TextRenderer.menuFont.stringWidth(((MenuItem) vector.elementAt(i)).label);
            if (size > this.width) {
                this.width = size;
            }
            this.height += MapPanel.labelHeight + this.padding;
        }
        // A widest label of 80 gives 90, which is then raised to the 115 minimum.
        this.width += 10;
        if (this.width < 115) {
            this.width = 115;
        }
        this.height += 4;
        size = this.height;
        // align 0 puts the box 2 pixels from the left edge, 1 puts it 2 pixels from the right
        // edge, and any other value centres it.
        if (align == 0) {
            this.left = 2;
        } else if (align == 1) {
            this.left = GameCanvas.screenWidth - this.width - 2;
        } else {
            this.left = (GameCanvas.screenWidth >> 1) - (this.width >> 1);
        }
        // top is measured up from the bottom of the screen: a 320-pixel screen, 3 rows of 30 and
        // padding 10 give height 94 and top 320 - 16 - 5 - 94 - 6 - 10 = 189.
        this.top = GameCanvas.screenHeight - 16 - 5 - size - 6 - this.padding;
        // bottom starts below top; paint shows rows only once update has made the two equal.
        this.bottom = GameCanvas.screenHeight - (MapPanel.labelHeight + this.padding);
        // Counts the rows that fit above a strip of buttonHeight; without initialization the count
        // is fixed at 7.
        int visibleRows = (GameCanvas.screenHeight - MapPanel.buttonHeight - 10) / (MapPanel.labelHeight + this.padding);
        if (!GameCanvas.initialized) {
            visibleRows = 7;
        }
        // Longer lists are cut to visibleRows rows, and the rest is reached by scrolling.
        if (vector.size() > visibleRows) {
            this.top = GameCanvas.screenHeight - (MapPanel.labelHeight + this.padding) * visibleRows - 31 - this.padding;
            size = (MapPanel.labelHeight + this.padding) * visibleRows;
            this.height = size + 4;
        }
        if (GameCanvas.screenHeight < 200 && !GameCanvas.initialized) {
            this.top += 10;
        }
        this.shown = true;
        this.selected = 0;
        // maxScroll is the height of the rows that don't fit: 10 items, 7 visible and 30-pixel
        // rows give 90, and short lists clamp to 0.
        this.maxScroll = this.items.size() * (MapPanel.labelHeight + this.padding) - (MapPanel.labelHeight + this.padding) * visibleRows;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        ScrollMenu.targetScroll = 0;
        ScrollMenu.scrollPos = 0;
        // A given point overrides only top; height, bottom and maxScroll keep the values computed
        // above.
        if (point != null) {
            this.top = point.getY();
        }
    }

    public void updateScroll() {
        if (ScrollMenu.scrollPos != ScrollMenu.targetScroll) {
            // eases towards the target using 4 bits of sub-pixel precision
            ScrollMenu.scrollDelta = ScrollMenu.targetScroll - ScrollMenu.scrollPos << 2;
            // The gap shifted left by 2, plus the carried fraction, then shifted right by 4, moves
            // a quarter of the gap per call. A target of 100 from 0 steps by 25, then 18 with 12
            // carried, while the low 4 bits feed the next call.
            int step = ScrollMenu.scrollDelta + ScrollMenu.subPixel;
            ScrollMenu.scrollPos += step >> 4;
            ScrollMenu.subPixel = step & 0xF;
        }
    }

    /**
     * The first call of a drag records the scroll position. Dragging up d pixels from the
     * touch-down point sets the target d above that position, clamped to 0..maxScroll.
     */
    public void onDrag(int x, int y, int pointer) {
        if (!this.dragging) {
            this.savedScroll = ScrollMenu.scrollPos;
            this.dragging = true;
        }
        ScrollMenu.targetScroll = this.savedScroll + (GameCanvas.touchDownY[pointer] - y);
        if (ScrollMenu.targetScroll > this.maxScroll) {
            ScrollMenu.targetScroll = this.maxScroll;
        }
        if (ScrollMenu.targetScroll < 0) {
            ScrollMenu.targetScroll = 0;
        }
        // With the first or last row selected, the position jumps straight to the target instead
        // of easing.
        if (this.selected == this.items.size() - 1 || this.selected == 0) {
            ScrollMenu.scrollPos = ScrollMenu.targetScroll;
        }
    }

    /**
     * Up (key 2) and down (key 8) move the selection with wrap-around. Keys 5/12 or hit regions
     * 2/0 run the selected action. Key 13 or hit region 1 clears shown without running anything.
     * Every path ends any drag and resets input.
     */
    public void handleKeys(int x, int y, int pointer) {
        // Inputs are checked in the order up, down, confirm, cancel, and only the first one found
        // acts.
        if (!GameCanvas.keyPressed[2] && !MapPanel.upPressed) {
            if (!GameCanvas.keyPressed[8] && !MapPanel.downPressed) {
                if (!GameCanvas.keyPressed[5] && !GameCanvas.keyPressed[12] && !MapPanel.isHitChecked((byte) 2, pointer, true) && !MapPanel.isHitChecked((byte) 0, pointer, true)) {
                    if (!GameCanvas.keyPressed[13] && !MapPanel.isHitChecked((byte) 1, pointer, true)) {
                        // With no recognised input, only the drag ends.
                        this.dragging = false;
                        MapPanel.resetInput();
                        return;
                    }
                    this.shown = false;
                    this.dragging = false;
                    MapPanel.resetInput();
                    return;
                }
                this.shown = false;
                // With no items the action is skipped, but shown is still cleared.
                if (this.items.size() > 0) {
                    ((MenuItem) this.items.elementAt(this.selected)).action.perform();
                }
                this.dragging = false;
                MapPanel.resetInput();
                return;
            }
            // Moving down past the last row wraps to 0, and moving up past row 0 wraps to the last
            // row.
            if (++this.selected > this.items.size() - 1) {
                this.selected = 0;
            }
        } else if (--this.selected < 0) {
            this.selected = this.items.size() - 1;
        }
        // Keeps the selected row two rows below the top of the view: selection 5 with 30-pixel
        // rows gives 90. The target is not clamped here, so selection 0 gives -60, which update
        // pulls back to 0 once the position nears it.
        ScrollMenu.targetScroll = this.selected * (MapPanel.labelHeight + this.padding) - (MapPanel.labelHeight + this.padding) * 2;
        this.dragging = false;
        MapPanel.resetInput();
    }

    /**
     * A tap inside the menu on an unselected row selects it. A second tap on the same row runs its
     * action. A release outside the menu clears shown.
     */
    public void onRelease(int x, int y, int pointer) {
        this.dragging = false;
        if (GameCanvas.isPointerInRect(this.left, this.top, this.width, this.height, pointer)) {
            this.dragging = false;
            // Rows are counted from bottom with the current target added: bottom 190, y 255,
            // target 0 and 30-pixel rows give row 2.
            int row = (y - this.bottom + ScrollMenu.targetScroll) / (MapPanel.labelHeight + this.padding);
            // The box's padding below the last row holds no row.
            if (row >= this.items.size()) {
                return;
            }
            if (this.selected != row) {
                this.selected = row;
            } else {
                // shown is cleared before the action runs, and any exception the action throws is
                // caught and dropped.
                try {
                    this.shown = false;
                    ((MenuItem) this.items.elementAt(this.selected)).action.perform();
                } catch (Exception ex) {
                }
            }
        } else {
            // A release outside the box closes the menu without running anything.
            this.shown = false;
        }
    }

    public void paint(Painter painter) {
        // Translating by the negated offsets cancels the painter's current offset before the frame
        // is drawn.
        int offsetX = -painter.getOffsetX();
        int offsetY = -painter.getOffsetY();
        painter.translate(offsetX, offsetY);
        // The frame reaches 2 pixels left of the box and 6 pixels above it, and is 12 pixels
        // taller than the box.
        MapPanel.drawFrame(this.left - 2, this.top - 6, this.width, this.height + 12, painter);
        painter.translate(this.left + 5, this.bottom + 2);
        // Clips the rows to the box, and the next translate lifts them by scrollPos so that
        // scrolling moves the list.
        painter.setBounds(-5, 0, this.width, this.height);
        painter.translate(0, -ScrollMenu.scrollPos);
        int rowShift;
        if (GameCanvas.initialized) {
            rowShift = 5;
        } else {
            rowShift = 0;
        }
        for (int i = 0; i < this.items.size(); ++i) {
            painter.setColor(0);
            // The highlight and labels appear only once top equals bottom, which update brings
            // about.
            if (i == this.selected && this.top == this.bottom) {
                painter.setColor(16767817);
                int boxHeight;
                int boxY;
                int boxWidth;
                if (!GameCanvas.initialized) {
                    boxHeight = MapPanel.labelHeight;
                    boxY = rowShift + (MapPanel.labelHeight + this.padding) * i;
                    boxWidth = this.width - 14;
                } else {
                    boxY = rowShift + (this.padding + MapPanel.labelHeight) * i - 4;
                    boxWidth = this.width - 14;
                    boxHeight = MapPanel.labelHeight + 8;
                }
                painter.drawTexture(0, boxY, boxWidth, boxHeight, false);
            }
            if (this.top == this.bottom) {
                // Row i's text sits at 3 + rowShift + i row heights: when initialized, 20-pixel
                // labels with padding 10 put row 2 at 3 + 5 + 60 = 68.
                TextRenderer.menuFont.drawString(painter, ((MenuItem) this.items.elementAt(i)).label, 5, 3 + rowShift + (MapPanel.labelHeight + this.padding) * i, 0);
            }
        }
        painter.translate(-painter.getOffsetX(), -painter.getOffsetY());
        // Widens the clip well past the screen so that later drawing is not cut by this menu's
        // bounds.
        painter.setBounds(-1000, -1000, 2000, 2000);
    }

    public void open(Vector vector, int align) {
        this.layout(vector, align, null);
    }

    public void openAt(Vector vector, int align, Point point) {
        this.layout(vector, align, point);
    }

    public void update() {
        this.updateScroll();
        if (this.bottom > this.top) {
            int step = this.bottom - this.top >> 1;
            if (step < 1) {
                step = 1;
            }
            this.bottom -= step;
        }
        // After every call bottom equals top, the state paint needs to show rows and onRelease
        // uses to map taps to rows.
        this.bottom = this.top;
        // When the position is below 0 and within 15 pixels of its target, the target becomes 0;
        // when it is above maxScroll and within 10, the target becomes maxScroll. Out-of-range
        // targets, such as those set by handleKeys, are thus returned to the edge once they are
        // reached.
        if (Math.abs(ScrollMenu.targetScroll - ScrollMenu.scrollPos) < 15 && ScrollMenu.scrollPos < 0) {
            ScrollMenu.targetScroll = 0;
        }
        if (Math.abs(ScrollMenu.targetScroll - ScrollMenu.scrollPos) < 10 && ScrollMenu.scrollPos > this.maxScroll) {
            ScrollMenu.targetScroll = this.maxScroll;
        }
    }
}
