package app.snow;

import app.core.ImageWrapper;

/**
 * Direction helpers for units, and the full-power aura strip (four 41 x 47 rows).
 */
public class Geometry {
    public static ImageWrapper auraImage = ImageWrapper.load("/aura.png");

    /**
     * Which way (px, py) lies from (x, y): 0 left, 1 right, 2 up, 3 down. The larger of the two
     * distances decides; a tie counts as sideways.
     */
    public static int quadrant(int x, int y, short px, short py) {
        int dx = px - x;
        int dy = py - y;
        if (Math.abs(dx) >= Math.abs(dy)) {
            return dx > 0 ? 1 : 0;
        }
        return dy < 0 ? 2 : 3;
    }
}
