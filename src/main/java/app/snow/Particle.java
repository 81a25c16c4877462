package app.snow;

import app.clan.GameScreen;
import app.core.ImageWrapper;
import app.core.Painter;

/**
 * A short-lived effect. It adds itself to GameScreen.particleList when created and removes itself
 * from that list in the update where its life runs out.
 */
public class Particle {
    /**
     * The marker drawn above visible units.
     */
    public static ImageWrapper markerImage = ImageWrapper.load("/marker.png");
    /**
     * The falling-crate strip drawn by game.ui.Particle: two 28 x 15 frames stacked.
     */
    public static ImageWrapper dropImage = ImageWrapper.load("/item/drop.png");

    // Updates each type lives; types past the table live 15
    static final int[] LIFE = {15, 15, 15, 30, 30, 30, 8, 15, 12, 10, 20, 15, 15, 15, 12, 12};
    // Colour per type
    static final int[] COLORS = {0xFFF080, 0xFFFFFF, 0xFFFFFF, 0x60FF60, 0x80C0FF, 0xFFE040, 0xF0F8FF,
        0xFFFFFF, 0xFFB040, 0xFFFF80, 0x808080, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFF8040, 0xFF4040};

    public int x;
    public int y;
    public byte type;
    public byte playerIndex = -1;
    public byte itemId = -1;
    public int life;
    int age;

    public Particle(int x, int y, byte type) {
        this.x = x;
        this.y = y;
        this.type = type;
        life = type >= 0 && type < LIFE.length ? LIFE[type] : 15;
        GameScreen.particleList.addElement(this);
    }

    /**
     * An effect tied to a player's item: playerIndex is the unit's slot and itemId the item used.
     */
    public Particle(int x, int y, byte type, byte playerIndex, byte itemId) {
        this(x, y, type);
        this.playerIndex = playerIndex;
        this.itemId = itemId;
    }

    public void update() {
        // Smoke, sparkles and item icons drift upward
        if (type == 0 || type == 3 || type == 5 || type == 10) {
            y--;
        }
        age++;
        if (age >= life) {
            GameScreen.particleList.removeElement(this);
        }
    }

    public void draw(Painter painter) {
        painter.setColor(type >= 0 && type < COLORS.length ? COLORS[type] : 0xFFFFFF);
        if (type == 1 || type == 4 || type == 7) {
            // Puffs and rings grow while they live
            int r = 3 + age;
            painter.drawFill(x - r, y - r, r * 2, r * 2, 0, 360, false);
        } else {
            painter.drawTexture(x - 2, y - 2, 4, 4, false);
        }
    }
}
