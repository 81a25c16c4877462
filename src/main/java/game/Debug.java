package game;

import app.core.Painter;
import app.ui.GameCanvas;
import game.ui.TextRenderer;

import java.util.Vector;

/**
 * Build switches, the chosen server and the main canvas. serverType is the server edition (1 or
 * 2) set when a server is chosen; the code that depends on the edition reads it.
 */
public class Debug {
    /** The canvas the start handler creates; GameScreen drives its input, logic and drawing. */
    public static GameCanvas canvas;
    public static final StartupHandler startupHandler = new StartupHandler();

    public static byte serverType;
    public static String serverIp;
    public static int serverPort;
    public static String serverName;
    public static byte providerId = -1;
    public static String agentName;
    public static boolean devMode;
    public static int renderVersion;
    public static int platformId;
    public static int keepAliveCount;
    public static boolean compactMode;
    public static int state;
    public static Vector tasks = new Vector();

    /** Runs once, from the start callback, after the shared images are loaded. */
    public static class StartupHandler {
        public void onStart() {
            canvas = new GameCanvas();
            // The splash screen opens the server list, which initObjects creates.
            canvas.initObjects();
        }
    }

    /** The developer switch: the system property army2.debug. */
    public static boolean isEnabled() {
        return Boolean.getBoolean("army2.debug");
    }

    /** The developer scene (app.screen.GameScreen) runs with the developer switch. */
    public static boolean isSceneEnabled() {
        return isEnabled();
    }

    public static boolean isLimitedBuild() {
        return false;
    }

    public static boolean isDebugBuild() {
        return false;
    }

    public static boolean isLocal() {
        return devMode;
    }

    public static boolean isCompactModeSupported() {
        return false;
    }

    public static boolean shouldCatchBackKey() {
        return true;
    }

    public static boolean isDebugMode() {
        return false;
    }

    public static boolean isFastScroll() {
        return false;
    }

    public static boolean isSuppressed() {
        return false;
    }

    /** Debug hooks; a release build sets up, counts and draws nothing. */
    public static void init() {
    }

    public static void update() {
    }

    public static void endFrame() {
    }

    public static void drawDebug(TextRenderer font, Painter painter) {
    }

    public static void drawInfo(TextRenderer font, Painter painter) {
    }
}
