/*
 * Checks that a room list given a single row still has index 0 selected after a pointer down at
 * (100, 200), below that row, is passed to updateSlots.
 */
package app.clan;

import static org.junit.Assert.assertEquals;

import app.ui.GameCanvas;
import game.ui.CharacterData;
import java.util.Vector;
import org.junit.Test;

public class RoomListScreenTest {

    @Test
    public void aListOfOneRowSelectsThatRow() {
        RoomListScreen list = new RoomListScreen();
        CharacterData area = new CharacterData();
        area.strength = -1;
        area.intellect = -1;
        area.name = "Area 1";
        area.title = "";
        Vector<CharacterData> rows = new Vector<>();
        rows.add(area);
        list.setRooms(rows);

        // a tap below the row, above the bottom buttons, keeps it selected
        MapPanel.labelHeight = 20;
        MapPanel.screenWidth = 480;
        GameCanvas.screenHeight = 320;
        GameCanvas.pointerActive[0] = true;
        GameCanvas.pointerX[0] = 100;
        GameCanvas.pointerY[0] = 200;
        list.updateSlots(100, 200, 0);
        // Pointer state is static, so it is cleared before the assertion to keep it from reaching
        // other tests.
        GameCanvas.pointerActive[0] = false;
        assertEquals(0, list.selectedIndex);
    }
}
