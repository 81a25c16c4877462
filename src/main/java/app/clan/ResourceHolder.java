/*
 * Holds shared static state: a pending list and two images copied from GameScreen fields when this
 * class is first initialized.
 */
package app.clan;

import app.core.ImageWrapper;
import java.util.Vector;

public class ResourceHolder extends MapPanel {
    public ResourceHolder() {
    }

    public static Vector pendingList;
    public static ImageWrapper smallFont = GameScreen.imgMode;
    public static ImageWrapper largeFont = GameScreen.imgLock2;

    public static void validateString(int idx, String type) {
        if (type != null) {
            type.equals("");
        }
    }
}
