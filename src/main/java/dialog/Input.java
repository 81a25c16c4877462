package dialog;

/**
 * Skip flag for the fall animation in mode 7.
 */
public class Input {

    public static boolean skipPressed;
}
