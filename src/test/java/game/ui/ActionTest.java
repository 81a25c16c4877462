package game.ui;

import static org.junit.Assert.assertEquals;

import app.clan.SplashScreen;
import app.core.Painter;
import app.ui.GameCanvas;
import dialog.MenuItem;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

public class ActionTest {

    private final int[] runs = new int[2];
    private final Vector items = new Vector();

    @Before
    public void openBuyRow() {
        Painter.scale = 1;
        TextRenderer.init();
        // Menus open over a screen, which sets the row height.
        new SplashScreen().open();
        items.addElement(new MenuItem("Buy", new Action() {
            @Override
            public void run() {
                runs[0]++;
            }
        }));
    }

    @Test
    public void chosenMenuItemRunsItsAction() {
        items.addElement(new MenuItem("Sell", new Action() {
            @Override
            public void execute() {
                runs[1]++;
            }
        }));
        ScrollMenu menu = new ScrollMenu();
        menu.open(items, 0);

        // The menu runs the selected row with perform(); the first action only wrote run().
        GameCanvas.keyPressed[5] = true;
        menu.handleKeys(0, 0, 0);
        assertEquals(1, runs[0]);

        // Down selects the second row, and the select key runs it.
        GameCanvas.keyPressed[8] = true;
        menu.handleKeys(0, 0, 0);
        GameCanvas.keyPressed[5] = true;
        menu.handleKeys(0, 0, 0);
        assertEquals(1, runs[0]);
        assertEquals(1, runs[1]);
    }

    @Test
    public void tapBelowTheLastRowSelectsNoRow() {
        ScrollMenu menu = new ScrollMenu();
        menu.open(items, 0);
        menu.update();

        // a tap in the box's bottom padding, then the select key runs the row still selected
        int y = menu.top + menu.height - 1;
        GameCanvas.pointerDown[0] = true;
        GameCanvas.pointerX[0] = menu.left + 10;
        GameCanvas.pointerY[0] = y;
        menu.onRelease(menu.left + 10, y, 0);
        GameCanvas.pointerDown[0] = false;
        GameCanvas.keyPressed[5] = true;
        menu.handleKeys(0, 0, 0);
        assertEquals(1, runs[0]);
    }
}
