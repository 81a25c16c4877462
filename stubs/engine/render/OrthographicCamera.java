// Stand-in for the engine's orthographic camera: the viewport fills the screen, centred on the
// camera position and scaled by 1 / zoom.
package render;

import app.event.Event;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import math.Vector3;

public class OrthographicCamera extends Event {

    public float zoom = 1.0f;
    private float positionX;
    private float positionY;
    private boolean yDown;

    public OrthographicCamera(float viewportWidth, float viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        update();
    }

    /** Puts (0, 0) at the top-left corner of the viewport when yDown, else at the bottom-left. */
    public void setToOrtho(boolean yDown) {
        this.yDown = yDown;
        positionX = viewportWidth / 2;
        positionY = viewportHeight / 2;
        update();
    }

    public void update() {
        combined.setToTranslation(viewportWidth / 2, viewportHeight / 2);
        combined.scale(1 / zoom, (yDown ? 1 : -1) / zoom);
        combined.translate(-positionX, -positionY);
    }

    /** Turns screen pixels into world coordinates, in place. */
    public Vector3 unproject(Vector3 point) {
        try {
            Point2D world = combined.inverseTransform(new Point2D.Float(point.x, point.y), null);
            point.x = (float) world.getX();
            point.y = (float) world.getY();
        } catch (NoninvertibleTransformException e) {
            throw new IllegalStateException(e);
        }
        return point;
    }
}
