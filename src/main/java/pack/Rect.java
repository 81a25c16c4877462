/*
 * A Bounds whose position and size are given to the constructor.
 */
package pack;

public class Rect extends Bounds {
    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
