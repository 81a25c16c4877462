// Stand-in for the engine's frame statistics: the frames counted in the last second.
package stats;

public class FrameStats {

    public static int fps;
}
