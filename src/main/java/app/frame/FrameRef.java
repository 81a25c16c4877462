/*
 * Holds an image together with an int index into it.
 */
package app.frame;

import app.core.ImageWrapper;

public class FrameRef {
    public ImageWrapper image;
    public int index;

    public FrameRef(ImageWrapper image, int index) {
        this.image = image;
        this.index = index;
    }
}
