package app.frame;

/**
 * Drawing settings of the frame.
 */
public class FrameSettings {
    /**
     * RGB drawing; stored as the "drawRGB" setting, 0 meaning on.
     */
    public static boolean drawRgb;
}
