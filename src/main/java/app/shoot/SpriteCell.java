/*
 * Holds one item entry (type, level, prices, stock state) and draws item icons from the sprite
 * sheet MapPanel.itemImage. The constructor fills label, cost and size by indexing static tables
 * with the type. draw, drawIcon and drawGrid all find the source tile from frame number type+2.
 * Above scale 2 the frames are read in columns of 20; otherwise they come from one column. If
 * drawing throws, they fall back to a plain 16-pixel texture.
 */
package app.shoot;

import app.clan.MapPanel;
import app.core.Painter;
import app.ui.GameCanvas;
import game.ui.Strings;
import game.ui.TextRenderer;

public class SpriteCell {

    public boolean visible = true;
    public byte type;
    public byte level;
    public boolean special;
    public boolean hidden;
    public int goldPrice, gemPrice;
    public byte slotsUsed, pendingAmount;
    public String label;
    public byte cost;
    public byte size;
    public boolean flagged;
    /**
     * Gap between drawGrid cells, also used as the thickness of the selection frame.
     */
    static int border = 2;

    /**
     * Loaded once when the class initializes, and indexed by type in the constructor.
     */
    public static final String[] names;
    static {
        names = Strings.loadNames();
    }
    /**
     * Read with the type in the constructor, as are names and costs. Any type must be valid for
     * all three, which have 41 entries each.
     */
    public static byte[] sizes = new byte[]{
            2, 2, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, -1, -1, -1, -1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    public static byte[] costs = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

    /**
     * t is a byte used directly as an array index, so a negative type throws.
     */
    public SpriteCell(byte t, byte l, int x, int y) {
        type = t;
        level = l;
        slotsUsed = 0;
        pendingAmount = 0;
        goldPrice = x;
        gemPrice = y;
        label = names[t];
        cost = costs[t];
        size = sizes[t];
        // A cell with no gold price (x is -1) starts hidden.
        if (x < 0) {
            visible = false;
        } else {
            visible = true;
        }
        special = false;
        // Types 12 to 15 are the same ones that have size -1 in sizes.
        switch (t) {
            case 12:
            case 13:
            case 14:
            case 15:
                special = true;
                break;
        }
        // Types 0 and 1 (size 2) override the given level with 99.
        if (t == 0 || t == 1) {
            flagged = true;
            level = 99;
        }
    }

    public void draw(Painter p, int dx, int dy) {
        {
            try {
                int drawX;
                int drawY;

               // Example at scale 3 with type 25: frame 27 is in column 1 and row 7, so drawX is
               // 48 and drawY is 336. At scale 2 the same frame is read at drawY 27*32 = 864.
               if (Painter.scale > 2) {
                    int wholePart = type + 2;
                    drawX = wholePart/ 20 * Painter.scale * 16;
                     drawY = (wholePart % 20) * Painter.scale * 16;
                }else {
                     drawY =  (type + 2) * Painter.scale * 16;
                     drawX = 0;
                }
                p.drawTileFlipped(MapPanel.itemImage,
                        drawX, drawY,
                    Painter.scale * 16, Painter.scale * 16,
                        0, dx, dy, 0,false, true);
            } catch (Exception ex) {
                p.setColor(0xFFFFFF);
                p.drawTexture(dx, dy, 16, 16, true);
            }
        }
    }

    /**
     * Uses the same source tile as draw. It differs only in the destination, 8 pixels further each
     * way, and in the value passed before the flip flags.
     */
    public static void drawIcon(Painter p, int type, int dx, int dy) {
        {
            try {
                int drawX;
                int drawY;

                if (Painter.scale > 2) {
                    int wholePart = type + 2;
                    drawX = wholePart/ 20 * Painter.scale * 16;
                    drawY = (wholePart % 20) * Painter.scale * 16;
                }else {
                    drawY =  (type + 2) * Painter.scale * 16;
                    drawX = 0;
                }
                p.drawTileFlipped(MapPanel.itemImage,
                        drawX, drawY,
                        Painter.scale * 16, Painter.scale * 16,
                        0, dx + 8, dy + 8, 0x0003,false, true);
            } catch (Exception ex) {
                p.setColor(0xFFFFFF);
                p.drawTexture(dx, dy, 16, 16, true);
            }
        }
    }

    /**
     * Cells per row in drawGrid.
     */
    public static int columns = 4;

    /**
     * stocks runs parallel to types. Cells are 18 pixels apart, or 40 when specials is set. The
     * second loop runs after all icons, so the numbers are drawn on top.
     */
    public static void drawGrid(Painter p, int[] types, int selected, int ox, int oy, boolean specials, byte[] stocks) {
        int x = 0;
        int y = 0;
        int spekShift = specials ? 22 : 0;
        for (int i = 0; i < types.length; i++) {
            int gridX = ox + x * (border + 16 + spekShift);
            int gridY = oy + y * (border + 16 + spekShift);
            // A negative selected value turns the highlight off; the frame alternates yellow and
            // red every few frames.
            if (selected >= 0 && i == selected) {
                p.setColor(GameCanvas.frameCounter % 5 > 2 ? 0xFFFF00 : 0xFF0000);
                p.drawTexture(gridX - border / 2, gridY - border / 2,
                        16 + border, 16 + border, false);
            }
            try {
                int dx;
                int dy;

                if (Painter.scale > 2) {
                    dx = (types[i] + 2) / 20 * Painter.scale * 16;
                    dy = (types[i] + 2) % 20 * Painter.scale * 16;
                }else {
                    dy =  (types[i] + 2) * Painter.scale * 16;
                    dx = 0;
                }
                p.drawTileFlipped(MapPanel.itemImage,
                        dx,dy,
                        Painter.scale * 16, Painter.scale * 16,
                        0, gridX, gridY, 0, false,true);
            } catch (Exception ex) {
                p.drawTexture(gridX, gridY, 16, 16, true);
            }
            x++;
            if (x > columns - 1) {
                x = 0;
                y++;
            }
        }
        x = 0;
        y = 0;
        for (int i = 0; i < types.length; i++) {
            int gridX = ox + x * (border + 16 + spekShift);
            int gridY = oy + y * (border + 16 + spekShift);
            try {
                // A stock of 100 shows no number. A stocks array shorter than types throws here,
                // and the catch leaves that cell without a number.
                String sInt = stocks[i] != 100 ? "" + stocks[i] : "";
                TextRenderer.instance.drawText(p, sInt, gridX + 12, gridY + 12, 0);
            } catch (Exception ex) {

            }
            x++;
            if (x > columns - 1) {
                x = 0;
                y++;
            }
        }
    }
}
