// Stand-in for the engine's texture: a copy of a pixmap's pixels that the batch draws from.
package gfx;

import java.awt.image.BufferedImage;

public class Texture {

    private final BufferedImage image;

    public Texture(Pixmap pixmap) {
        BufferedImage source = pixmap.image;
        int width = source.getWidth();
        int height = source.getHeight();
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, source.getRGB(0, 0, width, height, null, 0, width), 0, width);
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public void dispose() {
    }

    /** The pixels, as ARGB. */
    public BufferedImage getImage() {
        return image;
    }
}
