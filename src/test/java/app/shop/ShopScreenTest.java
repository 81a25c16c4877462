/*
 * Checks that a ShopScreen with no items opens and takes a tap at y 60 on a 300-pixel-high screen
 * without selecting anything, so getSelectedItem is null.
 */
package app.shop;

import static org.junit.Assert.assertNull;

import app.core.Painter;
import app.ui.GameCanvas;
import game.ui.TextRenderer;
import java.util.Vector;
import org.junit.Test;

public class ShopScreenTest {

    @Test
    public void anEmptyListOpensAndTakesATapWithNoRowSelected() {
        Painter.scale = 1;
        TextRenderer.init();
        int height = GameCanvas.screenHeight;
        GameCanvas.screenHeight = 300;
        GameCanvas.pointerDown[0] = true;
        GameCanvas.pointerX[0] = 0;
        GameCanvas.pointerY[0] = 60;
        try {
            ShopScreen shop = new ShopScreen();
            shop.setItems(new Vector());
            shop.open();
            shop.updateSlots(0, 60, 0);
            assertNull(shop.getSelectedItem());
        } finally {
            // screenHeight and the pointer flag are static and are put back in finally, so a
            // failure does not carry them into other tests.
            GameCanvas.screenHeight = height;
            GameCanvas.pointerDown[0] = false;
        }
    }
}
