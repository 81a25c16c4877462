// Stand-in for the engine's pixmap (graphics package): decodes PNG bytes with javax.imageio and
// reads and writes pixels as RGBA8888.
package graphics;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

public class Pixmap extends gfx.Pixmap {

    public Pixmap(byte[] encoded, int offset, int length) {
        super(decode(encoded, offset, length));
    }

    public Pixmap(int width, int height, Format format) {
        super(width, height, format);
    }

    Pixmap(BufferedImage image) {
        super(image);
    }

    private static BufferedImage decode(byte[] encoded, int offset, int length) {
        BufferedImage read;
        try {
            read = ImageIO.read(new ByteArrayInputStream(encoded, offset, length));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (read == null) {
            throw new IllegalArgumentException("not an image");
        }
        int width = read.getWidth();
        int height = read.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, read.getRGB(0, 0, width, height, null, 0, width), 0, width);
        return image;
    }

    /** Draws the source rectangle of src scaled into the destination rectangle. */
    public void drawPixmap(Pixmap src, int srcX, int srcY, int srcWidth, int srcHeight, int dstX, int dstY, int dstWidth, int dstHeight) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src.image, dstX, dstY, dstX + dstWidth, dstY + dstHeight, srcX, srcY, srcX + srcWidth, srcY + srcHeight, null);
        g.dispose();
    }

    public void setColor(Color color) {
        setColor(color.r, color.g, color.b, color.a);
    }

    public void setColorInt(int rgba8888) {
        color = rgba8888 << 24 | rgba8888 >>> 8;
    }

    /** Pixels are always in memory, so there is nothing to read back. */
    public void sync() {
    }

    /** The pixel as RGBA8888, or 0 outside the pixmap. */
    public int getPixel(int x, int y) {
        if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) {
            return 0;
        }
        int argb = image.getRGB(x, y);
        return argb << 8 | argb >>> 24;
    }
}
