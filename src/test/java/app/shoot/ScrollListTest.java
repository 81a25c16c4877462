package app.shoot;

import static org.junit.Assert.assertEquals;

import app.ui.GameCanvas;
import org.junit.Test;

public class ScrollListTest {

    private static void touch(int x, int y) {
        GameCanvas.pointerDown[0] = true;
        GameCanvas.pointerX[0] = x;
        GameCanvas.pointerY[0] = y;
    }

    @Test
    public void tapsPickTheCellDrawnUnderThem() {
        boolean initialized = GameCanvas.initialized;
        try {
            // Before the canvas is set up, cells are drawn 20 px apart (4 + 16): the tap at 27, 27
            // is on row 1, column 1.
            GameCanvas.initialized = false;
            ScrollList.scrollOffset = ScrollList.targetScroll = 0;
            ScrollList list = new ScrollList(new int[8], 4, 4, 2);
            touch(27, 27);
            list.onClick(27, 27, 0);
            assertEquals(5, list.selectedIndex);

            // One row in a view of three: a drag up leaves nothing to scroll, so a tap on the
            // third cell of the row still picks it.
            GameCanvas.initialized = true;
            list = new ScrollList(new int[4], 4, 4, 3);
            GameCanvas.touchDownY[0] = 60;
            touch(10, 50);
            list.onDragStart(10, 50, 0);
            list.tickScroll();
            touch(89, 7);
            list.onClick(89, 7, 0);
            assertEquals(2, list.selectedIndex);
        } finally {
            GameCanvas.initialized = initialized;
            GameCanvas.pointerDown[0] = false;
        }
    }
}
