package app.snow;

import app.core.Painter;

import java.util.Vector;

/**
 * A pool of short visual effects: explosions, thrown debris and streaks between two points. Each
 * effect lives a fixed number of updates and is then dropped.
 */
public class Renderer {
    static final int EXPLOSION = 0;
    static final int DEBRIS = 1;
    static final int STREAK = 2;

    // Colours by the kind byte the callers pass, cycled
    static final int[] COLORS = {0xFFD040, 0xFF6020, 0xFFFFFF, 0x9AD0FF, 0x8B5A2B, 0xFF3030};

    Vector<int[]> effects = new Vector<>();

    /**
     * An explosion of the given kind at (x, y): a disc that grows for 12 updates.
     */
    public void spawnEffect(int x, int y, byte kind) {
        effects.addElement(new int[] {EXPLOSION, x, y, 0, 0, kind, 12, 0});
    }

    /**
     * A piece thrown from (x, y) with speed (vx, vy) px per update; it falls 1 px/update faster each
     * update and lives 20 updates.
     */
    public void spawnMoving(int x, int y, int vx, int vy, byte kind) {
        effects.addElement(new int[] {DEBRIS, x, y, vx, vy, kind, 20, 0});
    }

    /**
     * A streak from (x, y) to (x2, y2) that shows for 10 updates.
     */
    public void spawnBurst(int x, int y, int x2, int y2, int kind) {
        effects.addElement(new int[] {STREAK, x, y, x2, y2, kind, 10, 0});
    }

    public void update() {
        for (int i = effects.size() - 1; i >= 0; i--) {
            int[] e = effects.elementAt(i);
            if (e[0] == DEBRIS) {
                e[1] += e[3];
                e[2] += e[4];
                e[4]++;
            }
            e[7]++;
            if (e[7] >= e[6]) {
                effects.removeElementAt(i);
            }
        }
    }

    public void render(Painter painter) {
        for (int i = 0; i < effects.size(); i++) {
            int[] e = effects.elementAt(i);
            painter.setColor(COLORS[(e[5] & 0xFF) % COLORS.length]);
            if (e[0] == EXPLOSION) {
                int r = 4 + e[7] * 2;
                painter.drawFill(e[1] - r, e[2] - r, r * 2, r * 2, 0, 360, false);
            } else if (e[0] == DEBRIS) {
                painter.drawTexture(e[1] - 2, e[2] - 2, 4, 4, false);
            } else {
                painter.drawLine(e[1], e[2], e[3], e[4], false);
            }
        }
    }

    public void release() {
        effects.removeAllElements();
    }
}
