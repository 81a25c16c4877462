/*
 * Lays out a shop overlay on top of OverlayScreen. The constructor fills the inherited menu fields
 * and centres the menu on the screen height minus MapPanel.buttonHeight. It then derives three
 * pack.Rect areas from that layout. The update and input overrides only call the base class. paint
 * draws the base overlay first, then the words header, body and footer at the corners of those
 * areas. The panel fields are static, so each new ShopScreen overwrites the layout for all of
 * them.
 */
package app.screen;

import app.core.Painter;
import app.clan.MapPanel;
import app.clan.OverlayScreen;
import app.ui.GameCanvas;

import dialog.MenuItem;

import game.ui.Rect;
import game.ui.Strings;
import game.ui.TextRenderer;

import java.util.Vector;

public class ShopScreen extends OverlayScreen {
    private static int panelX;
    private static int panelY;
    private static int panelWidth;
    private static int panelHeight;
    private static int layoutVersion;
    private Vector items2;
    private int screenWidth;
    private int columns;
    private int rowHeight2;
    private int cellWidth;
    private int cellHeight;
    Vector equippedItems;
    Rect leftTab;
    Rect rightTab;
    public String titleText;
    public String subtitleText;
    public String hintText;
    int selectedIndex;
    MenuItem[] itemIcons;

    /**
     * The screen size is read only during construction, and nothing shown here recomputes the
     * layout later.
     */
    public ShopScreen() {
        this.screenWidth = GameCanvas.screenWidth;
        this.columns = 4;
        this.rowHeight2 = 40;
        this.cellWidth = 9;
        this.cellHeight = 5;
        this.equippedItems = new Vector();
        this.leftTab = new Rect(0, 1);
        this.rightTab = new Rect(0, 1);
        this.titleText = "";
        this.subtitleText = "";
        this.hintText = "";
        this.itemIcons = new MenuItem[2];
        this.items2 = new Vector();
        this.label = " ShopEquipment screen!";
        this.menuWidth = 200;
        this.itemCount = 4;
        this.title = Strings.shopTitle();
        // Header, body and footer panels are laid out around the centred menu.
        this.menuHeight = this.itemPadding * this.itemCount + this.itemHeight;
        this.menuX = GameCanvas.screenWidth / 2 - 85;
        this.menuY = (GameCanvas.screenHeight - MapPanel.buttonHeight) / 2 - 85;
        // These assignments replace the values set above. cellWidth uses integer division, so an
        // itemHeight of 30 gives 7.
        this.columns = 4;
        this.cellWidth = this.itemHeight / this.columns;
        this.cellHeight = 5;
        this.rowHeight2 = 40;
        // With itemCount 4, the block is 4*32+56 = 184 wide. On a 480-wide screen, panelX is 240 -
        // 92 = 148.
        panelX = GameCanvas.screenWidth / 2 - (this.itemCount * 32 + 56) / 2;
        panelY = this.menuY + 15;
        panelWidth = this.menuHeight;
        panelHeight = this.menuWidth;
        layoutVersion = 1;
        this.leftScroll = new pack.Rect(this.menuX, this.menuY, this.menuHeight, 15);
        this.topScroll = new pack.Rect(panelX, panelY, this.menuHeight, this.menuWidth - 35);
        // The y value is menuWidth minus menuY, so a menuY of 60 puts this area at 140.
        this.rightScroll = new pack.Rect(panelX, this.menuWidth - this.menuY, this.menuHeight, 20);
    }

    @Override
    public void updateLogic() {
        super.updateLogic();
    }

    @Override
    public void processItems(int x, int y, int pointer) {
        super.processItems(x, y, pointer);
    }

    @Override
    public void checkHoverInput(int x, int y, int pointer) {
        super.checkHoverInput(x, y, pointer);
    }

    @Override
    public void updateSlots(int x, int y, int pointer) {
        super.updateSlots(x, y, pointer);
    }

    @Override
    public void paint(Painter painter) {
        super.paint(painter);
        TextRenderer.instance.drawString(painter, "header", this.leftScroll.getX(), this.leftScroll.getY(), 0);
        TextRenderer.instance.drawString(painter, "body", this.topScroll.getX(), this.topScroll.getY(), 0);
        TextRenderer.instance.drawString(painter, "footer", this.rightScroll.getX(), this.rightScroll.getY(), 0);
    }
}
