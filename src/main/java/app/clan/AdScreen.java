package app.clan;

import app.core.Painter;
import app.ui.GameCanvas;
import dialog.MenuItem;
import game.ui.Action;
import game.ui.Strings;
import game.ui.TextRenderer;

/**
 * Text comes from the static messageText. loadContent must run before paint shows anything, since
 * paint skips the lines while messageLines is null.
 */
public class AdScreen extends MapPanel {
    public static String messageText;
    public static String secondaryText;
    public static String[] messageLines;

    public AdScreen() {
        label = " QuangCao screen!";
    }
    @Override
    public void paint(Painter painter) {
        drawPanel(painter);

        if (messageLines != null) {
            for (int i = 0; i < messageLines.length; i++) {
                TextRenderer.bodyFont.drawText(painter, messageLines[i],  GameCanvas.screenWidth / 2, i * 20 + 30, 2);
            }
        }

        super.paint(painter);
    }

    public void loadContent() {
        messageLines = TextRenderer.bodyFont.wrapText(messageText, GameCanvas.screenWidth - 30);
        rightSlot = new MenuItem(Strings.getStartLabel(), new Action() {
            public void run() {
                GameCanvas.hudPanel.open();
            }
        });
        // This action does nothing.
        topSlot = new MenuItem("Tải game", new Action() {
            public void run() {
            }
        });
    }
}
