/*
 * Builds a SpriteCell for each index of SpriteCell.costs and checks the cell keeps that index as
 * its type.
 */
package app.shoot;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpriteCellTest {

    @Test
    public void everyTypeOfTheCostTableMakesACell() {
        for (int t = 0; t < SpriteCell.costs.length; t++) {
            assertEquals(t, new SpriteCell((byte) t, (byte) 1, 0, 0).type);
        }
    }
}
