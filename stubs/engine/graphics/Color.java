// Stand-in for the engine's colour: four channels from 0 to 1.
package graphics;

public class Color {

    public float r;
    public float g;
    public float b;
    public float a;

    public Color() {
    }

    public Color(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    /** Sets out from a colour packed as RGBA8888 (red in the high byte). */
    public static void rgba8888ToColor(Color out, int value) {
        out.r = ((value >>> 24) & 0xff) / 255f;
        out.g = ((value >>> 16) & 0xff) / 255f;
        out.b = ((value >>> 8) & 0xff) / 255f;
        out.a = (value & 0xff) / 255f;
    }
}
