/*
 * Paints a solid background and, while visible, one of four stacked splash frames centred on
 * screen, then hands off to the server select screen. The first update only makes the splash
 * visible; animFrame climbs to 3 and holds while frameCount is below 50, then falls back to 0,
 * which hides it. At frameCount 55 the next screen opens.
 */
package app.clan;

import app.core.Painter;
import app.frame.Overlay;
import app.ui.GameCanvas;

public class SplashScreen extends MapPanel {
    int frameCount = 0;
    // 3: 0 1 2 3
    int animFrame = 0;
    boolean splashVisible;
    boolean firstFrame;

    public SplashScreen() {
        this.label = " SplashScr screen!";
        screenWidth = GameCanvas.screenWidth;
        screenHeight = GameCanvas.screenHeight;
        firstFrame = true;
        frameCount = 0;
    }

    @Override
    public void paint(Painter g) {
        // paint background
        g.setColor(0x77D2FF);
        g.drawTexture(0, 0, screenWidth, screenHeight, false);
        if (splashVisible) {
            // Each frame is a 71 by 51 region of the strip, so animFrame 2 reads from y 102.
            g.drawTileFlipped(Overlay.splashFrames, 0, animFrame * 51, 71, 51, 0,
                    GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2,
                    Painter.flagThirtyTwo | Painter.flagOne, false, false);
        }
    }

    @Override
    public void open() {
        super.open();
        screenWidth = GameCanvas.screenWidth;
        screenHeight = GameCanvas.screenHeight;
        firstFrame = true;
        frameCount = 0;
    }

    @Override
    public void update() {
        // Animate splash image
        if (splashVisible) {
            if (frameCount < 50) {
                animFrame++;
                if (animFrame > 3) {
                    animFrame = 3; // Cap at last frame
                }
            } else {
                animFrame--;
                if (animFrame < 0) {
                    animFrame = 0;
                    splashVisible = false; // Hide after animation
                }
            }
        }

        // Trace: frameCount 1 to 3 raise animFrame to 3, 50 to 52 lower it to 0, and at 53 it
        // would drop below 0, so it is clamped and hidden two frames before the handoff.
        if (firstFrame) {
            firstFrame = false;
            splashVisible = true; // Show on first frame
        } else if (frameCount == 55) {
            // The return skips the increment, so if update runs again, frameCount is still 55 and
            // open is called again.
            GameCanvas.serverSelectScreen.open(); // Go to next screen after delay
            return;
        }
        frameCount++;

    }
}
