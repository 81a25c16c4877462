package game.ui;

import static org.junit.Assert.assertFalse;

import app.ui.GameCanvas;
import org.junit.Test;

public class WaitingOverlayTest {

    @Test
    public void overlayAttachedAgainLeavesWithOneDetach() {
        WaitingOverlay overlay = new WaitingOverlay();
        overlay.attach();
        // the reconnect prompt's second choice, or a second slow keep-alive, while it shows
        overlay.attach();
        overlay.detach();
        assertFalse(GameCanvas.updatables.contains(overlay));
    }
}
