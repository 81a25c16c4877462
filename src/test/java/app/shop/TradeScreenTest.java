/*
 * Checks that computeTotalCost(0, 3) adds three units of the first cell at its price to the other
 * cell's pending units at its gem price.
 */
package app.shop;

import static org.junit.Assert.assertEquals;

import app.shoot.SpriteCell;
import java.lang.reflect.Field;
import java.util.Vector;
import org.junit.Test;

public class TradeScreenTest {

    @Test
    public void anotherItemsPendingUnitsPricedInGemsCountByTheirOwnAmount() throws Exception {
        Vector cells = new Vector();
        cells.addElement(new SpriteCell((byte) 2, (byte) 1, 4, -1));
        cells.addElement(new SpriteCell((byte) 3, (byte) 1, -1, 5));
        TradeScreen.setItems(cells);
        TradeScreen.getItem(1).pendingAmount = 2;
        TradeScreen.computeTotalCost(0, 3);
        // totalCost is private and static, so reflection reads it with a null instance.
        Field total = TradeScreen.class.getDeclaredField("totalCost");
        total.setAccessible(true);
        // 3 units at 4 give 12 and the other cell's 2 pending units at 5 give 10, 22 in all.
        assertEquals(4 * 3 + 2 * 5, total.getInt(null));
    }
}
