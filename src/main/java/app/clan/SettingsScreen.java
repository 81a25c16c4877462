/*
 * Settings panel with four rows: sound level, vibration level, graphics quality and an RGB drawing
 * toggle. Class loading loads the two tick images and reads the stored "vibrate" and "sound"
 * values, writing defaults of 10 and 100 when unset. open reloads the rows from storage,
 * updateSlots turns taps and left/right presses into row changes and applies each change at once,
 * and paint draws the rows 33 pixels apart from the same anchor that updateSlots uses for hit
 * testing.
 */
package app.clan;

import app.ui.GameCanvas;
import app.core.ImageWrapper;
import app.core.Painter;
import app.core.RecordStore;
import app.core.SoundManager;
import dialog.MenuItem;
import app.frame.FrameSettings;
import app.frame.Overlay;
import game.ScreenLayout;
import pack.Point;
import app.snow.Hud;
import game.ui.Action;
import game.ui.MathUtil;
import game.ui.MenuButton;
import game.ui.Strings;
import game.ui.TextRenderer;

public class SettingsScreen extends MapPanel {
    public static ImageWrapper[] tickImages = new ImageWrapper[2];

    static {
        try {
            tickImages[0] = ImageWrapper.load("/tick0.png");
            tickImages[1] = ImageWrapper.load("/tick1.png");
            // A stored value of -1 or below counts as unset.
            if (MathUtil.readInt("vibrate") <= -1) {
                vibrateLevel = 10;
                MathUtil.writeInt("vibrate", 10);
            } else {
                vibrateLevel = MathUtil.readInt("vibrate");
            }
            if (MathUtil.readInt("sound") != -1) {
                // Sound is stored as a percentage, so 70 gives a volume of 0.7.
                SoundManager.volume = ((float) MathUtil.readInt("sound")) / 100.0f;
            } else {
                MathUtil.writeInt("sound", 100);
                SoundManager.volume = 1.0f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigned by the static block above; having no initializer here, it keeps that value.
     */
    public static int vibrateLevel;
    public static String[] modeNames;

    static {
        modeNames = Strings.getModeNames();
    }

    public int selectedRow;
    public int[] levels = new int[2];
    /**
     * Edits go to this copy and are pushed back to FrameSettings only by applyGraphics.
     */
    boolean drawRgb = FrameSettings.drawRgb;

    public SettingsScreen() {
        this.label = getClass().getName();
    }

    private void applyGraphics() {
        RecordStore.writeByte("Graphic", GameScreen.graphicsQuality);
        FrameSettings.drawRgb = drawRgb;
        // Stored inverted: 0 means on, which is how open reads it back.
        MathUtil.writeInt("drawRGB", FrameSettings.drawRgb ? 0 : 1);
        // Only quality 2 hides the world map; 0 and 1 show it.
        if (GameScreen.graphicsQuality != 2) {
            GameScreen.worldMap.show();
        } else {
            GameScreen.worldMap.hide();
        }
    }

    @Override
    public void checkHoverInput(int mouseX, int mouseY, int button) {
        super.checkHoverInput(mouseX, mouseY, button);
    }

    @Override
    public void processItems(int mouseX, int mouseY, int button) {
        super.processItems(mouseX, mouseY, button);
    }

    @Override
    public void updateSlots(int mouseX, int mouseY, int button) {
        super.updateSlots(mouseX, mouseY, button);
        boolean changed = false;
        // rows are 33 pixels apart, starting 60 pixels above the vertical anchor
        int row = (mouseY - (GameCanvas.colorDepth - 60)) / 33;
        // A first tap only selects a row; another tap on the same row changes it.
        if (selectedRow != row) {
            selectedRow = row;
        } else {
            // a tap on an already selected row acts as left/right on its half of the screen
            if (GameCanvas.isPointerInRect(GameCanvas.screenWidth / 2 - 100, 0, 100, GameCanvas.screenHeight, button)) {
                GameCanvas.keyPressed[4] = true;
            }
            if (GameCanvas.isPointerInRect(GameCanvas.screenWidth / 2, 0, 100, GameCanvas.screenHeight, button)) {
                GameCanvas.keyPressed[6] = true;
            }
        }
        // Rows wrap within 0 to 3.
        if (selectedRow > 3) {
            selectedRow = 0;
        } else if (selectedRow < 0) {
            selectedRow = 3;
        }
        // For rows 0 and 1 this lowers the level; for row 2 it raises the quality index, wrapping
        // 2 back to 0.
        if (GameCanvas.keyPressed[4] || MapPanel.prevPressed) {
            changed = true;
            // Clearing the flags makes one press change the value by exactly one step.
            GameCanvas.keyPressed[4] = false;
            MapPanel.prevPressed = false;
            if (selectedRow == 2) {
                GameScreen.graphicsQuality++;
                if (GameScreen.graphicsQuality > 2) {
                    GameScreen.graphicsQuality = 0;
                }
            } else if (selectedRow == 3) {
                drawRgb = !drawRgb;
            } else {
                levels[selectedRow]--;
                if (levels[selectedRow] < 0) {
                    levels[selectedRow] = 0;
                }
            }
        } else if (GameCanvas.keyPressed[6] || MapPanel.nextPressed) {
            changed = true;
            GameCanvas.keyPressed[6] = false;
            MapPanel.nextPressed = false;
            if (selectedRow == 2) {
                GameScreen.graphicsQuality--;
                if (GameScreen.graphicsQuality < 0) {
                    GameScreen.graphicsQuality = 2;
                }
            } else if (selectedRow == 3) {
                drawRgb = !drawRgb;
            } else {
                levels[selectedRow]++;
                if (levels[selectedRow] > 10) {
                    levels[selectedRow] = 10;
                }
            }
        }
        // Row 0 sets the volume as a percentage (level 7 gives 70), row 1 stores the vibrate
        // level, and rows 2 and 3 go through applyGraphics.
        if (changed) {
            if (selectedRow == 0) {
                SoundManager.setVolume(levels[selectedRow] * 10);
            } else if (selectedRow == 1) {
                MathUtil.writeInt("vibrate", levels[selectedRow]);
                vibrateLevel = levels[selectedRow];
            } else {
                applyGraphics();
            }
        }
    }

    @Override
    public void paint(Painter painter) {
        MapPanel.drawPanel(painter);
        Overlay.draw(painter);
        Hud.drawHud(painter);
        TextRenderer.titleBar.draw(painter, Strings.getPanelTitle(), MapPanel.screenWidth >> 1, 5, 2);
        int x = GameCanvas.screenOrientation - 50;
        int y = GameCanvas.colorDepth - 60;
        // blinking selection markers around the selected row
        if (GameCanvas.frameCounter % 10 > 2) {
            int markerY = y + 14;
            TextRenderer.instance.draw(painter, "$", x - 15, markerY + selectedRow * 33, 0);
            TextRenderer.instance.draw(painter, "#", x + 103, markerY + selectedRow * 33, 0);
        }
        TextRenderer.instance.draw(painter, Strings.getSoundLabel() + ":", x, y, 0);
        int y2 = y + MapPanel.labelHeight;
        for (int i = 0; i < 10; i++) {
            // Filled ticks come first: level 4 draws four filled and six empty.
            painter.drawImage(tickImages[i < levels[0] ? 0 : 1], (i * 10) + x, y2, 0, false);
        }
        int y3 = y2 + 14;
        TextRenderer.instance.draw(painter, Strings.getVibrateLabel() + ":", x, y3, 0);
        int y4 = y3 + MapPanel.labelHeight;
        for (int i2 = 0; i2 < 10; i2++) {
            painter.drawImage(tickImages[i2 < levels[1] ? 0 : 1], (i2 * 10) + x, y4, 0, false);
        }
        TextRenderer.instance.draw(painter, Strings.getGraphicsLabel() + ":", x, y4 + 13, 0);
        // The quality value, 0 to 2, indexes the mode names directly.
        TextRenderer.instance.draw(painter, modeNames[GameScreen.graphicsQuality], GameCanvas.screenOrientation, y4 + 29, 2);
        TextRenderer.instance.draw(painter, Strings.getRgbLabel() + ":", x, y4 + 48, 0);
        TextRenderer.instance.draw(painter, drawRgb ? Strings.getOn() : Strings.getOff(), GameCanvas.screenOrientation, y4 + 62, 2);
        super.paint(painter);
    }

    @Override
    public void open() {
        // The stored percentage becomes a level from 0 to 10; 70 gives 7.
        levels[0] = MathUtil.readInt("sound") / 10;
        levels[1] = MathUtil.readInt("vibrate");
        // A quality of -1 counts as unset and defaults to 1.
        if (GameScreen.graphicsQuality == -1) {
            GameScreen.graphicsQuality = 1;
        }
        drawRgb = MathUtil.readInt("drawRGB") == 0;
        MenuItem backMenuItem = new MenuItem(Strings.getBackLabel(), new Action() {
            @Override
            public void run() {
                GameCanvas.hudPanel.open();
            }
        });
        items.clear();
        items.add(new MenuButton(backMenuItem, new Point(GameCanvas.screenWidth - 62 - 10, ScreenLayout.scaledHeight - 22 - 5)));
        super.open();
    }

    @Override
    public void update() {
        super.update();
        // The HUD background drawn by paint is animated here as well.
        Hud.updateLanes();
        Hud.updateClouds();
    }
}
