package app.frame;

import app.clan.GameScreen;
import app.core.Painter;
import app.snow.Camera;
import app.clan.MapPanel;

import java.util.Vector;

/**
 * The map table and current-map settings (static), and the match world (an instance): a solid
 * mask of worldWidth x worldHeight pixels built from the map id, which shots carve.
 */
public class GameConfig {
    public static int mapCount;
    public static String[] mapNames;
    public static String[] mapTags;
    public static Vector<MapEntry> mapEntries = new Vector<>();
    public static byte[] tileData;
    /**
     * Id of the map of the current match; resetMap builds the world from it.
     */
    public static int mapId;
    public static int worldWidth = 1400;
    public static int worldHeight = 700;
    /**
     * A unit below this y has fallen out of the world.
     */
    public static int threshold = 700;
    public static boolean showOverlay;
    /**
     * Command sent when the replay of a shot has ended on this client.
     */
    public static byte eventCode;
    // Background scenery on or off (graphics setting)
    static boolean sceneryShown = true;

    // Solid pixels, row by row
    boolean[] solid;

    /**
     * The title of map id, numbered as the map list numbers it (the boss maps apart); a boss map's
     * id (from 30 or 100) stands past the list's end.
     */
    public static String mapTitleAt(byte id) {
        int index = 0;
        while (index < mapEntries.size() - 1 && mapEntries.elementAt(index).mapId != id) {
            index++;
        }
        int number = 1;
        for (int i = 0; i < index; i++) {
            number += mapEntries.elementAt(i).bossMap == mapEntries.elementAt(index).bossMap ? 1 : 0;
        }
        return number + ". " + mapNames[index];
    }

    /**
     * Ground surface of map id at column x: hills between y 380 and 500 that repeat every 560 px,
     * shifted 53 px per map id. A boss map's id from 30 (server edition 1) gives the ground of its id
     * from 100 (edition 2), so the players of both editions stand on one ground.
     */
    public static int surfaceY(int id, int x) {
        int t = Math.floorMod(x + 53 * (id >= 30 && id < 100 ? id + 70 : id), 560);
        return 380 + Math.abs(t - 280) * 120 / 280;
    }

    /**
     * Builds the world for mapId: everything at or below the surface is solid.
     */
    public void resetMap() {
        threshold = worldHeight;
        solid = new boolean[worldWidth * worldHeight];
        for (int x = 0; x < worldWidth; x++) {
            for (int y = surfaceY(mapId, x); y < worldHeight; y++) {
                solid[y * worldWidth + x] = true;
            }
        }
    }

    /**
     * Per-frame hook: builds the world if no reset has yet.
     */
    public void enter() {
        if (solid == null) {
            resetMap();
        }
    }

    /**
     * Drops the world before resources are released; enter builds it again.
     */
    public void prepare() {
        solid = null;
    }

    public void show() {
        sceneryShown = true;
    }

    public void hide() {
        sceneryShown = false;
    }

    /**
     * Outside the world nothing is solid, so units and shots can leave it.
     */
    public boolean isBlocked(int x, int y) {
        if (solid == null || x < 0 || y < 0 || x >= worldWidth || y >= worldHeight) {
            return false;
        }
        return solid[y * worldWidth + x];
    }

    /**
     * An explosion of the given kind at (x, y) that clears a disc of the given radius.
     */
    public void spawnEffect(int x, int y, byte kind, int radius) {
        if (solid != null) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dx = -radius; dx <= radius; dx++) {
                    int px = x + dx;
                    int py = y + dy;
                    if (dx * dx + dy * dy <= radius * radius && px >= 0 && py >= 0 && px < worldWidth
                            && py < worldHeight) {
                        solid[py * worldWidth + px] = false;
                    }
                }
            }
        }
        if (GameScreen.effectPool != null) {
            GameScreen.effectPool.spawnEffect(x, y, kind);
        }
    }

    public void drawBackground(Painter painter) {
        painter.setColor(0x77D2FF);
        painter.drawTexture(Camera.cameraX, Camera.cameraY, MapPanel.screenWidth, MapPanel.screenHeight, false);
        if (sceneryShown) {
            // A far hill band behind the ground
            painter.setColor(0xA8DCA0);
            painter.drawTexture(Camera.cameraX, 340, MapPanel.screenWidth, worldHeight - 340, false);
        }
    }

    /**
     * Draws the solid pixels of the visible columns: earth with a 3 px grass top on each run.
     */
    public void drawWorld(Painter painter) {
        if (solid == null) {
            return;
        }
        int left = Math.max(0, Camera.cameraX);
        int right = Math.min(worldWidth, Camera.cameraX + MapPanel.screenWidth);
        for (int x = left; x < right; x++) {
            int y = 0;
            while (y < worldHeight) {
                if (!solid[y * worldWidth + x]) {
                    y++;
                    continue;
                }
                int top = y;
                while (y < worldHeight && solid[y * worldWidth + x]) {
                    y++;
                }
                painter.setColor(0x8B5A2B);
                painter.drawTexture(x, top, 1, y - top, false);
                painter.setColor(0x3CB043);
                painter.drawTexture(x, top, 1, Math.min(3, y - top), false);
            }
        }
    }

    /**
     * A dark band along the bottom edge of the world, below which units are lost.
     */
    public void drawOverlay(Painter painter) {
        painter.setColor(0x203040);
        painter.drawTexture(Camera.cameraX, worldHeight - 10, MapPanel.screenWidth, 10, false);
    }
}
