/*
 * Derives the pixel scale and the scaled screen sizes from the window size and keeps them in
 * static fields. updateLayout picks Painter.scale from the pixel area, divides width and height by
 * it, and sets the half and quarter sizes and the ratio of the longer side to the shorter.
 * AppController.launch calls it before loading any images.
 */
package game;

import app.core.Painter;
import app.ui.GameCanvas;
import app.core2.Gdx;

public abstract class ScreenLayout {
    public static int scaledWidth;
    public static int scaledHeight;
    public static int halfWidth;
    public static int halfHeight;
    public static int quarterWidth;
    public static int quarterHeight;
    public static float aspectRatio;
    public static int[] largeTabletSizes = {2732, 2048};
    public static int[] tabletSizes = {2224, 1668};
    public static int[] largePhoneSizes = {2688, 1242};
    public static int[] miniTabletSizes = {2048, 1563};
    public static int[] compactSizes = {2436, 1125};
    public static int[] phoneSizes = {1792, 828};
    public static int[] smallPhoneSizes = {1334, 750};
    public static int[] tinySizes = {1136, 640};
    public static int[] landscapePhoneSizes = {960, 640};
    public static int barHeight = 40;
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static boolean busy;
    public static int margin = 50;

    public ScreenLayout() {
        ScreenLayout.setVsync(true);
    }

    public void onCreate() {
    }

    public static void updateLayout(int width, int height) {
        int area = width * height;
        // Pick the pixel scale from the screen area.
        Painter.scale = area >= 3166208 ? 4 : (area >= 2073600 ? 4 : (area >= 1000500 ? 3 : (area >= 727040 ? 3 : (area >= 384000 ? 2 : 1))));
        ScreenLayout.scaledWidth = width / Painter.scale;
        ScreenLayout.scaledHeight = height / Painter.scale;
        ScreenLayout.halfWidth = ScreenLayout.scaledWidth / 2;
        ScreenLayout.halfHeight = ScreenLayout.scaledHeight / 2;
        ScreenLayout.quarterWidth = ScreenLayout.scaledWidth / 4;
        ScreenLayout.quarterHeight = ScreenLayout.scaledHeight / 4;
        // The ratio comes from the current graphics size, not the parameters, and is always at
        // least 1. A 960 by 667 window gives about 1.44.
        int larger = GameScreen.getWidth() >= GameScreen.getHeight() ? GameScreen.getWidth() : GameScreen.getHeight();
        int smaller = GameScreen.getWidth() >= GameScreen.getHeight() ? GameScreen.getHeight() : GameScreen.getWidth();
        ScreenLayout.aspectRatio = larger / (smaller * 1.0f);
        // This only ever sets compactMode to true; a later call with a larger screen leaves it
        // set.
        if (Debug.isCompactModeSupported() && GameCanvas.screenWidth * GameCanvas.screenHeight <= 82500) {
            Debug.compactMode = true;
        }
    }

    public static boolean isTallScreen() {
        // Example at scale 2: true when the back buffer is at least 540 pixels tall.
        return Gdx.graphics.getBackBufferHeight() >= 1080 / Painter.scale;
    }

    public static void setVsync(boolean enabled) {
    }
}
