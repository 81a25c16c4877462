/*
 * Shows a status page for the current scene. paint draws the shared panel backdrop, the overlay
 * and the HUD, then a centred column: title, name with optional icon to its left, score beside a
 * cup image, player name in brackets, coins and wins, a level line, and a meter with a count. The
 * base panel is drawn last. open replaces the item list with a single back button that opens the
 * HUD panel, and update also advances the HUD lanes and clouds.
 */
package app.clan;

import app.core.ImageWrapper;
import app.core.Painter;
import app.frame.Overlay;
import app.snow.Hud;
import app.ui.GameCanvas;
import app.ui.Prefs;
import dialog.MenuItem;
import game.ScreenLayout;
import game.ui.Action;
import game.ui.MenuButton;
import game.ui.PlayerEquipment;
import game.ui.Strings;
import game.ui.TextRenderer;
import pack.Point;

public class StatusScreen extends MapPanel {
    public int currentCount;
    public int maxCount;
    public int levelProgress;
    public int levelBonus;
    public int score;
    public int wins;
    public int coins;
    public String playerName;
    public ImageWrapper icon;

    public StatusScreen() {
        this.label = this.getClass().getName();
    }

    @Override
    public void updateLogic() {
        super.updateLogic();
    }

    @Override
    public void processItems(int i, int j, int k) {
        super.processItems(i, j, k);
    }

    @Override
    public void updateSlots(int i, int j, int k) {
        super.updateSlots(i, j, k);
    }

    @Override
    public void paint(Painter g) {
        MapPanel.drawPanel(g);
        Overlay.draw(g);
        Hud.drawHud(g);

        TextRenderer.titleFont.draw(g, Strings.getHeaderText().toUpperCase(), GameCanvas.screenWidth / 2, 10, 3);
        // Rows step down by 19, 20, 20, 20 and 25 pixels, so the name sits at 41, the score at 60
        // and the meter at 145.
        int y = 41;
        String name = Prefs.currentScene.name;
        ImageWrapper activeIcon = this.icon;
        if (activeIcon != null) {
            // The icon goes left of the centred name: half the name's measured width left of
            // centre, then another 20 pixels.
            int x = GameCanvas.screenWidth / 2 - TextRenderer.bodyFont.measureWidth(name) / 2 - 20;
            g.drawImage(activeIcon, x, y, 0, false);
        }
        TextRenderer.bodyFont.draw(g, name, GameCanvas.screenWidth / 2, y - 1, 2);
        y += 19;
        g.drawImageScaled(MapPanel.cupImage,
                GameCanvas.screenWidth / 2 - 20, y, 0, false, false);
        TextRenderer.bodyFont.draw(g, "" + this.score, GameCanvas.screenWidth / 2 + 3, y + 2, 0);
        y += 20;
        TextRenderer.bodyFont.draw(g, "(" + this.playerName + ")", GameCanvas.screenWidth / 2, y, 2);
        y += 20;
        TextRenderer.hintFont.draw(g, this.coins + Strings.getCoinsLabel() + " - " + this.wins + Strings.getWinsLabel(), GameCanvas.screenWidth / 2, y, 2);
        y += 20;
        PlayerEquipment p = Prefs.currentScene;
        // Whether " +" or a plain space comes before the bonus depends on the sum of levelProgress
        // and levelBonus.
        TextRenderer.bodyFont.draw(g, "Level " + p.experience + (this.levelProgress + this.levelBonus >= 0 ? " +" : " ") + this.levelBonus + "%", GameCanvas.screenWidth / 2, y, 2);
        y += 25;
        int meterWidth = 100;
        int meterHeight = 15;
        // draw meter
        {
            g.setColor(0x17393E);
            // The outer rectangle is 2 pixels larger than the meter and acts as its border; the
            // inner one is inset by 1 pixel on each side.
            g.drawTexture(GameCanvas.screenWidth / 2 - meterWidth / 2, y, meterWidth + 2, meterHeight + 2, false);
            g.setColor(0x24496D);
            g.drawTexture(GameCanvas.screenWidth / 2 - meterWidth / 2 + 1, y + 1, meterWidth, meterHeight, false);

            // The fill width in pixels comes from p.coins, so a value of 100 fills the 100-pixel
            // meter.
            int fill = (p.coins * 100) / 100;
            g.setColor(0xFFDB49);
            g.drawTexture(GameCanvas.screenWidth / 2 - meterWidth / 2 + 1, y + 1, fill, meterHeight, false);
        }
        // The count is drawn at the meter's top y, over the bar.
        TextRenderer.bodyFont.draw(g, this.currentCount + "/" + this.maxCount, GameCanvas.screenWidth / 2, y, 2);

        // Painting the base panel last puts its items, such as the back button, over everything
        // above.
        super.paint(g);
    }

    @Override
    public void open() {
        super.open();
        MenuItem okItem = new MenuItem(Strings.getBackLabel(), new Action() {
            @Override
            public void perform() {
                GameCanvas.hudPanel.open();
            }
        });
        // Clearing first keeps a single back button, even when open runs more than once.
        this.items.clear();
        // The button is placed 62 + 10 pixels from the right screen edge and 22 + 5 pixels above
        // the scaled height.
        this.items.add(new MenuButton(okItem, new Point(GameCanvas.screenWidth - 62 - 10, ScreenLayout.scaledHeight - 22 - 5)));
    }

    @Override
    public void update() {
        super.update();
        Hud.updateLanes();
        Hud.updateClouds();
    }
}
