/*
 * Checks that ShopScreen2's quantity picker stays at 100 when its right arrow is tapped, both with
 * a stack count of 10 and with a stack count of 1.
 */
package app.shop;

import static org.junit.Assert.assertEquals;

import app.core.Painter;
import app.ui.GameCanvas;
import data.Item;
import game.ui.TextRenderer;
import java.util.Vector;
import org.junit.Test;

public class ShopScreen2Test {

    @Test
    public void thePickedAmountStopsAtOneHundred() {
        Painter.scale = 1;
        TextRenderer.init();
        Item iron = new Item();
        iron.goldPrice = 100;
        iron.gemPrice = -1;
        iron.stackCount = 10;
        Vector items = new Vector();
        items.addElement(iron);
        ShopScreen2 shop = new ShopScreen2();
        shop.setItems(items);
        shop.initButtons();
        // The quantity dialog is opened directly, so processItems treats the tap as a tap on the
        // picker.
        shop.quantityDialogOpen = true;
        // the picker's right arrow
        int x = GameCanvas.screenWidth / 2 + 40;
        int y = GameCanvas.screenHeight / 2 + 10;
        // The pointer is marked down at the same point passed to processItems, as a real tap would
        // leave it.
        GameCanvas.pointerDown[0] = true;
        GameCanvas.pointerX[0] = x;
        GameCanvas.pointerY[0] = y;
        try {
            shop.quantity = 100;
            shop.processItems(x, y, 0);
            assertEquals(100, shop.quantity);
            // With a stack of 1 the arrow still leaves the amount at 100.
            iron.stackCount = 1;
            shop.processItems(x, y, 0);
            assertEquals(100, shop.quantity);
        } finally {
            // The pointer flag is static, so it is cleared even when an assertion fails.
            GameCanvas.pointerDown[0] = false;
        }
    }
}
