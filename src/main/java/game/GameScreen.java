/*
 * Drives the frame loop and pointer input for the game as a GameState. create stores the instance,
 * routes input through a multiplexer to the inner InputHandler, builds the camera and painter, and
 * hands a startup callback to AppController. Each render clears the screen, updates the camera and
 * runs updateFrame, which handles the pending scene, the server queue, dialog flags, the debug
 * canvas logic and the scene's onEnter. It then runs a throttled idle update and draws through the
 * debug canvas and the scene. Touch handlers turn raw coordinates into the static touchX and
 * touchY through the camera and Painter.scale, and updateFrame forwards them while a touch is
 * held.
 */
package game;

import app.core.Core;
import app.core.Painter;
import app.core.Platform;
import app.snow.Camera;
import app.ui.GameCanvas;
import dialog.InputDialog;
import dialog.ServerConnection;
import app.core2.GameState;
import app.core2.Gdx;
import app.core2.InputMultiplexer;
import app.core2.InputProcessor;
import game.ui.Callback;
import game.ui.MathUtil;
import render.OrthographicCamera;

public class GameScreen implements GameState {
    /**
     * Assigned in create; initCamera reads the camera back through this static field.
     */
    public static GameScreen instance;
    /**
     * Set by pause and cleared by resume. While it is true, render returns at once, so no frame
     * update, idle update or drawing happens.
     */
    public static boolean paused;
    /**
     * True from touchDown or touchDragged until touchUp. While it holds, each updateFrame sends
     * touchX, touchY and touchState to the debug canvas as a press, so a held pointer is reported
     * every frame.
     */
    public static boolean touchDown;
    public static int selectedIndex;
    /**
     * Last pointer position in scaled units: the unprojected world coordinate divided by
     * Painter.scale. Only pointers 0 and 1 write it.
     */
    public static int touchX;
    public static int touchY;
    /**
     * Set to 1 on a touch down and sent along with each repeated press in updateFrame.
     */
    public static int touchState;
    /**
     * Set by any drag and cleared in touchUp only for pointers 0 and 1.
     */
    public static boolean dragging;
    public static app.screen.GameScreen gameScene;
    /**
     * Set to 100 ms after each touch down, for every pointer.
     */
    public static long nextInputTime;
    private InputMultiplexer inputMultiplexer;
    private InputHandler inputHandler;
    private Painter painter;
    public OrthographicCamera worldCamera;
    /**
     * Holds the time of the last idle update plus 10 ms; see render for the resulting interval.
     */
    private long lastCheckTime;
    /**
     * When true, the touch handlers remap raw coordinates for a rotation of 90 or 270.
     */
    public boolean rotated = false;
    /**
     * Copied into worldCamera.zoom at the start of each render, so a change takes effect on the
     * next frame.
     */
    public float zoom = 1.0F;
    /**
     * Progress markers written between the steps of updateFrame and render; notifyIdle resets
     * loadStep to 0.
     */
    private int loadStep = 0;
    private int renderStep = 0;
    long pauseTime;

    public static int getHeight() {
        return Gdx.graphics.getHeight();
    }

