package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import app.core2.Gdx;

/**
 * The platform side of the game: the clock, the log, web links, and the flags of the native text
 * dialog that game.GameScreen's frame reads and clears.
 */
public class Platform {

    public static boolean confirmPending;
    public static boolean cancelPending;
    public static boolean closePending;
    public static boolean clearTextPending;
    public static String pendingText = "";
    private static String lastLine = "";

    /** The game's one clock, in milliseconds. */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static void log(String message) {
        lastLine = currentTimeMillis() + " " + message;
        System.out.println(message);
    }

    /** The last line written by log, for the debug log file. */
    public static String logLine() {
        return lastLine;
    }

    /** Opens the link in the device's browser. */
    public static void openUrl(String url) {
        if (url == null || url.isEmpty() || !(Gdx.app instanceof Context)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((Context) Gdx.app).startActivity(intent);
    }

    /** Drops any native text input still pending, as the session ends. */
    public static void stop() {
        confirmPending = false;
        cancelPending = false;
        closePending = false;
        clearTextPending = false;
        pendingText = "";
    }
}
