package app.clan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MapPanelTest {

    @Test
    public void slideStepsTowardsItsTargetAndStopsOnIt() {
        // a panel sliding in from a screen width away, and gaps of a few pixels
        for (int start : new int[] {-480, 5, -7}) {
            OverlayScreen panel = new OverlayScreen();
            panel.offsetX = start;
            for (int frame = 0; frame < 20; frame++) {
                int before = panel.offsetX;
                panel.updateOffset();
                // no step goes back or past the target
                assertTrue(before + " to " + panel.offsetX, Math.abs(panel.offsetX) <= Math.abs(before) && panel.offsetX * start >= 0);
            }
            assertEquals(0, panel.offsetX);
        }
    }
}