    /**
     * Checks only pointer slots 0 to 9. Returns 0 at once when Gdx.input.isTouched() is false.
     */
    public static int countPressedPointers() {
        if (!Gdx.input.isTouched()) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < 10; ++i) {
            if (Gdx.input.isTouched(i)) {
                ++count;
            }
        }
        return count;
    }

    public static int getWidth() {
        return Gdx.graphics.getWidth();
    }

    private void initCamera() {
        this.worldCamera = new OrthographicCamera(getWidth(), getHeight());
        this.worldCamera.setToOrtho(true);
        app.clan.GameScreen.camera = new Camera(0, 0, this.worldCamera.viewportWidth, this.worldCamera.viewportWidth);
        // Reads the static instance, so create() must assign instance before calling initCamera.
        app.clan.GameScreen.camera.stopShake(GameScreen.instance.worldCamera);
    }

    /**
     * Only InputHandler is added here, so every input event reaches it through the multiplexer.
     */
    private void initInput() {
        this.inputMultiplexer = new InputMultiplexer();
        this.inputHandler = new InputHandler();
        Gdx.input.setInputProcessor(this.inputMultiplexer);
        this.inputMultiplexer.addProcessor(this.inputHandler);
    }

    /**
     * Runs once per rendered frame, before drawing. The pending startup scene runs first, so
     * gameScene can become non-null and be entered in the same frame. Queued server messages are
     * processed before the dialog flags.
     */
    private void updateFrame() {
        AppController.runPendingScene();
        this.loadStep = 1;
        ServerConnection.processQueue();
        this.loadStep = 2;
        // Each Platform flag is a one-shot request: the matching InputDialog action runs, then the
        // flag is cleared so it fires only once.
        if (Platform.confirmPending) {
            this.loadStep = 3;
            InputDialog.getInstance().confirm();
            Platform.confirmPending = false;
            this.loadStep = 4;
        }
        this.loadStep = 5;
        if (Platform.cancelPending) {
            this.loadStep = 6;
            InputDialog.getInstance().cancel();
            GameCanvas.doNothing();
            Platform.cancelPending = false;
            this.loadStep = 7;
        }
        this.loadStep = 8;
        if (Platform.closePending) {
            this.loadStep = 9;
            InputDialog.getInstance().close();
            Platform.closePending = false;
            this.loadStep = 10;
        }
        this.loadStep = 11;
        if (Platform.clearTextPending) {
            this.loadStep = 12;
            Platform.clearTextPending = false;
            Platform.pendingText = "";
            this.loadStep = 13;
        }
        this.loadStep = 14;
        // While touchDown holds, the stored position is reported again as a press each frame
        // before the canvas logic updates.
        if (Debug.canvas != null) {
            if (touchDown) {
                Debug.canvas.onPointerPressed(touchX, touchY, touchState);
            }
            Debug.canvas.updateLogic();
        }
        this.loadStep = 15;
        // onEnter is called on every frame while gameScene is set, not only once.
        if (GameScreen.gameScene != null) {
            GameScreen.gameScene.onEnter();
        }
    }

    /**
     * render calls this only when the throttle interval has passed, not on every frame.
     */
    private void notifyIdle() {
        this.loadStep = 0;
        if (Debug.canvas != null) {
            Debug.canvas.updateFrame();
        }
    }

    @Override
    public void dispose() {
        // The connection is closed and busy cleared before the log is saved, and the app exit
        // comes last.
        ServerConnection.getInstance().disconnect(1111);
        ScreenLayout.busy = false;
        app.screen.GameScreen.saveLog();
        System.gc();
        Gdx.app.exit();
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void pause() {
        pauseTime = Platform.currentTimeMillis();
        paused = true;
    }

    @Override
    public void create() {
        instance = this;
        // AppController.launch below reads the size back through getWidth and getHeight to pick
        // Painter.scale.
        Gdx.graphics.setWindowedMode(960, 667);
        this.initInput();
        this.initCamera();
        this.painter = new Painter(new render.SpriteBatch());
        // Not run here. AppController.runPendingScene runs it from updateFrame once the switch delay
        // passes, so gameScene stays null for the first frames.
        AppController.launch(new Callback() {
            @Override
            public void run() {
                // The startup handler always runs when the callback fires, but gameScene is only
                // created and initialised when Debug.isSceneEnabled().
                Debug.startupHandler.onStart();
                if (Debug.isSceneEnabled()) {
                    gameScene = new app.screen.GameScreen();
                    gameScene.init();
                }
            }
        });
        if (Debug.shouldCatchBackKey()) {
            Gdx.input.setCatchBack(true);
        }
        // Starts with no press, so updateFrame does not report a touch before the first touch
        // down.
        touchDown = false;
    }

    @Override
    public void render() {
        if (paused) {
            return;
        }
        // Clear to black and set up the blend state.
        this.renderStep = 0;
        Gdx.gl20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        this.renderStep = 1;
        Gdx.gl20.glClear(16384);
        this.renderStep = 111;
        Gdx.gl20.glEnable(3042);
        this.renderStep = 112;
        Gdx.gl20.glBlendFunc(770, 771);
        this.renderStep = 114;
        Gdx.gl20.glDisable(3042);
        this.renderStep = 2;
        this.painter.batch.setProjectionMatrix(this.worldCamera.combined);
        this.renderStep = 3;
        this.worldCamera.zoom = this.zoom;
        this.renderStep = 4;
        this.worldCamera.update();
        this.renderStep = 5;
        this.updateFrame();
        // Throttle the idle update.
        if (Platform.currentTimeMillis() - this.lastCheckTime > 10) {
            this.renderStep = 9;
            this.notifyIdle();
            // Storing now plus 10 pushes the next run out. With the check above, the idle update
            // runs only once more than 20 ms have passed since the last run. The first frame
            // always runs it, since lastCheckTime starts at 0.
            this.lastCheckTime = Platform.currentTimeMillis() + 10L;
            this.renderStep = 19;
        }
        // The painter is flushed before the debug canvas and the scene draw into it, and reset
        // once both are done.
        this.painter.flush();
        this.renderStep = 10;
        if (Debug.canvas != null) {
            Debug.canvas.dispatchEvent(this.painter);
        }
        // gameScene stays null until the pending startup callback has run, so the null check
        // covers the first frames.
        if (Debug.isSceneEnabled() && GameScreen.gameScene != null) {
            GameScreen.gameScene.render(this.painter);
        }
        this.renderStep = 11;
        this.painter.reset();
        this.renderStep = 12;
    }

    @Override
    public void resize(int width, int height) {
    }

    public void vibrate(int millis) {
        // Zero or negative values are ignored, and nothing vibrates.
        if (millis > 0) {
            Gdx.input.vibrate(millis);
        }
    }

    /**
     * Every handler returns false, so events are reported as not consumed by the multiplexer. Only
     * pointers 0 and 1 update the touch position and reach the debug canvas.
     */
    private class InputHandler
            implements InputProcessor {
        @Override
        public boolean fling(float amountX, float amountY) {
            return false;
        }

        @Override
        public boolean keyTyped(char c) {
            return false;
        }

        @Override
        public boolean keyDown(int keycode) {
            // For this keycode the debug canvas action runs and the method returns early, so the
            // scene never receives the key.
            if (keycode == 4) {
                if (Debug.canvas != null) {
                    Debug.canvas.runPendingAction();
                }
                return false;
            }
            if (keycode == 29) {
                MathUtil.handleShortcut();
            }
            if (keycode == 47) {
                MathUtil.handleShortcut();
            }
            if (Debug.isSceneEnabled() && gameScene != null) {
                gameScene.onKey(keycode);
            }
            return false;
        }

        @Override
        public boolean touchDown(int x, int y, int pointer, int button) {
            // touchDown and nextInputTime are set for every pointer, even those above 1 whose
            // position is ignored.
            touchDown = true;
            nextInputTime = Platform.currentTimeMillis() + 100L;
            // Map the raw coordinates when the display is rotated.
            if (rotated) {
                int rotation = Gdx.input.getRotation();
                // Example at 90: raw (100, 40) with getBackBufferWidth() 640 becomes (40, 540). Any other
                // rotation leaves the coordinates unchanged.
                if (rotation == 90) {
                    int temp = x;
                    x = y;
                    y = Gdx.graphics.getBackBufferWidth() - temp;
                } else if (rotation == 270) {
                    // At 270 the raw y is measured from the back buffer height: raw (100, 40) with
                    // getBackBufferHeight() 960 becomes (920, 100).
                    int temp = x;
                    x = Gdx.graphics.getBackBufferHeight() - y;
                    y = temp;
                }
            }
            // Pointers from 2 upward leave touchX, touchY and touchState unchanged.
            if (pointer < 2) {
                math.Vector3 worldPos = new math.Vector3(x, y, 0.0f);
                worldCamera.unproject(worldPos);
                // Adding the offset back to x gives the world position truncated to int, which is
                // then divided by scale. Example: worldPos.x 301.7 at scale 3 gives 301 / 3 = 100.
                int offsetX = (int)worldPos.x - x;
                int offsetY = (int)worldPos.y - y;
                if (Debug.canvas != null) {
                    int s = Painter.scale;
                    Debug.canvas.onPointerDown((x + offsetX) / s, (y + offsetY) / s, pointer, button);
                }
                // updateFrame reports this scaled position as a press on each frame while
                // touchDown stays true.
                touchX = (x + offsetX) / Painter.scale;
                touchY = (y + offsetY) / Painter.scale;
                touchState = 1;
            }
            return false;
        }

        @Override
        public boolean touchDragged(int x, int y, int pointer) {
            // Unlike touchDown, a drag leaves touchState and nextInputTime unchanged.
            touchDown = true;
            dragging = true;
            // Map the raw coordinates when the display is rotated.
            if (rotated) {
                int rotation = Gdx.input.getRotation();
                if (rotation == 90) {
                    int temp = x;
                    x = y;
                    y = Gdx.graphics.getBackBufferWidth() - temp;
                } else if (rotation == 270) {
                    int temp = x;
                    x = Gdx.graphics.getBackBufferHeight() - y;
                    y = temp;
                }
            }
            if (pointer < 2) {
                math.Vector3 worldPos = new math.Vector3(x, y, 0.0f);
                worldCamera.unproject(worldPos);
                int offsetX = (int)worldPos.x - x;
                int offsetY = (int)worldPos.y - y;
                // The stored position follows the drag, so the press repeated in updateFrame moves
                // with the pointer.
                touchX = (x + offsetX) / Painter.scale;
                touchY = (y + offsetY) / Painter.scale;
                if (Debug.canvas != null) {
                    int s = Painter.scale;
                    Debug.canvas.onPointerDragged((x + offsetX) / s, (y + offsetY) / s, pointer);
                }
            }
            return false;
        }

        @Override
        public boolean mouseMoved(int x, int y) {
            return false;
        }

        @Override
        public boolean keyUp(int keycode) {
            // The debug canvas receives the key mapped by Core.mapKey, while the scene receives
            // the raw keycode.
            int mapped = Core.mapKey(keycode);
            if (Debug.canvas != null) {
                Debug.canvas.onKeyPressed(mapped);
            }
            // Any key release resets selectedIndex to -1.
            selectedIndex = -1;
            if (Debug.isSceneEnabled() && gameScene != null) {
                gameScene.onKeyReleased(keycode);
            }
            return false;
        }

        @Override
        public boolean touchUp(int x, int y, int pointer, int button) {
            // touchDown is cleared for every pointer, so lifting a second finger also stops the
            // repeated press while the first is still down.
            touchDown = false;
            // Map the raw coordinates when the display is rotated.
            if (rotated) {
                int rotation = Gdx.input.getRotation();
                if (rotation == 90) {
                    int temp = x;
                    x = y;
                    y = Gdx.graphics.getBackBufferWidth() - temp;
                } else if (rotation == 270) {
                    int temp = x;
                    x = Gdx.graphics.getBackBufferHeight() - y;
                    y = temp;
                }
            }
            if (pointer < 2) {
                math.Vector3 worldPos = new math.Vector3(x, y, 0.0f);
                worldCamera.unproject(worldPos);
                int offsetX = (int)worldPos.x - x;
                int offsetY = (int)worldPos.y - y;
                // Only pointers 0 and 1 clear dragging here; touchX and touchY keep their last
                // values after release.
                dragging = false;
                if (Debug.canvas != null) {
                    int s = Painter.scale;
                    Debug.canvas.onPointerReleased((x + offsetX) / s, (y + offsetY) / s, pointer, button);
                }
            }
            return false;
        }
    }
}
