package game.ui;

import app.core.Painter;
import gfx.Font;

import java.util.Vector;

/**
 * A font: one size, weight and colour, drawn through the engine font into the Painter's batch.
 * Positions and sizes are in screen units, which Painter.scale turns into pixels.
 *
 * The align argument of the draw methods is 0 (left), 1 (right) or 2 and 3 (centred) with y at
 * the top of the text; a value of 4 or more is a set of anchor flags (1 horizontal centre, 2
 * vertical centre, 8 right, 32 bottom). The seven-argument forms take an align and anchor flags,
 * and either can centre or right-align. While the Painter's bounds are set, text is clipped to
 * them as Painter's own draws are: the forms with a final boolean (clip) clip when it is true,
 * the others always.
 *
 * The font text fields draw with (instance) is white with a dark outline: the fields are dark
 * (0x17393E) or mid blue (0x3F6C9B) and the same font draws on the light sky and item cells.
 */
public class TextRenderer {
    private static final int SMALL = 10;
    private static final int NORMAL = 12;
    private static final int LARGE = 14;
    private static final int DARK = 0xFF1A1A1A;
    private static final int NAVY = 0xFF10204F;
    private static final int RED = 0xFFC01010;
    private static final int BLUE = 0xFF1040C0;
    private static final int GOLD = 0xFF8A5A00;
    private static final int WHITE = 0xFFFFFFFF;

    public static TextRenderer smallFont, smallRenderer, detailFont, hintFont, labelFont, stackFont,
            quantityFont, markerFont, tertiary;
    public static TextRenderer font, instance, renderer, defaultFont, defaultRenderer, normalFont,
            mainRenderer, mainFont, textFont, bodyFont, fontBody, mediumFont, primary, secondary,
            leftRenderer, rightRenderer, nameFont, menuFont;
    public static TextRenderer fontBold, boldFont, accentFont, highlightFont, valueFont;
    public static TextRenderer titleFont, fontTitle, headerFont, titleBar, large, largeFont;
    public static TextRenderer alertFont, damageFont, teamAFont, teamBFont, shadowFont;

    private final int size;
    private final boolean bold;
    private final int color;
    private final int outline;
    private Font engineFont;
    private int fontScale;

    public TextRenderer(int size, boolean bold, int color) {
        this(size, bold, color, 0);
    }

    /** An outline colour other than 0 draws the letters outlined in it. */
    public TextRenderer(int size, boolean bold, int color, int outline) {
        this.size = size;
        this.bold = bold;
        this.color = color;
        this.outline = outline;
    }

    /** Creates the shared fonts. Each name is a role; roles of the same look share one font. */
    public static void init() {
        smallFont = smallRenderer = detailFont = hintFont = labelFont = stackFont = quantityFont =
                markerFont = tertiary = new TextRenderer(SMALL, false, DARK);
        instance = new TextRenderer(NORMAL, false, WHITE, DARK);
        font = renderer = defaultFont = defaultRenderer = normalFont = mainRenderer =
                mainFont = textFont = bodyFont = fontBody = mediumFont = primary = secondary =
                leftRenderer = rightRenderer = nameFont = menuFont = new TextRenderer(NORMAL, false, DARK);
        fontBold = boldFont = new TextRenderer(NORMAL, true, DARK);
        accentFont = highlightFont = valueFont = new TextRenderer(NORMAL, true, GOLD);
        titleFont = fontTitle = headerFont = titleBar = large = largeFont = new TextRenderer(LARGE, true, NAVY);
        alertFont = teamBFont = new TextRenderer(NORMAL, true, RED);
        damageFont = new TextRenderer(LARGE, true, RED);
        teamAFont = new TextRenderer(NORMAL, true, BLUE);
        shadowFont = new TextRenderer(NORMAL, true, 0xFF000000);
    }

    /** Replaces every occurrence of find in src. */
    public static String replaceAll(String src, String find, String repl) {
        if (src == null || find == null || find.length() == 0) {
            return src;
        }
        return src.replace(find, repl == null ? "" : repl);
    }

    // The engine font at the current pixel scale.
    private Font engineFont() {
        if (engineFont == null || fontScale != Painter.scale) {
            fontScale = Painter.scale;
            engineFont = new Font(size * fontScale, bold, outline);
        }
        return engineFont;
    }

    // Draws text with its box placed by hAlign (0 left, 1 right, 2 centre) and vAlign (0 top,
    // 1 centre, 2 bottom) at (x, y), inside the Painter's bounds when clip is true and they are set.
    private void paint(Painter painter, String text, int x, int y, int hAlign, int vAlign, boolean clip) {
        if (text == null || text.length() == 0) {
            return;
        }
        int width = getWidth(text);
        if (hAlign == 1) {
            x -= width;
        } else if (hAlign == 2) {
            x -= width / 2;
        }
        if (vAlign == 1) {
            y -= getLineHeight() / 2;
        } else if (vAlign == 2) {
            y -= getLineHeight();
        }
        int scale = Painter.scale;
        if (painter.hasBounds() && clip) {
            painter.pushClip();
        }
        engineFont().draw(painter.batch, text, (x + painter.getOffsetX()) * scale, (y + painter.getOffsetY()) * scale, color);
        if (painter.hasBounds() && clip) {
            painter.popClip();
        }
    }

