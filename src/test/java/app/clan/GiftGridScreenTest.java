package app.clan;

import static org.junit.Assert.assertEquals;

import app.ui.GameCanvas;
import org.junit.Test;

public class GiftGridScreenTest {

    @Test
    public void aTapBesideTheGridSelectsNoCell() {
        GiftGridScreen gifts = new GiftGridScreen();
        // right of the first row's last box, then left of the second row's first one
        int[][] taps = {{gifts.gridX + gifts.columns * gifts.cellSize, gifts.gridY},
                {gifts.gridX - 2 * gifts.cellSize, gifts.gridY + gifts.cellSize}};
        for (int[] tap : taps) {
            GameCanvas.pointerX[0] = tap[0];
            GameCanvas.pointerY[0] = tap[1];
            gifts.updateSlots(tap[0], tap[1], 0);
            assertEquals(0, gifts.selectedIndex);
        }
    }
}
