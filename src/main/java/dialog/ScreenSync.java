package dialog;

/**
 * Set to 1 when the player's turn ends on the match screen.
 */
public class ScreenSync {

    public static int state;
}
