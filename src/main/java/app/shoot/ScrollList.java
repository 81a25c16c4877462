/*
 * Shows a grid of item icons in a framed view that scrolls vertically, and turns pointer input
 * into scrolling and selection. The constructor derives the row count and the view size from the
 * items, columns and cell size. render draws each cell shifted by the scroll offset, highlights
 * the selected cell, and adds counts and a hint. It also records the origin that onDragStart and
 * onClick use for hit tests, so it must run before them. The scroll fields are static, so every
 * list shares one scroll position.
 */
package app.shoot;

import app.core.Painter;
import app.clan.MapPanel;
import app.ui.GameCanvas;
import game.ui.Action;
import game.ui.MathUtil;
import game.ui.TextRenderer;

public class ScrollList {
    public boolean scrollable;
    public int width;
    int height;
    public String hint;
    private Action listener;
    /**
     * Index of the highlighted cell; onClick only assigns indexes inside the items array.
     */
    public int selectedIndex;

    int count;
    int cellSize;
    int pad, cellPad;
    int iconInset = 4;
    int[] items;
    int rows, columns;
    private int labelX;
    private int labelY;
    int dragStart = 0;
    boolean dragging = false;

    /**
     * Icon cell size as passed in; cellSize adds cellPad to it.
     */
    int cellBase;
    int pageStep;
    /**
     * Static and shared by every instance; scrollRemainder keeps the sixteenths left over by the
     * easing in clampScroll.
     */
    static int scrollOffset, targetScroll, scrollRemainder,
            scrollDelta;
    /**
     * Set by render and read by the hit tests, so input before the first render tests against 0,0.
     */
    int originX, originY;

