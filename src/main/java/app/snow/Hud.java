/*
 * Animates and draws a backdrop of two drifting clouds and several images in horizontal lanes. The
 * update methods move each lane to the right and wrap it to just off the left edge once it passes
 * the right edge. The draw methods paint back to front at the current positions. Lane 3 is a
 * second copy of image 2, so it shares that image's size for wrapping.
 */
package app.snow;

import app.clan.RoomScreen;
import app.core.ImageWrapper;
import app.core.Painter;
import app.frame.Overlay;
import app.ui.GameCanvas;
import game.ScreenLayout;

public class Hud {

    private static int cloudOneX = 60;
    private static int cloudTwoX = 170;
    /**
     * X of each lane; laneY holds the matching y values and speeds holds the step per update.
     */
    private static int[] positions = new int[]{0, GameCanvas.screenOrientation, 20, GameCanvas.screenWidth / 2 + 10};
    private static int[] laneY = new int[]{30, 80, 40, 0};
    private static int[] speeds = new int[]{2, 1, 1, 1};
    public static ImageWrapper headerImage;
    public static ImageWrapper images[];

    static {
        // Images are borrowed from RoomScreen; if that throws, the trace is printed and the fields
        // stay unset.
        try {
            headerImage = RoomScreen.arrowImage2;
            images = RoomScreen.thumbnails;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateClouds() {
        // Cloud two moves every second frame and cloud one every third, so cloud two drifts
        // faster.
        if (GameCanvas.frameCounter % 2 == 0) {
            cloudTwoX++;
        }
        if (GameCanvas.frameCounter % 3 == 0) {
            cloudOneX++;
        }
        if (cloudOneX > ScreenLayout.scaledWidth) {
            cloudOneX = -Overlay.cloudImage.getFrameHeight();
        }
        if (cloudTwoX > ScreenLayout.scaledWidth) {
            cloudTwoX = -Overlay.cloudImage.getFrameHeight();
        }
    }

    /**
     * Draw order sets the layering, so later images, such as lane 0, appear in front.
     */
    public static void drawHud(Painter g) {
        g.drawImage(Overlay.headerX, GameCanvas.screenWidth - 20, 20,
                Painter.flagSixteen | Painter.flagEight, false);
        g.drawImage(images[2], positions[2], 100, 0, false);
        g.drawImage(images[2], positions[3], 20, 0, false);
        g.drawImage(images[1], positions[1], laneY[1], 0, false);
        g.drawImage(Overlay.cloudImage, cloudOneX, 20, 0, false);
        g.drawImage(Overlay.cloudImage, cloudTwoX, 50, 0, false);
        g.drawImage(images[0], positions[0], laneY[0], 0, false);
    }

    public static void drawIcons(Painter g) {
        g.drawImage(headerImage, 30, 40, 0, false);
        for (int i = 2; i >= 0; i--) {
            g.drawImage(images[i], positions[i], laneY[i], 0, false);
        }
    }

    public static void updateLanes() {
        // Only lanes 0 and 1 go through this loop; lanes 2 and 3 are handled below, with lane 2
        // advancing only on even frames.
        for (int i = 0; i < 2; i++) {
            positions[i] += speeds[i];
            if (positions[i] > GameCanvas.screenWidth) {
                positions[i] = -images[i].getFrameHeight();
            }
        }
        positions[3] += speeds[3];
        if (positions[2] > GameCanvas.screenWidth) {
            positions[2] = -images[2].getFrameHeight();
        }
        if (positions[3] > GameCanvas.screenWidth) {
            positions[3] = -images[2].getFrameHeight();
        }
        if (GameCanvas.frameCounter % 2 == 0) {
            positions[2] += speeds[2];
        }
    }
}
