// Stand-in for the engine's pixmap: ARGB pixels kept in memory, drawn one pixel at a time in the
// current colour (no blending).
package gfx;

import java.awt.image.BufferedImage;

public class Pixmap {

    public enum Format {
        RGBA8888
    }

    protected final BufferedImage image;
    /** The current colour as ARGB. */
    protected int color;

    public Pixmap(int width, int height, Format format) {
        this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    protected Pixmap(BufferedImage image) {
        this.image = image;
    }

    /** Channels run from 0 to 1; values outside are clamped. */
    public void setColor(float r, float g, float b, float a) {
        color = channel(a) << 24 | channel(r) << 16 | channel(g) << 8 | channel(b);
    }

    private static int channel(float value) {
        return Math.round(Math.max(0f, Math.min(1f, value)) * 255f);
    }

    public void drawPixel(int x, int y) {
        if (x >= 0 && y >= 0 && x < image.getWidth() && y < image.getHeight()) {
            image.setRGB(x, y, color);
        }
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public void dispose() {
    }
}