    // Places the text by an align value and anchor flags (see the class comment).
    private void place(Painter painter, String text, int x, int y, int align, int anchor, boolean clip) {
        int hAlign = (anchor & 1) != 0 || align >= 2 ? 2 : (anchor & 8) != 0 || align == 1 ? 1 : 0;
        int vAlign = (anchor & 2) != 0 ? 1 : (anchor & 32) != 0 ? 2 : 0;
        paint(painter, text, x, y, hAlign, vAlign, clip);
    }

    public void drawString(Painter painter, String text, int x, int y, int align) {
        drawString(painter, text, x, y, align, true);
    }

    public void drawText(Painter painter, String text, int x, int y, int align) {
        drawString(painter, text, x, y, align);
    }

    public void draw(Painter painter, String text, int x, int y, int align) {
        drawString(painter, text, x, y, align);
    }

    public void drawString(Painter painter, String text, int x, int y, int align, boolean clip) {
        if (align < 4) {
            place(painter, text, x, y, align, 0, clip);
        } else {
            place(painter, text, x, y, 0, align, clip);
        }
    }

    public void drawText(Painter painter, String text, int x, int y, int align, boolean clip) {
        drawString(painter, text, x, y, align, clip);
    }

    public void drawAligned(Painter painter, String text, int x, int y, int align, boolean clip) {
        drawString(painter, text, x, y, align, clip);
    }

    public void drawTextAligned(Painter painter, String text, int x, int y, int align, boolean clip) {
        drawString(painter, text, x, y, align, clip);
    }

    public void drawTextBoxed(Painter painter, String text, int x, int y, int align, boolean clip) {
        drawString(painter, text, x, y, align, clip);
    }

    public void drawTextCentered(Painter painter, String text, int x, int y, int align, boolean clip) {
        drawString(painter, text, x, y, align, clip);
    }

    public void drawStringAligned(Painter painter, String text, int x, int y, int align, boolean clip) {
        drawString(painter, text, x, y, align, clip);
    }

    public void drawField(Painter painter, String text, int x, int y, int align, boolean clip) {
        drawString(painter, text, x, y, align, clip);
    }

    /** Draws each line of the text (split at line breaks) one line height below the last. */
    public void drawWrapped(Painter painter, String text, int x, int y, int align, boolean clip) {
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            drawString(painter, lines[i], x, y + i * getLineHeight(), align, clip);
        }
    }

    public void drawTextFlags(Painter painter, String text, int x, int y, int align, int anchor, boolean clip) {
        place(painter, text, x, y, align, anchor, clip);
    }

    public void drawStringAnchored(Painter painter, String text, int x, int y, int align, int anchor, boolean clip) {
        place(painter, text, x, y, align, anchor, clip);
    }

    public void drawTextAligned(Painter painter, String text, int x, int y, int align, int anchor, boolean clip) {
        place(painter, text, x, y, align, anchor, clip);
    }

    public void drawAligned(Painter painter, String text, int x, int y, int align, int anchor, boolean clip) {
        place(painter, text, x, y, align, anchor, clip);
    }

    public void drawTextFlagged(Painter painter, String text, int x, int y, int align, int anchor, boolean clip) {
        place(painter, text, x, y, align, anchor, clip);
    }

    /** The width of the text in screen units, rounded up. */
    public int getWidth(String text) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        int scale = Painter.scale;
        return (engineFont().width(text) + scale - 1) / scale;
    }

    public int measure(String text) {
        return getWidth(text);
    }

    public int measureWidth(String text) {
        return getWidth(text);
    }

    public int stringWidth(String text) {
        return getWidth(text);
    }

    public int textWidth(String text) {
        return getWidth(text);
    }

    /** The distance between two lines in screen units. */
    public int getLineHeight() {
        int scale = Painter.scale;
        return (engineFont().height() + scale - 1) / scale;
    }

    public int getHeight() {
        return getLineHeight();
    }

    /**
     * Breaks the text into lines no wider than maxWidth, at spaces and at line breaks. A word
     * wider than maxWidth stays whole on its own line.
     */
    public String[] wrapText(String text, int maxWidth) {
        Vector<String> lines = new Vector<>();
        String[] paragraphs = (text == null ? "" : text).split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            String line = "";
            String[] words = paragraphs[p].split(" ");
            for (int w = 0; w < words.length; w++) {
                if (words[w].length() == 0) {
                    continue;
                }
                String longer = line.length() == 0 ? words[w] : line + " " + words[w];
                if (line.length() > 0 && getWidth(longer) > maxWidth) {
                    lines.addElement(line);
                    line = words[w];
                } else {
                    line = longer;
                }
            }
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public String[] wrap(String text, int maxWidth) {
        return wrapText(text, maxWidth);
    }
}
