package pack;

/** A rectangle in screen units. The x()/getX() style accessors read the same fields. */
public class Bounds {
    public int x;
    public int y;
    public int width;
    public int height;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
