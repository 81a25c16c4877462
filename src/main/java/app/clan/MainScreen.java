/*
 * Rebuilds its buttons from places each time the list is set or the screen opens, then paints the
 * panel and the centred title under whatever the parent paints. The title field is the only thing
 * a subclass needs to change to rename the screen and keep the same buttons.
 */
package app.clan;

import app.core.Painter;
import app.ui.GameCanvas;
import dialog.Client;
import dialog.MenuItem;
import game.ScreenLayout;
import game.ui.Action;
import game.ui.MenuButton;
import game.ui.Strings;
import game.ui.TextRenderer;
import java.util.Vector;
import pack.Point;

/**
 * The world map: one button per place the server lists (onItemList). A tap asks to enter that
 * place with Client.requestEnter(place number from 1, name); Back returns to the lobby.
 */
public class MainScreen extends MapPanel {

    public Vector places = new Vector();
    protected String title = "WORLD MAP";

    public MainScreen() {
        this.label = getClass().getName();
    }

    public void setItems(Vector list) {
        this.places = list;
        layoutButtons();
    }

    @Override
    public void open() {
        super.open();
        layoutButtons();
    }

    void layoutButtons() {
        // Cleared first so that repeated calls from open and setItems replace the buttons instead
        // of stacking duplicates.
        this.items.clear();
        for (int i = 0; i < this.places.size(); i++) {
            // Places are numbered from 1, so the first element sends 1. The final copies let each
            // action keep its own number and name.
            final int place = i + 1;
            final String name = "" + this.places.elementAt(i);
            // Buttons are 120 wide and centred, the first at y 40 and each next 30 px lower, so
            // the third sits at y 100.
            this.items.add(new MenuButton(new MenuItem(name, new Action() {
                @Override
                public void run() {
                    Client.getInstance().requestEnter((byte) place, name);
                }
            }), new Point(GameCanvas.screenWidth / 2 - 60, 40 + i * 30), 120));
        }
        MenuItem back = new MenuItem(Strings.getBackLabel(), new Action() {
            @Override
            public void run() {
                GameCanvas.hudPanel.open();
            }
        });
        // Back is kept in rightSlot as well as in the button list.
        this.rightSlot = back;
        this.items.add(new MenuButton(back, new Point(GameCanvas.screenWidth - 62 - 10, ScreenLayout.scaledHeight - 22 - 5)));
    }

    @Override
    public void paint(Painter g) {
        // Drawn before super.paint, so whatever the parent paints lands on top.
        MapPanel.drawPanel(g);
        TextRenderer.titleFont.draw(g, this.title, GameCanvas.screenWidth / 2, 10, 3);
        super.paint(g);
    }
}
