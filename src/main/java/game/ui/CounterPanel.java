/*
 * Draws a small badge at the top right showing an icon and the count field, and opens the chat
 * panel when that badge is pressed. The press rectangle in onPress and the box drawn in render
 * cover the same 34 x 20 area, 60 px in from the right edge and 5 px down, so moving one means
 * moving the other.
 */
package game.ui;

import app.clan.GameScreen;
import app.core.ImageWrapper;
import app.core.Painter;
import app.ui.GameCanvas;

public class CounterPanel extends Widget {
  public static ImageWrapper[] images;
  public int count;

  public CounterPanel() {
    // The array is static, so each new panel rewrites the same two shared slots.
    if (images == null) images = new ImageWrapper[2];
    images[0] = GameScreen.msgImages[0];
    images[1] = GameScreen.msgImages[1];
  }

  @Override
  public void onHover(int x, int y, int id) {
    super.onHover(x, y, id);
  }

  @Override
  public void onPress(int x, int y, int id) {
    super.onPress(x, y, id);
    if (GameCanvas.isPointerInRect(GameCanvas.screenWidth - 60, 5, 34, 20, id)) {
      GameCanvas.chatPanel.openFrom(GameCanvas.currentScene);
    }
  }

  @Override
  public void render(Painter painter) {
    painter.translate(-painter.getOffsetX(), -painter.getOffsetY());
    painter.setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    painter.setColor(14279153);
    painter.drawQuad(GameCanvas.screenWidth - 60, 5, 34, 20, 6, 6, false);
    painter.setColor(4682453);
    painter.drawTexture(GameCanvas.screenWidth - 60 + 2, 7, 30, 16, false);
    painter.drawImage(images[0], GameCanvas.screenWidth - 60 + 4, 9, 0, false);
    TextRenderer.font.drawText(painter, "" + count, GameCanvas.screenWidth - 60 + 28, 9, 2);
  }
}
