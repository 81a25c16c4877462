/*
 * Keeps the server's lines and draws them centred, one per row, under the ACCOUNT title. Opening
 * through openFrom replaces the buttons with a single Back.
 */
package app.clan;

import app.core.Painter;
import app.ui.GameCanvas;
import dialog.MenuItem;
import game.ScreenLayout;
import game.ui.Action;
import game.ui.MenuButton;
import game.ui.Strings;
import game.ui.TextRenderer;
import java.util.Vector;
import pack.Point;

/**
 * Account info: the lines the server sends for Client.requestAccountInfo(), with Back to the
 * screen it was opened from.
 */
public class SubScreen extends MapPanel {

    public Vector lines = new Vector();

    public SubScreen() {
        this.label = getClass().getName();
    }

    public void setItems(Vector list) {
        // The Vector is kept by reference, and paint reads it every frame, so a new list shows
        // without further calls.
        this.lines = list;
    }

    @Override
    public void openFrom(MapPanel previous) {
        super.openFrom(previous);
        MenuItem back = new MenuItem(Strings.getBackLabel(), new Action() {
            @Override
            public void run() {
                // previousPanel is read when Back is tapped, not when the button is built.
                MapPanel.previousPanel.open();
            }
        });
        this.rightSlot = back;
        // Cleared so that each opening leaves one Back button, not one more per opening.
        this.items.clear();
        this.items.add(new MenuButton(back, new Point(GameCanvas.screenWidth - 62 - 10, ScreenLayout.scaledHeight - 22 - 5)));
    }

    @Override
    public void paint(Painter g) {
        MapPanel.drawPanel(g);
        TextRenderer.titleFont.draw(g, "ACCOUNT", GameCanvas.screenWidth / 2, 10, 3);
        for (int i = 0; i < this.lines.size(); i++) {
            // Rows start at y 41 and step 20, so the third line sits at y 81. The "" + turns each
            // element into text, and a null element becomes "null".
            TextRenderer.bodyFont.draw(g, "" + this.lines.elementAt(i), GameCanvas.screenWidth / 2, 41 + i * 20, 2);
        }
        super.paint(g);
    }
}
