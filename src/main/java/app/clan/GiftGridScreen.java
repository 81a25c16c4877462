/*
 * Runs a gift-picking screen that shows a grid of closed boxes, four per row. The player picks a
 * box with the pointer and opens it with the top button. Opening a box marks its id as -1, puts an
 * animating Floater in that cell, reports the choice through Client and spawns a particle at the
 * box. Revealed Floaters can also be placed from outside with setCell and looked up with findCell.
 * open resets the per-session state and rebuilds the buttons, and update drives the open cooldown,
 * the shared effect, cell animations and particles.
 */
package app.clan;

import app.core.Painter;
import app.snow.Particle;
import app.ui.GameCanvas;
import app.ui.Prefs;
import dialog.Client;
import dialog.MenuItem;
import game.ScreenLayout;
import game.enemy.Enemy;
import game.ui.Action;
import game.ui.CountdownTimer;
import game.ui.Floater;
import game.ui.MenuButton;
import game.ui.Strings;
import game.ui.TextRenderer;
import java.util.Vector;
import pack.Point;

public class GiftGridScreen
  extends MapPanel
{
  /**
   * One entry per grid slot, addressed by slot position; null means the closed box image is drawn
   * instead. The array is fixed at 12, which update's literal loop bound also relies on.
   */
  private Floater[] cells;
  /**
   * Bounds painting and selection; it must not exceed the 12 slots of cells.
   */
  public int cellCount;
  /**
   * Shared by all instances; update ticks it and drops it once CountdownTimer.secondsLeft goes
   * negative.
   */
  public static CountdownTimer effect;
  /**
   * Screen centre of the selected box, refreshed during paint only while not finished, and used as
   * the spawn point of the open particle.
   */
  int selectedX;
  int selectedY;
  public int selectedIndex;
  public boolean finished;
  /**
   * Drawn one string per line, 20 pixels apart from the top; paint requires it to be non-null.
   */
  public static String[] labels;
  /**
   * Set by the open action and cleared by update after 20 frames, together with timer.
   */
  boolean opening;
  int openedCount;
  public int cellSize;
  public int columns;
  public int spacing;
  public int gridX;
  public int gridY;
  /**
   * A value of -1 marks a box already opened so its choice is not sent twice; open reallocates it
   * to all zeros.
   */
  public int[] cellIds;
  int timer;
  
  public GiftGridScreen()
  {
    cells = new Floater[12];
    cellCount = 12;
    cellIds = new int[12];
    timer = 0;
    
    label = " LuckyGifrScreen screen!";
    // Example: a 240-wide screen gives 50-pixel cells, a 200-wide screen gives 40.
    cellSize = (GameCanvas.screenWidth < 240 ? 40 : 50);
    columns = 4;
    spacing = 3;
    // gridX is the centre of the first column, e.g. width 240 and cellSize 50 give (240 - 200) / 2
    // + 25 = 45.
    gridX = ((GameCanvas.screenWidth - columns * cellSize) / 2 + cellSize / 2);
    // First-row centre is 70 + 25 = 95 in portrait with 50-pixel cells, 65 in landscape, and 20 +
    // 25 = 45 when width is under 200.
    gridY = ((GameCanvas.screenWidth <= GameCanvas.screenHeight ? 70 : 40) + cellSize / 2);
    if (GameCanvas.screenWidth < 200) {
      gridY = (cellSize / 2 + 25);
    }
  }
  
  /**
   * Builds either a single close button when finished, or the done and open buttons for picking;
   * slots holds copies of these items with touch buttons attached.
   */
  private void buildButtons()
  {
    if (finished)
    {
      rightSlot = new MenuItem(Strings.getCloseLabel(), new Action()
      {
        @Override
        public void run()
        {
          // finished is read again when pressed, so a close button built while finished sends -2
          // instead if finished has since been cleared.
          if (finished)
          {
            if (MapPanel.previousPanel != null) {
              MapPanel.previousPanel.open();
            } else {
              GameCanvas.minimap.open();
            }
          }
          else {
            Client.getInstance().sendGiftChoice((byte)-2);
          }
        }
      });
      leftSlot = null;
      topSlot = null;
      slots = new MenuItem[1];
      slots[0] = new MenuItem(rightSlot.getLabel(), rightSlot.getAction());
      slots[0].setExtra(new MenuButton(GameScreen.buttonImages[10], new Point(ScreenLayout.scaledWidth - 62 - 10, ScreenLayout.scaledHeight - 22 - 10)));
    }
    else
    {
      // Hides and stops any Floaters left from an earlier session, because open does not clear the
      // cells array.
      if (cells != null) {
        for (int i = 0; i < cells.length; i++) {
          if (cells[i] != null)
          {
            cells[i].shown = false;
            cells[i].animating = false;
          }
        }
      }
      topSlot = new MenuItem(Strings.getOpenLabel(), new Action()
      {
        @Override
        public void run()
        {
          // While timer counts toward 20 in update, further presses return here. This gives one
          // open per 20 calls.
          opening = true;
          if (timer != 0) {
            return;
          }
          // Pressing open on an already opened box sends nothing, but it still spawns a particle
          // and counts toward openedCount.
          if (cellIds[selectedIndex] != -1)
          {
            cellIds[selectedIndex] = -1;
            cells[selectedIndex] = new Floater();
            cells[selectedIndex].animating = true;
            Client.getInstance().sendGiftChoice((byte)selectedIndex);
          }
          // Uses the box centre recorded by the last paint.
          new Particle(selectedX, selectedY, (byte)1);
          openedCount += 1;
        }
      });
      // Done sends -2 and nulls topSlot, which also stops updateSlots from triggering an open on a
      // double tap; the slots copies keep their actions.
      leftSlot = new MenuItem("Xong", new Action()
      {
        @Override
        public void run()
        {
          Client.getInstance().sendGiftChoice((byte)-2);
          leftSlot = null;
          topSlot = null;
        }
      });
      rightSlot = null;
      slots = new MenuItem[2];
      slots[0] = new MenuItem(leftSlot.getLabel(), leftSlot.getAction());
      slots[0].setExtra(new MenuButton(GameScreen.buttonImages[10], new Point(10, ScreenLayout.scaledHeight - 22 - 10)));
      slots[1] = new MenuItem(topSlot.getLabel(), topSlot.getAction());
      slots[1].setExtra(new MenuButton(GameScreen.buttonImages[10], new Point(ScreenLayout.scaledWidth / 2 - 31, ScreenLayout.scaledHeight - 22 - 10)));
    }
  }
  
  @Override
  public void checkHoverInput(int hit, int hit2, int hit3)
  {
    super.checkHoverInput(hit, hit2, hit3);
  }
  
  @Override
  public void processItems(int i, int j, int k)
  {
    super.processItems(i, j, k);
  }
  
  /**
   * Maps the pointer at index hit3 to a grid cell, selects it, and treats a double tap on the
   * already selected cell as pressing open.
   */
  @Override
  public void updateSlots(int hit, int hit2, int hit3)
  {
    super.updateSlots(hit, hit2, hit3);
    int y = GameCanvas.pointerY[hit3] - gridY;
    int x = GameCanvas.pointerX[hit3] - gridX;
    // Adding half a cell rounds to the nearest cell centre, because gridX/gridY are centres.
    // Truncation toward zero also maps offsets slightly above or left of the grid to row or column
    // 0. A column outside the grid would wrap into another row, so it selects nothing.
    int row = (y + cellSize / 2) / cellSize;
    int col = (x + cellSize / 2) / cellSize;
    // Example: gridX 45, gridY 95 and cellSize 50 with the pointer at (120, 150) give x 75 and col
    // (75 + 25) / 50 = 2, y 55 and row 1, so the cell is 1 * 4 + 2 = 6.
    int cell = row * columns + col;
    if ((cell == -1) || (col < 0) || (col >= columns)) {
      return;
    }
    // The double-tap check runs before selection changes, so it fires only when the tapped cell is
    // the one already selected.
    if ((cell == selectedIndex) && 
      (topSlot != null) && 
      (GameCanvas.doubleTapPending)) {
      topSlot.action.run();
    }
    // Rows below the last one produce indexes of 12 or more and leave the selection unchanged.
    if ((cell < 0) || (cell >= cellCount)) {
      return;
    }
    selectedIndex = cell;
  }
  
  /**
   * Draws in layers: panel, labels, effect, boxes, currency line and particles, with super.paint
   * last so the buttons sit on top.
   */
  @Override
  public void paint(Painter painter)
  {
    drawPanel(painter);
    for (int i = 0; i < labels.length; i++) {
      TextRenderer.font.drawText(painter, labels[i], GameCanvas.screenWidth / 2, i * 20 + 5, 3);
    }
    if (effect != null) {
      effect.draw(painter);
    }
    int cx = 0;
    int cy = 0;
    for (int i = 0; i < cellCount; i++)
    {
      int x = gridX + cx * cellSize;
      int y = gridY + cy * cellSize;
      // The highlight is a square sized from the box image width plus 4 on each axis, centred on
      // the box.
      if ((i == selectedIndex) && (!finished))
      {
        selectedX = x;
        selectedY = y;
        painter.setColor(3374591);
        painter.drawTexture(x - 2 - Enemy.boxImage.image.getWidth() / 2, y - 2 - Enemy.boxImage.image.getWidth() / 2, Enemy.boxImage.image.getWidth() + 4, Enemy.boxImage.image.getWidth() + 4, false);
      }
      if (cells[i] != null) {
        cells[i].draw(painter, x, y);
      } else {
        painter.drawImage(Enemy.boxImage, x, y, 3, false);
      }
      // Walks the grid row by row: cx wraps to 0 after the last column and cy moves to the next
      // row.
      if (++cx == columns)
      {
        cx = 0;
        cy++;
      }
    }
    TextRenderer.smallFont.drawText(painter, Prefs.currentScene.gold + " " + Strings.getGoldName() + " - " + 
      Prefs.currentScene.gems + " " + 
      Strings.getGemName(), 5, GameCanvas.screenHeight - 
      buttonHeight - labelHeight - 20, 0);
    
    for (int i = 0; i < GameScreen.particleList.size(); i++) {
      ((Particle)GameScreen.particleList.elementAt(i)).draw(painter);
    }
    super.paint(painter);
  }
  
  /**
   * Must run before paint, because paint and update iterate GameScreen.particleList; it resets all
   * boxes to unopened and builds the buttons for the current finished state.
   */
  @Override
  public void open()
  {
    GameScreen.particleList = new Vector();
    cellIds = new int[cellCount];
    openedCount = 0;
    buildButtons();
    super.open();
  }
  
  @Override
  public void update()
  {
    // The timer advances only while opening is set, so the open action accepts a press only when
    // timer is 0, at most once per 20 updates.
    if ((opening) && 
      (++timer == 20))
    {
      timer = 0;
      opening = false;
    }
    if (effect != null)
    {
      effect.tick();
      if (CountdownTimer.secondsLeft < 0) {
        effect = null;
      }
    }
    // Advances only the revealed cells, since null slots are closed boxes with no animation.
    for (int i = 0; i < 12; i++) {
      if (cells[i] != null) {
        cells[i].advanceAnimation();
      }
    }
    for (int i = 0; i < GameScreen.particleList.size(); i++) {
      ((Particle)GameScreen.particleList.elementAt(i)).update();
    }
    super.update();
  }
  
  /**
   * Linear search by each Floater's own index field; it returns the first match, or null when none
   * matches.
   */
  public Floater findCell(int id)
  {
    for (int i = 0; i < cells.length; i++) {
      if ((cells[i] != null) && (cells[i].index == id)) {
        return cells[i];
      }
    }
    return null;
  }
  
  /**
   * Stores the Floater at the slot given by its own index, which must be 0 to 11 or the array
   * access throws.
   */
  public void setCell(Floater cell)
  {
    cells[cell.index] = cell;
  }
}
