/*
 * A floating screen message, optionally with an item icon in a framed box beneath it. Camera
 * offsets are added when drawing so it stays fixed on screen while the world scrolls. While
 * visible it rises 2 pixels per update and removes itself from the session list after 80 updates.
 */
package app.snow;

import app.core.Painter;
import app.ui.GameCanvas;
import data.Item;
import game.ui.TextRenderer;

public class SpeechBubble {

    public boolean visible;
    public String text;
    int ticks = 0;
    public Item icon;
    int centerX;
    /**
     * Screen-space y, lowered each update; the camera offset is added only when drawing.
     */
    int baseY;

    public SpeechBubble(String text, Item icon) {
        this.text = text;
        this.icon = icon;
        centerX = GameCanvas.screenWidth / 2;
        baseY = GameCanvas.screenHeight - 50;
    }

    public void draw(Painter g) {
        if (visible) {
            if (icon == null) {
                TextRenderer.defaultRenderer.drawText(g, text, centerX + Camera.cameraX, baseY + Camera.cameraY, 3);
            }
            if (icon != null) {
                TextRenderer.defaultRenderer.drawText(g, text, centerX + Camera.cameraX, baseY + Camera.cameraY, 3);

                // The icon box is drawn 17 pixels below the text, with a 20x20 border around an
                // 18x18 fill.
                int iconX = GameCanvas.screenWidth / 2 + Camera.cameraX;
                int iconY = baseY + Camera.cameraY + 17;
                g.setColor(0x3F6C9B);
                g.drawQuad(iconX - 2, iconY - 2, 20, 20, 4, 4, false);
                g.setColor(0xFFF584);
                g.drawTexture(iconX - 1, iconY - 1, 18, 18, false);
                icon.draw(g, iconX, iconY, false);
            }
        }
    }

    public void update() {
        if (visible) {
            ticks++;
            baseY -= 2;
            // Removal comes after 80 updates, by which point the bubble has risen 160 pixels.
            if (ticks == 80) {
                ticks = 0;
                GameCanvas.playerSession.speechBubbles.removeElement(this);
            }
        }
    }
}
