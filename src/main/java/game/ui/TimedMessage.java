/*
 * Shows a framed, word-wrapped message with up to three choice buttons that either counts down to
 * an expiry action or stays up with no deadline. showTimed and showPersistent gather the non-null
 * choices in order and call layoutMessage, which wraps the text, sizes the box from the first line
 * and the button count, and places it near the bottom of the screen. render centres the lines in
 * the text area and, while time remains, appends the seconds left to the last line. reset runs the
 * expiry action once the deadline has passed. setActiveMessage makes this the canvas's active
 * dialog.
 */
package game.ui;

import app.clan.MapPanel;
import app.core.Painter;
import app.core.Platform;
import app.ui.GameCanvas;
import dialog.MenuItem;
import game.ScreenLayout;
import java.util.Vector;
import pack.Rect;

public class TimedMessage extends ItemList {
  /**
   * Deadline in platform milliseconds; -1 marks a persistent message with no countdown and no
   * expiry action.
   */
  private long expiresAt;
  private Action onExpire;
  private int lineCount;
  private boolean hasChoices;
  private String[] lines = null;

  public TimedMessage() {
  }

  @Override
  public void onHover(int x, int y, int id) {
    super.onHover(x, y, id);
  }

  @Override
  public void onPress(int x, int y, int id) {
    super.onPress(x, y, id);
  }

  @Override
  public void render(Painter painter) {
    painter.translate(-painter.getOffsetX(), -painter.getOffsetY());
    // There is nothing to draw until layoutMessage has set origin.
    if (origin == null) return;
    MapPanel.drawFrame(scrollX, scrollY, viewWidth, rowHeight, painter);
    if (TextRenderer.font != null) {
      // Centres the block of lines in the text area: 3 lines of 10 px in a 42 px area start 6 px
      // down.
      int lineY = (origin.getHeight() - lines.length * TextRenderer.font.getLineHeight()) / 2;
      boolean showCountdown = expiresAt > Platform.currentTimeMillis();
      int currentY = origin.getY() + lineY;
      for (int line = 0; line < lines.length; line++) {
        if (!MathUtil.isEmpty(lines[line])) {
          String text = lines[line];
          // the remaining seconds are appended to the last line
          if (showCountdown && line == lines.length - 1) {
            // Remaining time is truncated to whole seconds, so 4600 ms shows as 4s.
            text = text + " " + (expiresAt - Platform.currentTimeMillis()) / 1000L + "s";
          }
          TextRenderer.font.drawText(painter, text, GameCanvas.screenOrientation, currentY, 2);
        }
        // Empty lines are not drawn but still take up a line of height.
        currentY += TextRenderer.font.getLineHeight();
      }
    }

    super.render(painter);
  }

  @Override
  public void reset() {
    if (expiresAt == -1) return;
    // The action runs once and is then cleared, so later calls do nothing.
    if (expiresAt <= Platform.currentTimeMillis() && onExpire != null) {
      onExpire.run();
      onExpire = null;
    }
  }

  public void showTimed(String text, long duration, Action onExpire, MenuItem a, MenuItem b, MenuItem c) {
    lines = TextRenderer.font.wrapText(text, GameCanvas.screenWidth - 80);
    expiresAt = duration + Platform.currentTimeMillis();
    this.onExpire = onExpire;
    Vector<MenuItem> buttons = new Vector<>();
    if (a != null) buttons.addElement(a);
    if (b != null) buttons.addElement(b);
    if (c != null) buttons.addElement(c);
    MenuItem[] choices = new MenuItem[buttons.size()];
    buttons.toArray(choices);
    layoutMessage(text, choices);
  }

  public void showPersistent(String text, MenuItem a, MenuItem b, MenuItem c) {
    lines = TextRenderer.font.wrapText(text, GameCanvas.screenWidth - 200);
    Vector<MenuItem> buttons = new Vector<>();
    if (a != null) buttons.addElement(a);
    if (b != null) buttons.addElement(b);
    if (c != null) buttons.addElement(c);
    MenuItem[] choices = new MenuItem[buttons.size()];
    buttons.toArray(choices);
    layoutMessage(text, choices);
    expiresAt = -1;
  }

  public void layoutMessage(String text, MenuItem[] actions) {
    String[] newLines = TextRenderer.font.wrapText(text, GameCanvas.screenWidth / 2 + 50);
    lines = newLines;
    lineCount = newLines.length;
    buttons = actions;
    hasChoices = actions != null && actions.length > 0;
    int buttonRowHeight = hasChoices ? 25 : 0;
    // Text height is 8 px per line beyond three, at least 1; width is 5 px per character of the
    // first line plus 20, widened to fit 67 px per button. For example, 2 lines, a 30-character
    // first line and 2 choices give width 250 and height 25 + 2 + 55 = 82.
    int textHeight = (newLines.length - 3) * 8;
    if (textHeight <= 0) textHeight = 1;
    int maxChars = newLines[0].length() + 20;
    int textWidth = maxChars * 5;
    int buttonWidth = (actions == null ? 0 : actions.length) * 67 + 20;
    if (textWidth <= buttonWidth) textWidth = buttonWidth;
    viewWidth = textWidth;
    int totalHeight = buttonRowHeight + textHeight * 2 + 55;
    rowHeight = totalHeight;
    scrollX = ScreenLayout.scaledWidth / 2 - textWidth / 2;
    // The box sits 100 px above the bottom edge, centred on the scaled width.
    scrollY = GameCanvas.screenHeight - totalHeight - 100;
    // origin is the text area; with choices it leaves 25 + 15 px at the bottom for the button row.
    origin = new Rect(scrollX, scrollY + 5, textWidth, hasChoices ?
            totalHeight - buttonRowHeight - 10 - 5 : totalHeight - 10);
    if (hasChoices) {
      // The button row sits right below the text area and is 30 px tall.
      anchor = new Rect(scrollX, origin.getY() + (rowHeight - buttonRowHeight - 10 - 5), viewWidth, 30);
    }

    layoutRows();
  }

  public void setActiveMessage() {
    GameCanvas.activeDialog = this;
  }
}
