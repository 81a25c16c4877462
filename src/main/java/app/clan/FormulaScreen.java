/*
 * Shows one of several item-list pages at a time, scrolled vertically, with bottom buttons to go
 * back to the parent screen, pick a page from a menu, and send a make request for the selected
 * page. Pages must be added with addPage before openFrom, because openFrom builds the buttons and
 * that reads the selected page. Each update eases scrollPos towards targetPos and recomputes
 * maxScroll, and paint shifts the page up by scrollPos. Picking a page from the menu sets
 * selectedIndex and rebuilds the buttons, so the make button tracks that page's visible flag.
 */
package app.clan;

import app.ui.GameCanvas;
import app.core.Painter;
import dialog.Client;
import dialog.MenuItem;
import game.ScreenLayout;
import game.ui.Action;
import game.ui.ItemListPanel;
import game.ui.MenuButton;
import game.ui.Strings;

import java.util.Vector;
import pack.Point;

public class FormulaScreen extends MapPanel {
    public Vector pages = new Vector();
    public int selectedIndex = 0;
    public MapPanel parentScreen;
    int spacing = 0;
    boolean loaded = false;
    public int scrollPos;
    public int scrollFrac;
    public int scrollDelta;
    public int targetPos;
    public int maxScroll;

    // eases scrollPos towards targetPos using 4 bits of fixed-point fraction
    @Override
    public void updateOffset() {
        if (this.scrollPos != this.targetPos) {
            // The step is a quarter of the remaining gap, in sixteenths. With scrollPos 0,
            // targetPos 100 and no fraction: delta 400, scrollPos gains 25 and the fraction stays
            // 0; a gap of 1 builds 4 per update and moves one pixel every fourth update.
            this.scrollDelta = (this.targetPos - this.scrollPos) << 2;
            this.scrollFrac += this.scrollDelta;
            this.scrollPos += this.scrollFrac >> 4;
            this.scrollFrac &= 15;
        }
    }

    @Override
    public void paint(Painter g) {
        MapPanel.drawPanel(g);
        g.translate(0, -this.scrollPos);
        ((ItemListPanel) this.pages.elementAt(this.selectedIndex)).draw(g);
        super.paint(g);
    }

    /**
     * The no-argument open does nothing; openFrom is the entry point and calls super.open itself.
     */
    @Override
    public void open() {
    }

    @Override
    public void openFrom(MapPanel screen) {
        this.label = "FomulaScreen screen!";
        this.parentScreen = screen;
        // The slots are built before super.open so the buttons already exist when the panel opens.
        buildCommands();
        super.open();
    }

    @Override
    public void update() {
        updateOffset();
        ((ItemListPanel) this.pages.elementAt(this.selectedIndex)).reset();
        // Content height is 30 px per page plus 105, minus the visible height. With 10 pages,
        // screenHeight 320 and buttonHeight 40: 405 - 255 = 150.
        this.maxScroll = this.pages.size() * 30 + 105 - (GameCanvas.screenHeight - MapPanel.buttonHeight - 25);
        // Content shorter than the visible area gives a negative value, which is clamped so it
        // cannot scroll.
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
    }

    /**
     * Needs at least one page, because the top slot reads the selected page.
     */
    public void buildCommands() {
        this.rightSlot = new MenuItem(Strings.getBackLabel(), new Action() {
            @Override
            public void run() {
                FormulaScreen.this.parentScreen.open();
            }
        });
        this.leftSlot = new MenuItem("Menu", new Action() {
            @Override
            public void run() {
                Vector menuItems = new Vector();
                for (int i = 0; i < FormulaScreen.this.pages.size(); i++) {
                    // Each menu entry keeps its own copy of the loop index, so entry i selects
                    // page i.
                    final int index = i;
                    MenuItem menuItem = new MenuItem(Strings.getPageLabel() + " " + (i + 1), new Action() {
                        @Override
                        public void run() {
                            FormulaScreen.this.selectedIndex = index;
                            // Rebuilding makes the make button appear or vanish to match the newly
                            // selected page.
                            FormulaScreen.this.buildCommands();
                        }
                    });
                    menuItems.addElement(menuItem);
                }
                GameCanvas.gameOverlay.open(menuItems, 0);
            }
        });
        // A page whose visible flag is false gets no make slot, and the middle button is left out.
        this.topSlot = ((ItemListPanel) this.pages.elementAt(this.selectedIndex)).visible ? new MenuItem(Strings.getMakeLabel(), new Action() {
            @Override
            public void run() {
                // All three values are cast to byte, so only the low 8 bits of scrollOffset and of
                // the page index are sent.
                Client.getInstance().sendFormula((byte) ((ItemListPanel) FormulaScreen.this.pages.elementAt(FormulaScreen.this.selectedIndex)).scrollOffset, (byte) 2, (byte) FormulaScreen.this.selectedIndex);
            }
        }) : null;
        // The three slots as buttons along the bottom.
        this.items.clear();
        this.items.add(new MenuButton(this.leftSlot, new Point(10, ScreenLayout.scaledHeight - 22 - 5)));
        if (this.topSlot != null) {
            // Half the width minus 31 centres a 62-pixel-wide button, the same width subtracted
            // for the right button.
            this.items.add(new MenuButton(this.topSlot, new Point(ScreenLayout.scaledWidth / 2 - 31, ScreenLayout.scaledHeight - 22 - 5)));
        }
        this.items.add(new MenuButton(this.rightSlot, new Point(ScreenLayout.scaledWidth - 62 - 5, ScreenLayout.scaledHeight - 22 - 5)));
    }

    public void addPage(ItemListPanel page) {
        this.pages.addElement(page);
    }
}
