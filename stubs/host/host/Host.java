// Stand-in for the Android host: starts the program (AndroidLauncher) under Robolectric beside the
// game-server stand-in on 127.0.0.1, and drives it as a user would, through the activity's touch
// and key events, the open text prompt and the passing of time. Used by HostRunner and the tests.
package host;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import app.base.GameInput;
import app.ui.GameCanvas;
import app.ui.ServerType;
import com.velriria.army2.AndroidLauncher;
import game.Debug;
import game.GameScreen;
import java.io.File;
import java.time.Duration;
import javax.imageio.ImageIO;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import render.SpriteBatch;
import server.GameServer;

public class Host {

    static final int FRAME_MS = 16;

    public final GameServer server;
    public final AndroidLauncher activity;
    private final ActivityController<AndroidLauncher> controller;

    private Host(GameServer server) {
        this.server = server;
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
    }

    /**
     * Starts the server stand-in and the program: edition 2 on the port of army2.port, edition 1 on
     * army2.edition1port (0: any free one), where the servers of edition 1 are pointed.
     */
    public static Host start() throws Exception {
        GameServer server = new GameServer();
        int port = server.start(Integer.getInteger("army2.port", 0));
        int editionOnePort = server.startEditionOne(Integer.getInteger("army2.edition1port", 0));
        System.setProperty("army2.server", "127.0.0.1:" + port);
        for (ServerType edition1 : new ServerType[] {ServerType.EARTH, ServerType.STAR}) {
            System.setProperty("army2.server." + edition1.serverName, "127.0.0.1:" + editionOnePort);
        }
        // A start is a new process on Android, but this JVM keeps the last run's statics: clear
        // those the launch reads before the startup handler sets them.
        GameScreen.paused = false;
        Debug.canvas = null;
        GameCanvas.currentScene = null;
        return new Host(server);
    }

    /** Lets ms of time pass, a frame at a time, on the clock and on the main looper. */
    public void wait(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += FRAME_MS) {
            Thread.sleep(FRAME_MS);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
        }
    }

    public void tap(int x, int y) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x, y);
        wait(100);
        touch(MotionEvent.ACTION_UP, x, y);
        wait(100);
    }

    /** Taps the middle of the shown part of text in the last frame; false when no such text shows. */
    public boolean tap(String text) throws InterruptedException {
        for (SpriteBatch.Text drawn : SpriteBatch.lastTexts()) {
            if (drawn.text.equals(text)) {
                tap(drawn.x + drawn.width / 2, drawn.y + drawn.height / 2);
                return true;
            }
        }
        return false;
    }

    /** Presses at x, y, keeps the finger down for ms (a move event each frame, as a touch screen reports a resting finger), then lifts it. */
    public void hold(int x, int y, int ms) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int t = 0; t < ms; t += FRAME_MS) {
            wait(FRAME_MS);
            touch(MotionEvent.ACTION_MOVE, x, y);
        }
        touch(MotionEvent.ACTION_UP, x, y);
        wait(100);
    }

    public void drag(int x1, int y1, int x2, int y2) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 10; i++) {
            wait(FRAME_MS);
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        wait(100);
    }

    public void key(int code) throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        wait(50);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        wait(100);
    }

    /** Answers the open text prompt; false when none is open. */
    public boolean text(String words) throws InterruptedException {
        boolean answered = GameInput.answerText(words);
        wait(100);
        return answered;
    }

    public void shot(String file) throws Exception {
        ImageIO.write(SpriteBatch.lastFrame(), "png", new File(file));
    }

    /** The current screen's class and the strings that show in the last frame, each with the box of its shown part. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        out.append(GameCanvas.currentScene == null ? "none" : GameCanvas.currentScene.getClass().getName());
        for (SpriteBatch.Text text : SpriteBatch.lastTexts()) {
            out.append('\n').append(text);
        }
        return out.toString();
    }

    public void stop() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }
}
