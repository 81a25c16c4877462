package app.clan;

import app.core.Painter;
import app.ui.Prefs;

public class HudDrawer {

    /** The profile's experience bar: 100 px for a full level, filled by the percent in coins. */
    public static void drawExpBar(Painter painter, int x, int y) {
        int percent = MapPanel.clamp(Prefs.currentScene.coins, 0, 100);
        painter.setColor(0x17393E);
        painter.drawTexture(x, y, 102, 8, false);
        painter.setColor(0xFFDB49);
        painter.drawTexture(x + 1, y + 1, percent, 6, false);
    }
}
