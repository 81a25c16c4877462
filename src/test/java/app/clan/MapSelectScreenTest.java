/*
 * Checks that opening the map selection in alternate map mode, with empty sprite bytes, leaves no
 * visible maps and one item in the screen's list. Scale, fonts, screen width and a two by two
 * button image are set first.
 */
package app.clan;

import static org.junit.Assert.assertEquals;

import app.core.ImageWrapper;
import app.core.Painter;
import app.ui.GameCanvas;
import game.ui.MenuButton;
import game.ui.TextRenderer;
import org.junit.Test;

public class MapSelectScreenTest {

    @Test
    public void aModeWithoutMapsOpensWithItsCloseButton() {
        Painter.scale = 1;
        TextRenderer.init();
        GameCanvas.screenWidth = 480;
        MenuButton.buttonImage = ImageWrapper.fromPixels(new int[4], 2, 2);
        // a boss room whose server names no boss maps
        RoomScreen.spriteBytes = new byte[0];
        MapSelectScreen.useAltMaps = true;
        MapSelectScreen screen = new MapSelectScreen();
        screen.open();
        assertEquals(0, screen.visibleMapCount);
        assertEquals(1, screen.items.size());
    }
}
