// Stand-in for the engine's font: text in a font this machine has (the logical sans-serif font),
// drawn into the batch's off-screen image, which records each string.
package gfx;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import render.SpriteBatch;

public class Font {

    private final java.awt.Font font;
    private final FontMetrics metrics;
    private final Color border;

    public Font(int pixelSize, boolean bold) {
        this(pixelSize, bold, 0);
    }

    /** A border colour other than 0 outlines the letters in it, as a font made with a border does. */
    public Font(int pixelSize, boolean bold, int borderArgb) {
        border = borderArgb == 0 ? null : new Color(borderArgb, (borderArgb >>> 24) != 0);
        font = new java.awt.Font(java.awt.Font.SANS_SERIF, bold ? java.awt.Font.BOLD : java.awt.Font.PLAIN, pixelSize);
        metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
    }

    public int width(String text) {
        return metrics.stringWidth(text);
    }

    public int height() {
        return metrics.getHeight();
    }

    /** (x, y) is the top-left corner of the text. A colour whose alpha byte is 0 is drawn opaque. */
    public void draw(SpriteBatch batch, String text, float x, float y, int argb) {
        batch.drawText(text, x, y, font, new Color(argb, (argb >>> 24) != 0), border);
    }
}
