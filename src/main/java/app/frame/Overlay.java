package app.frame;

import app.clan.MapPanel;
import app.core.ImageWrapper;
import app.core.Painter;
import app.ui.GameCanvas;

/**
 * The scenery drawn behind and over the menu screens, and the match's weather state.
 */
public class Overlay {
    public static ImageWrapper cloudImage = ImageWrapper.load("/cloud.png");
    public static ImageWrapper sunImage = ImageWrapper.load("/sun.png");
    public static ImageWrapper bushImage = ImageWrapper.load("/bush.png");
    public static ImageWrapper treeImage = ImageWrapper.load("/tree.png");
    public static ImageWrapper edgeImage = ImageWrapper.load("/edge.png");
    /**
     * Splash logo strip: 71 x 51 frames stacked.
     */
    public static ImageWrapper splashFrames = ImageWrapper.load("/splash.png");
    public static ImageWrapper headerX = ImageWrapper.load("/header.png");
    /**
     * True while the match weather is shown.
     */
    public static boolean active;
    /**
     * Weather of the match: 2 and 10 are snow.
     */
    public static int overlayMode;
    /**
     * Height of the view; snow respawns within it.
     */
    public static int viewHeight;
    /**
     * Aim buttons do nothing before this time (ms).
     */
    public static long unlockTime;

    public static void show() {
        active = true;
    }

    public static void hide() {
        active = false;
    }

    /**
     * Sky and sun.
     */
    public static void drawBackground(Painter painter) {
        painter.setColor(0x77D2FF);
        painter.drawTexture(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, false);
        painter.drawImage(sunImage, GameCanvas.screenWidth - 40, 40, Painter.flagOne | Painter.flagTwo, false);
    }

    /**
     * Grass strip along the bottom of the screen.
     */
    public static void drawForeground(Painter painter) {
        painter.setColor(0x3CB043);
        painter.drawTexture(0, GameCanvas.screenHeight - 12, GameCanvas.screenWidth, 12, false);
    }

    /**
     * Trees and bushes in the bottom corners of a menu panel.
     */
    public static void draw(Painter painter) {
        painter.drawImage(treeImage, 4, MapPanel.screenHeight, Painter.flagFour | Painter.flagThirtyTwo, false);
        painter.drawImage(bushImage, MapPanel.screenWidth - 4, MapPanel.screenHeight, Painter.flagEight | Painter.flagThirtyTwo,
                false);
    }
}
