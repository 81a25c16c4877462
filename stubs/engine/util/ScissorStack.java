// Stand-in for the engine's scissor stack: nested clip rectangles in screen pixels, which the
// batch applies to everything it draws.
package util;

import app.event.Event;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import math.Rectangle;

public class ScissorStack {

    private static final ArrayList<Rectangle> stack = new ArrayList<>();

    /** Puts area, drawn through the batch transform and the camera, into out in screen pixels. */
    public static void calculateScissors(Event camera, AffineTransform batchTransform, Rectangle area, Rectangle out) {
        AffineTransform toScreen = new AffineTransform(camera.combined);
        toScreen.concatenate(batchTransform);
        Rectangle2D r = toScreen.createTransformedShape(new Rectangle2D.Float(area.x, area.y, area.width, area.height)).getBounds2D();
        out.x = Math.round(r.getX());
        out.y = Math.round(r.getY());
        out.width = Math.round(r.getMaxX()) - out.x;
        out.height = Math.round(r.getMaxY()) - out.y;
    }

    /** Pushes the part of the rectangle inside the current clip; false when nothing is left. */
    public static boolean pushScissors(Rectangle scissor) {
        Rectangle top = peekScissors();
        if (top != null) {
            float x = Math.max(top.x, scissor.x);
            float y = Math.max(top.y, scissor.y);
            float right = Math.min(top.x + top.width, scissor.x + scissor.width);
            float bottom = Math.min(top.y + top.height, scissor.y + scissor.height);
            scissor = new Rectangle(x, y, Math.max(0, right - x), Math.max(0, bottom - y));
        }
        // Pushed even when empty, so each push stays matched by one pop.
        stack.add(scissor);
        return scissor.width > 0 && scissor.height > 0;
    }

    public static Rectangle popScissors() {
        return stack.isEmpty() ? null : stack.remove(stack.size() - 1);
    }

    /** The current clip, or null when nothing clips. */
    public static Rectangle peekScissors() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }
}
