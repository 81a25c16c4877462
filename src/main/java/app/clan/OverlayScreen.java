/*
 * Draws a menu frame over the panel stored in MapPanel.previousPanel, which this class keeps
 * updating and painting first each frame. openFrom records the panel underneath, places the
 * overlay one screen width to the left with targetX 0, and opens it; updateOffset runs on every
 * update. Setting transitioning moves the target back off to the left, and on the fifth update
 * after that the overlay clears GameCanvas.currentScene and reopens the panel underneath.
 */
package app.clan;

import app.core.Painter;
import app.ui.GameCanvas;
import dialog.MenuItem;
import game.Debug;

/**
 * Panel drawn over previousPanel, which keeps painting and updating underneath.
 */
public class OverlayScreen extends MapPanel {

    public int selectedItem;
    public int itemCount = 4;
    public int menuX;
    public int menuY;
    public int menuHeight;
    public int menuWidth;
    protected int itemHeight = 56;
    protected int itemPadding = 32;
    public boolean transitioning;
    public int transitionFrames;
    public String title;

    protected MenuItem[] buttons;

    @Override
    public void updateLogic() {
        if (MapPanel.previousPanel != null)
            MapPanel.previousPanel.updateLogic();
    }

    @Override
    public void paint(Painter g) {
        if (MapPanel.previousPanel != null)
            MapPanel.previousPanel.paint(g);
        // The panel underneath is painted before this translate, so only the frame is shifted by
        // offsetX.
        g.translate(offsetX, 0);
        MapPanel.drawTabFrame(g, menuY,
                itemCount, menuWidth, title);
        Debug.endFrame();
    }

    @Override
    public void openFrom(MapPanel p) {
        MapPanel.previousPanel = p;
        // The start is a full screen width left of the resting position set by targetX.
        this.offsetX = -GameCanvas.screenWidth;
        this.targetX = 0;
        super.open();
    }

    @Override
    public void update() {
        updateOffset();
        // update screen behind
        if (MapPanel.previousPanel != null)
            MapPanel.previousPanel.update();
        // check transition
        if (transitioning) {
            // The target is the same position openFrom started the overlay from.
            targetX = -GameCanvas.screenWidth;
            // end transition after enough frames
            transitionFrames++;
            // With the counter at 0, the fifth update after transitioning is set ends the
            // transition; resetting the counter lets a later transition count from zero again.
            if (transitionFrames == 5) {
                transitionFrames = 0;
                transitioning = false;
                GameCanvas.currentScene = null;
                if (MapPanel.previousPanel != null) {
                    MapPanel.previousPanel.open();
                }
            }
        }
    }

    public void computeLayout() {
        // With the defaults, 4 items give 4 * 32 + 56 = 184; paint does not call this, so it must
        // be rerun after itemCount changes.
        menuHeight = (itemCount * itemPadding) + itemHeight;
    }

    public void drawBase(Painter g) {
        super.paint(g);
    }
}
