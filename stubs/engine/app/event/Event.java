// Stand-in for the engine's camera base class: its viewport and the combined world-to-screen
// transform that the batch and ScissorStack use.
package app.event;

import java.awt.geom.AffineTransform;

public abstract class Event {

    public float viewportWidth;
    public float viewportHeight;
    /** Maps world coordinates to screen pixels (top-left origin, y down). */
    public final AffineTransform combined = new AffineTransform();
}
