package game;

import app.clan.MapPanel;
import app.clan.RoomScreen;
import app.core.Core;
import app.core.Platform;
import app.core.SoundManager;

import game.ui.Callback;
import game.ui.MathUtil;
import game.ui.MenuButton;
import game.ui.TextField;
import game.ui.TextRenderer;

public class AppController {
    public static long lastSwitchTime;
    public static long switchDelay = 500L;
    private static Callback pendingScene;

    /**
     * Layout runs first so Painter.scale is already set when the loaders below run. The callback
     * is only stored here and runs later from runPendingScene.
     */
    public static void launch(Callback scene) {
        ScreenLayout.updateLayout(GameScreen.getWidth(), GameScreen.getHeight());
        TextRenderer.init();
        MathUtil.init();
        Core.init();
        SoundManager.init();
        TextField.loadImages();
        MathUtil.setup();
        MapPanel.loadImages();
        MenuButton.loadImages();
        RoomScreen.loadGameImages();
        app.clan.GameScreen.loadImages2();
        pendingScene = scene;
        // Starts the delay clock. The callback cannot run until more than switchDelay (500 by
        // default) has passed since this point.
        lastSwitchTime = Platform.currentTimeMillis();
    }

    // Runs the pending callback once, after the switch delay has passed.
    public static void runPendingScene() {
        if (pendingScene != null && Platform.currentTimeMillis() - lastSwitchTime > switchDelay) {
            Callback scene = pendingScene;
            if (scene != null) {
                scene.run();
            }
            // Cleared only after run() returns. If run() throws, the callback stays pending and is
            // tried again on the next call.
            pendingScene = null;
        }
    }
}