    public ScrollList(int[] items, int cellSize, int columns, int displayRows) {
        this.items = items;
        this.cellBase = cellSize;
        // Must follow the assignments of items and cellBase, because initLayout reads both.
        initLayout();
        this.columns = columns;
        // Ceiling division: 10 items in 4 columns gives 2, and the remainder of 2 raises it to 3
        // rows.
        rows = items.length / columns;
        if (items.length % columns != 0) {
            rows++;
        }
        // For example, cellBase 24 before initialization gives 24+16 = 40 per cell, so 4 columns
        // make a width of 160.
        int cellStep = this.cellBase + this.cellPad;
        width = cellStep * columns;
        height = cellStep * displayRows;
        if(GameCanvas.initialized) {
            height -= 2;
        }
        pageStep = cellStep * 2;
        scrollable = true;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    void initLayout() {
        count = items.length;
        pad = this.cellBase / 2;
        // Because this padding matches the 37 the other methods add, cellSize equals their step
        // unless GameCanvas.initialized changes after construction.
        cellPad = !GameCanvas.initialized ? 16 : 37;
        iconInset = !GameCanvas.initialized ? 0 : 9;
        cellSize = this.cellBase + this.cellPad;
    }

    public void tickScroll() {
        clampScroll();
    }

    public void clampScroll() {
        if (scrollOffset != targetScroll) {
            // Moves a quarter of the gap per tick in fixed point with 4 fraction bits. From 0
            // toward 100 the delta is 400 and the offset becomes 25. On the next tick the delta is
            // 300, the offset becomes 43 and 12 is kept. The mask leaves 0 to 15 even when the
            // remainder is negative.
            scrollDelta = (targetScroll - scrollOffset) << 2;
            scrollRemainder += scrollDelta;
            scrollOffset += scrollRemainder >> 4;
            scrollRemainder &= 15;
        }
        // Step is the one render draws. If the content is shorter than the view, maxTop is
        // negative and the next check sets 0.
        int maxTop = rows * (GameCanvas.initialized ? cellBase + 37 : cellSize) - height;
        if (scrollOffset > maxTop) {
            scrollOffset = maxTop;
        }
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
    }

    /**
     * Runs on every drag move; only the first call of a drag captures dragStart.
     */
    public void onDragStart(int x, int y, int pid) {
        int step = GameCanvas.initialized ? cellBase + 37 : cellSize;
        if (!dragging) {
            dragStart = scrollOffset;
            dragging = true;
        }
        if (GameCanvas.isPointerInRect(originX, originY, width + 4, height + 6, pid)) {
            // Moving the pointer up raises the target: dragStart 40, touch-down y 200 and current
            // y 150 give 90.
            targetScroll = dragStart + (GameCanvas.touchDownY[pid] - y);
            // The floor runs last, so content shorter than the view keeps the target at 0.
            if (targetScroll > step * rows - height) {
                targetScroll = step * rows - height;
            }
            if (targetScroll < 0) {
                targetScroll = 0;
            }
        }
        // A pointer above the list ends the drag, so the next move captures a new start.
        if (y < originY) {
            dragging = false;
        }
    }

    public void onDragEnd(int x, int y, int pid) {
    }

    public void onClick(int x, int y, int pid) {
        MathUtil.debug("cmy/c To my = " + scrollOffset + "/" + targetScroll);
        dragging = false;
        int step = GameCanvas.initialized ? cellBase + 37 : cellSize;
        if (GameCanvas.isPointerInRect(originX, originY, width + 4, height + 6, pid)) {
            // Uses targetScroll, not the eased offset. With step 40, pad 12, originY 100, target
            // 80 and y 150, vertRaw is 118, which is row 2.
            int vertRaw = targetScroll + y - originY - pad;
            int row = vertRaw / step;
            int horizPos = x - originX - pad;
            int column = horizPos / step;
            int itemIndex = column + row * columns;
            // The test runs before selectedIndex is updated, so the first tap selects and a later
            // tap on the same cell can trigger the listener.
            if (itemIndex == selectedIndex && GameCanvas.currentScene == GameCanvas.iconCache) {
                if (GameCanvas.doubleTapPending && listener != null) {
                    listener.perform();
                }
            }
            if (itemIndex >= 0 && itemIndex < items.length) {
                selectedIndex = itemIndex;
            }
        }
    }

    public void render(int originPx, int originPy, Painter painter, boolean counting, int[] countList) {
        int advanceX = 0;
        int advanceY = 0;
        this.originX = originPx;
        this.originY = originPy;
        if (scrollable) {
            painter.setColor(0x3F6C9B);
            painter.drawNinePatchV(MapPanel.popupFramesFourth, originPx - 2, originPy - 2, width + 4, height + 6, 22, 0x3A7AB8, false);
            painter.translate(0, -scrollOffset);
        }

        if (!GameCanvas.initialized) {
            // When not initialized, the highlight colour blinks: white on frames whose count mod 5
            // is 3 or 4, black otherwise.
            painter.setColor((GameCanvas.frameCounter % 5 > 2) ? 0xFFFFFF : 0x000000);
        } else {
            painter.setColor(0xFFDB49);
        }
        int stepX = GameCanvas.initialized ? cellBase + 37 : cellSize;
        int stepY = GameCanvas.initialized ? cellBase + 37 : cellSize;

        for (int i = 0; i < count; i++) {
            int xWithStep = advanceX * stepX + originPx + pad;
            int yWithStep = advanceY * stepY + originPy + pad;
            // The clip adds scrollOffset to cancel the translation, so it stays on the visible
            // view.
            painter.setBounds(originPx, scrollOffset + originPy, width + 10, height);
            if (selectedIndex == i) {
                painter.drawNinePatchV(
                        MapPanel.popupFramesThird,
                        (GameCanvas.initialized ? xWithStep - 2 : xWithStep - 1),
                        (GameCanvas.initialized ? yWithStep - 2 : yWithStep - 1), cellPad + pad, cellPad + pad, 22, 0xFFDB49, true);
            }
            int iconType = items[i] ;
            SpriteCell.drawIcon(painter, iconType, xWithStep + iconInset, yWithStep + iconInset);
            // countList runs parallel to items; negative entries and indexes past its end draw no
            // number.
            if (counting && i <= countList.length - 1 && countList[i] >= 0) {
                TextRenderer.instance.drawText(painter, countList[i] + "",
                        xWithStep + 9 + iconInset, yWithStep + 10 + iconInset, 0);
            }
            advanceX++;
            if (advanceX > columns - 1) {
                advanceX = 0;
                advanceY++;
            }
        }

        if (scrollable) {
            painter.translate(0, scrollOffset);
            // Resets the clip to a region ten times taller than the list, so the hint is not cut
            // to the view.
            painter.setBounds(originPx - 10, originPy, width + 20, height * 10);
        }
        // labelX and labelY come only from setLabelPosition and are not relative to the list
        // origin.
        if (!MathUtil.isBlank(hint)) {
            TextRenderer.large.drawWrapped(painter, hint,
                    labelX, labelY, 2, false);
        }
    }

    public void setListener(Action t) {
        listener = t;
    }

    public void setLabelPosition(int x, int y) {
        labelX = x;
        labelY = y;
    }
}
