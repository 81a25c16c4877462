/*
 * Converts packed 0xAARRGGBB ints into Color's 0 to 1 float channels.
 */
package app.core;

import graphics.Color;

public class HudDrawer {

    /** 0xAARRGGBB to a Color. */
    public static Color fromArgb(int argb) {
        return new Color(((argb >> 16) & 255) / 255f, ((argb >> 8) & 255) / 255f, (argb & 255) / 255f,
                ((argb >>> 24) & 255) / 255f);
    }
}
