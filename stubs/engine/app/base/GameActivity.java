// Stand-in for the engine's Android activity: startGame builds the services, stores them in Gdx,
// creates the game and renders it every ~16 ms on the main looper; the activity's lifecycle,
// touch and key events reach the game.
package app.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import app.core2.Gdx;
import app.core2.GameState;
import render.SpriteBatch;

public class GameActivity extends Activity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GameState listener;
    private GameApplication application;
    private GameInput input;
    private boolean running;
    private boolean paused;
    private boolean disposed;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            handler.postDelayed(this, 16);
            application.runPosted();
            listener.render();
            SpriteBatch.endFrame();
        }
    };

    protected void startGame(GameState listener, LauncherConfig config) {
        this.listener = listener;
        // Full screen, as the engine's activity is: a title bar would take the touches at the top.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        application = new GameApplication(this, listener);
        input = new GameInput(this);
        GameGraphics graphics = new GameGraphics();
        Gdx.app = application;
        Gdx.input = input;
        Gdx.files = new GameFiles();
        Gdx.graphics = graphics;
        Gdx.gl20 = graphics;
        listener.create();
        listener.resize(graphics.getWidth(), graphics.getHeight());
        running = true;
        handler.post(frame);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (running) {
            running = false;
            paused = true;
            handler.removeCallbacks(frame);
            listener.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused && !disposed) {
            paused = false;
            running = true;
            listener.resume();
            handler.post(frame);
        }
    }

    @Override
    protected void onDestroy() {
        running = false;
        handler.removeCallbacks(frame);
        if (listener != null && !disposed) {
            disposed = true;
            listener.dispose();
        }
        super.onDestroy();
    }

    /** Pointer ids are the game's pointer numbers; coordinates are screen pixels. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (input == null || input.processor == null) {
            return false;
        }
        int index = event.getActionIndex();
        int pointer = event.getPointerId(index);
        int x = (int) event.getX(index);
        int y = (int) event.getY(index);
        // Events reach the processor at once, on the main thread, inside this call; the engine's
        // Android input instead queues touch events and hands them to the processor when the next
        // frame is drawn.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                input.touched[pointer] = true;
                input.processor.touchDown(x, y, pointer, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    input.processor.touchDragged((int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                input.touched[pointer] = false;
                input.processor.touchUp(x, y, pointer, 0);
                break;
        }
        return true;
    }

    /** The back key goes to the game, and the activity keeps it while the game catches it. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (input != null && input.processor != null) {
            input.processor.keyDown(keyCode);
        }
        return catches(keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (input != null && input.processor != null) {
            input.processor.keyUp(keyCode);
        }
        return catches(keyCode) || super.onKeyUp(keyCode, event);
    }

    private boolean catches(int keyCode) {
        return keyCode != KeyEvent.KEYCODE_BACK || input != null && input.catchesBack();
    }
}
