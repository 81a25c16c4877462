/*
 * Shows a centred vertical list of MenuItem labels, lets a tap pick one and runs the chosen item's
 * action. setItems must be called before draw or handleClick: it stores the Vector, sizes and
 * centres the box from the widest label, and activates the menu with row 0 selected. A first tap
 * on a row selects it, and a second tap on the same row closes the menu and runs that row's
 * action.
 */
package game.ui;

import app.clan.MapPanel;
import app.core.Painter;
import app.ui.GameCanvas;
import dialog.MenuItem;
import game.Debug;
import java.util.Vector;

public class ListMenu {
  public boolean active;
  public Vector items;
  public int selectedIndex;
  public int left;
  public int top;
  public int width;
  public int height;
  public int buttonY;

  public ListMenu() {
  }

  public void handleRelease(int x, int y, int id) {
    GameCanvas.isPointerInRect(left, top, width, height, id);
    MapPanel.resetInput();
  }

  public void handleClick(int x, int y, int id) {
    if (GameCanvas.isPointerInRect(left, top, width, height, id)) {
      // Rows are taken as 30 px tall here, so y = top + 65 gives row 2; taps past the last row are
      // ignored.
      int index = (y - top) / 30;
      if (index < 0 || index >= items.size()) return;
      // the first tap selects a row, a second tap on it runs its action
      if (selectedIndex != index) {
        selectedIndex = index;
      } else {
        // active is cleared before the action runs, so an action that calls setItems leaves the
        // menu active again.
        active = false;
        ((MenuItem) items.elementAt(selectedIndex)).action.run();
      }
    }
  }

  public void draw(Painter painter) {
    if (Debug.isDebugMode()) {
      painter.setColor(2263535);
      painter.drawTexture(left, top, width, height, false);
    }
    painter.setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    MapPanel.drawTabFrame(painter, top - 25, 4, height + 25, "");
    painter.translate(-painter.getOffsetX(), -painter.getOffsetY());
    int rowHeight = GameCanvas.initialized ? 30 : 24;

    for (int i = 0; i < items.size(); i++) {
      painter.setColor(0);
      if (i == selectedIndex) {
        painter.setColor(16767817);
        painter.drawTexture(GameCanvas.screenWidth / 2 - 85, top + i * rowHeight - 1, 170, 24, false);
      }
      TextRenderer.textFont.drawText(painter, ((MenuItem) items.elementAt(i)).label, GameCanvas.screenOrientation, i * rowHeight + top, 2);
    }
  }

  public void setItems(Vector items) {
    int rowHeight = GameCanvas.initialized ? 30 : 24;
    this.items = items;
    width = 0;
    height = 0;
    for (int i = 0; i < items.size(); i++) {
      MenuItem item = (MenuItem) items.elementAt(i);
      int labelW = TextRenderer.textFont.measureWidth(item.label);
      if (labelW > width) width = labelW;
      height += rowHeight;
    }

    width += 10;
    if (width < 100) width = 100;
    height += 4;
    left = (GameCanvas.screenWidth >> 1) - (width >> 1);
    // Shift binds looser than minus, so this is (screenHeight - height) / 2; for example 3 rows of
    // 30 px give height 94 and, on a 320 px screen, top 113.
    top = GameCanvas.screenHeight - height >> 1;
    buttonY = GameCanvas.screenHeight - 24;
    active = true;
    selectedIndex = 0;
  }
}
