// Stand-in for the engine's sprite batch: draws each call at once into an off-screen image of the
// screen (GL is not used), clipped by ScissorStack, and keeps the last finished frame with the
// strings that show in it. The activity ends a frame after each render.
package render;

import app.core2.Gdx;
import gfx.Texture;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import math.Rectangle;
import util.ScissorStack;

public class SpriteBatch {

    /** A string that shows in a frame, with the box of its shown part in screen pixels. */
    public static final class Text {

        public final String text;
        public final int x;
        public final int y;
        public final int width;
        public final int height;

        Text(String text, Rectangle2D box) {
            this.text = text;
            this.x = (int) box.getX();
            this.y = (int) box.getY();
            this.width = (int) box.getWidth();
            this.height = (int) box.getHeight();
        }

        @Override
        public String toString() {
            return x + "," + y + " " + width + "x" + height + " " + text;
        }
    }

    private static SpriteBatch current;
    private static BufferedImage lastFrame;
    private static List<Text> lastTexts = Collections.emptyList();

    private final BufferedImage[] buffers = new BufferedImage[2];
    private final Graphics2D[] graphics = new Graphics2D[2];
    private int drawing;
    private final AffineTransform projection = new AffineTransform();
    private final AffineTransform transform = new AffineTransform();
    private List<Text> texts = new ArrayList<>();

    /** Draws at the size of Gdx.graphics; the newest batch is the one whose frames are kept. */
    public SpriteBatch() {
        for (int i = 0; i < 2; i++) {
            buffers[i] = new BufferedImage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), BufferedImage.TYPE_INT_RGB);
            graphics[i] = buffers[i].createGraphics();
        }
        current = this;
    }

    /** The image of the last finished frame, or null before the first. */
    public static BufferedImage lastFrame() {
        return lastFrame;
    }

    /**
     * The strings that show in the last finished frame, in drawing order: text clipped away or
     * off the frame is left out, and partly shown text keeps the box of its shown part.
     */
    public static List<Text> lastTexts() {
        return lastTexts;
    }

    /** Keeps the frame drawn so far as the last frame and starts a black one. */
    public static void endFrame() {
        if (current != null) {
            current.swap();
        }
    }

    private void swap() {
        lastFrame = buffers[drawing];
        lastTexts = texts;
        texts = new ArrayList<>();
        drawing ^= 1;
        Graphics2D g = graphics[drawing];
        g.setClip(null);
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, buffers[drawing].getWidth(), buffers[drawing].getHeight());
    }

    public void setProjectionMatrix(AffineTransform matrix) {
        projection.setTransform(matrix);
    }

    public AffineTransform getTransform() {
        return transform;
    }

    /** Drawing is immediate, so there is nothing to flush. */
    public void end() {
    }

    public void restoreState() {
    }

    public void clearState() {
    }

    public void drawSprite(Texture texture, int x, int y, int width, int height) {
        drawTexturedQuad(texture, x, y, 0, 0, width, height, 1, 1, 0, 0, 0, texture.getWidth(), texture.getHeight(), false, false);
    }

    /**
     * Draws the source rectangle into the quad (x, y, width, height), scaled and rotated (degrees)
     * about the origin. As in the engine, the quad's y = 0 edge shows the last source row unless
     * flipY is set.
     */
    public void drawTexturedQuad(Texture texture, float x, float y, float originX, float originY, float width, float height, float scaleX,
            float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
        // Only the part of the source rectangle that lies on the texture is drawn.
        int x0 = Math.max(srcX, 0);
        int y0 = Math.max(srcY, 0);
        int x1 = Math.min(srcX + srcWidth, texture.getWidth());
        int y1 = Math.min(srcY + srcHeight, texture.getHeight());
        if (x1 <= x0 || y1 <= y0) {
            return;
        }
        AffineTransform at = new AffineTransform(projection);
        at.concatenate(transform);
        at.translate(x + originX, y + originY);
        at.rotate(Math.toRadians(rotation));
        at.scale(scaleX, scaleY);
        at.translate(-originX, -originY);
        at.translate(flipX ? width : 0, flipY ? 0 : height);
        at.scale((flipX ? -width : width) / srcWidth, (flipY ? height : -height) / srcHeight);
        at.translate(x0 - srcX, y0 - srcY);
        Graphics2D g = clipped();
        g.drawImage(texture.getImage().getSubimage(x0, y0, x1 - x0, y1 - y0), at, null);
    }

    /** Draws text with its top-left corner at (x, y) and records what shows; a border colour (or null) outlines the letters. gfx.Font calls this. */
    public void drawText(String text, float x, float y, Font font, Color color, Color border) {
        Graphics2D g = clipped();
        AffineTransform at = new AffineTransform(projection);
        at.concatenate(transform);
        AffineTransform saved = g.getTransform();
        g.transform(at);
        g.setFont(font);
        float base = y + g.getFontMetrics().getAscent();
        if (border != null) {
            g.setColor(border);
            int w = Math.max(1, font.getSize() / 12);
            for (int dx = -w; dx <= w; dx += w) {
                for (int dy = -w; dy <= w; dy += w) {
                    g.drawString(text, x + dx, base + dy);
                }
            }
        }
        g.setColor(color);
        g.drawString(text, x, base);
        g.setTransform(saved);
        Rectangle2D box = new Rectangle2D.Float(x, y, g.getFontMetrics(font).stringWidth(text), g.getFontMetrics(font).getHeight());
        Rectangle2D shown = at.createTransformedShape(box).getBounds2D().createIntersection(new Rectangle2D.Float(0, 0,
                buffers[drawing].getWidth(), buffers[drawing].getHeight()));
        if (g.getClip() != null) {
            shown = shown.createIntersection(g.getClipBounds());
        }
        if (shown.getWidth() >= 1 && shown.getHeight() >= 1) {
            texts.add(new Text(text, shown));
        }
    }

    private Graphics2D clipped() {
        Graphics2D g = graphics[drawing];
        Rectangle clip = ScissorStack.peekScissors();
        if (clip == null) {
            g.setClip(null);
        } else {
            g.setClip(new Rectangle2D.Float(clip.x, clip.y, clip.width, clip.height));
        }
        return g;
    }
}
