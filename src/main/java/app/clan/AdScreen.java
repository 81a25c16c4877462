/*
 * Shows a full-screen notice: paint draws the panel, then the wrapped lines of messageText centred
 * one under another, then the buttons through super.paint. messageText must be set before
 * loadContent runs, and loadContent must run before paint, since it builds messageLines and both
 * buttons.
 */
package app.clan;

import app.core.Painter;
import app.core.Platform;
import app.ui.GameCanvas;
import dialog.MenuItem;
import game.ScreenLayout;
import game.ui.Action;
import game.ui.MenuButton;
import game.ui.Strings;
import game.ui.TextRenderer;
import pack.Point;

public class AdScreen extends MapPanel {
    public static String messageText;
    public static String downloadUrl;
    public static String[] messageLines;

    public AdScreen() {
        label = " QuangCao screen!";
    }
    @Override
    public void paint(Painter painter) {
        drawPanel(painter);

        if (messageLines != null) {
            for (int i = 0; i < messageLines.length; i++) {
                // Lines are 20 units apart starting at y 30, so the third line (i = 2) sits at y
                // 70.
                TextRenderer.bodyFont.drawText(painter, messageLines[i],  GameCanvas.screenWidth / 2, i * 20 + 30, 2);
            }
        }

        super.paint(painter);
    }

    public void loadContent() {
        // Wrapping to screenWidth - 30 keeps lines narrower than the screen; a 480-wide screen
        // gives lines at most 450 wide.
        messageLines = TextRenderer.bodyFont.wrapText(messageText, GameCanvas.screenWidth - 30);
        rightSlot = new MenuItem(Strings.getStartLabel(), new Action() {
            public void run() {
                GameCanvas.hudPanel.open();
            }
        });
        // Opens the download address the server sent with the notice.
        topSlot = new MenuItem("Tải game", new Action() {
            public void run() {
                Platform.openUrl(downloadUrl);
            }
        });
        // Clearing first means a second loadContent replaces the two buttons instead of adding
        // more.
        items.clear();
        items.add(new MenuButton(topSlot, new Point(5, ScreenLayout.scaledHeight - 22 - 5)));
        items.add(new MenuButton(rightSlot, new Point(ScreenLayout.scaledWidth - 62 - 5, ScreenLayout.scaledHeight - 22 - 5)));
    }
}
