package app.snow;

/**
 * Switch for the marker drawn beside avatar units.
 */
public class Marker {
    public static boolean enabled;
}
