package game;

import app.clan.SceneView;
import app.core.Core;
import app.core.Painter;
import app.core.Platform;
import app.screen.PlayScreen;
import app.snow.CameraController;
import app.ui.GameCanvas;
import dialog.InputDialog;
import dialog.ServerConnection;
import app.core2.d_2;
import app.core2.h_2;
import app.core2.k_2;
import app.core2.l_2;
import game.ui.Callback;
import game.ui.MathUtil;
import k.i_2;

public class GameScreen implements d_2 {
    public static GameScreen instance;
    public static boolean paused;
    public static boolean touchDown;
    public static int selectedIndex;
    public static int touchX;
    public static int touchY;
    public static int touchState;
    public static boolean dragging;
    public static PlayScreen gameScene;
    public static long nextInputTime;
    private k_2 stage;
    private InputHandler inputHandler;
    private Painter spriteBatch;
    public i_2 worldCamera;
    private long lastCheckTime;
    public boolean rotated = false;
    public float zoom = 1.0F;
    private int loadStep = 0;
    private int renderStep = 0;
    long pauseTime;

    public static int getHeight() {
        return h_2.b.h();
    }

    /**
     * Checks only pointer slots 0 to 9. Returns 0 at once when h_2.d.c() is false.
     */
    public static int countPressedPointers() {
        if (!h_2.d.c()) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < 10; ++i) {
            if (h_2.d.k(i)) {
                ++count;
            }
        }
        return count;
    }

    public static int getWidth() {
        return h_2.b.i();
    }

    private void initCamera() {
        this.worldCamera = new i_2(getWidth(), getHeight());
        this.worldCamera.d(true);
        SceneView.playerHandler = new CameraController(0, 0, this.worldCamera.j, this.worldCamera.j);
        // Reads the static instance, so d() must assign instance before calling initCamera.
        SceneView.playerHandler.stopShake(GameScreen.instance.worldCamera);
    }

    private void initInput() {
        this.stage = new k_2();
        this.inputHandler = new InputHandler();
        h_2.d.j(this.stage);
        this.stage.i(this.inputHandler);
    }

    /**
     * loadStep records how far the frame got. A value left behind shows which step was running
     * when the frame stopped. Each pending flag is cleared after its dialog call, so if that call
     * throws, the flag stays set and the call repeats next frame.
     */
    private void updateFrame() {
        AppController.disposeIfIdle();
        this.loadStep = 1;
        ServerConnection.processQueue();
        this.loadStep = 2;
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
        if (Debug.canvas != null) {
            // touchDown stays true while a pointer is held, so onPointerPressed repeats every
            // frame until the release handler clears it.
            if (touchDown) {
                Debug.canvas.onPointerPressed(touchX, touchY, touchState);
            }
            Debug.canvas.updateLogic();
        }
        this.loadStep = 15;
        if (GameScreen.gameScene != null) {
            GameScreen.gameScene.onEnter();
        }
    }

    private void notifyIdle() {
        this.loadStep = 0;
        if (Debug.canvas != null) {
            Debug.canvas.updateFrame();
        }
    }

    @Override
    public void a() {
        ServerConnection.getInstance().disconnect(1111);
        ScreenLayout.busy = false;
        PlayScreen.saveLog();
        System.gc();
        h_2.a.k();
    }

    @Override
    public void b() {
        paused = false;
    }

    @Override
    public void c() {
        pauseTime = Platform.currentTime();
        paused = true;
    }

    @Override
    public void d() {
        // Must come first: initCamera reads GameScreen.instance.
        instance = this;
        h_2.b.d(960, 667);
        this.initInput();
        this.initCamera();
        this.spriteBatch = new Painter(new l.a_2());
        // Not run here. AppController.disposeIfIdle runs it from updateFrame once the switch delay
        // passes, so gameScene stays null for the first frames.
        AppController.launch(new Callback() {
            @Override
            public void run() {
                Debug.startupHandler.onStart();
                if (Debug.isSceneEnabled()) {
                    gameScene = new PlayScreen();
                    gameScene.init();
                }
            }
        });
        if (Debug.shouldCatchBackKey()) {
            h_2.d.b(true);
        }
        touchDown = false;
    }

    @Override
    public void e() {
        // While paused, nothing is cleared or drawn and updateFrame is skipped, so pending dialog
        // flags wait until resume.
        if (paused) {
            return;
        }
        // Clear to black and set up the blend state.
        this.renderStep = 0;
        h_2.g.X(0.0f, 0.0f, 0.0f, 1.0f);
        this.renderStep = 1;
        h_2.g.G(16384);
        this.renderStep = 111;
        h_2.g.b(3042);
        this.renderStep = 112;
        h_2.g.n(770, 771);
        this.renderStep = 114;
        h_2.g.P(3042);
        this.renderStep = 2;
        this.spriteBatch.batch.A(this.worldCamera.f_3);
        this.renderStep = 3;
        this.worldCamera.o = this.zoom;
        this.renderStep = 4;
        this.worldCamera.f();
        this.renderStep = 5;
        this.updateFrame();
        // Throttle the idle update.
        if (Platform.currentTime() - this.lastCheckTime > 10) {
            this.renderStep = 9;
            this.notifyIdle();
            // lastCheckTime is set 10 ahead of now, and the check needs a gap of more than 10.
            // Together these space idle updates more than 20 apart. Example: a run at 1000 stores
            // 1010, so the next run needs a time above 1020.
            this.lastCheckTime = Platform.currentTime() + 10L;
            this.renderStep = 19;
        }
        this.spriteBatch.flush();
        this.renderStep = 10;
        if (Debug.canvas != null) {
            Debug.canvas.dispatchEvent(this.spriteBatch);
        }
        if (Debug.isSceneEnabled() && GameScreen.gameScene != null) {
            GameScreen.gameScene.render(this.spriteBatch);
        }
        this.renderStep = 11;
        this.spriteBatch.reset();
        this.renderStep = 12;
    }

    @Override
    public void f(int width, int height) {
    }

    public void setFps(int fps) {
        // Zero or negative values are ignored, and the previous rate stays.
        if (fps > 0) {
            h_2.d.a(fps);
        }
    }

    private class InputHandler
            implements l_2 {
        @Override
        public boolean a(float amountX, float amountY) {
            return false;
        }

        @Override
        public boolean b(char c) {
            return false;
        }

        @Override
        public boolean c(int keycode) {
            // This key only runs the pending action and returns, so the scene's onKey never
            // receives it.
            if (keycode == 4) {
                Debug.canvas.runPendingAction();
                return false;
            }
            if (keycode == 29) {
                MathUtil.handleShortcut();
            }
            if (keycode == 47) {
                MathUtil.handleShortcut();
            }
            if (Debug.isSceneEnabled()) {
                gameScene.onKey(keycode);
            }
            return false;
        }

        @Override
        public boolean d(int x, int y, int pointer, int button) {
            touchDown = true;
            nextInputTime = Platform.currentTime() + 100L;
            // Map the raw coordinates when the display is rotated.
            if (rotated) {
                int rotation = h_2.d.g();
                // Example at 90: raw (100, 40) with h_2.b.c() = 640 becomes (40, 540). Any other
                // rotation leaves the coordinates unchanged.
                if (rotation == 90) {
                    int temp = x;
                    x = y;
                    y = h_2.b.c() - temp;
                } else if (rotation == 270) {
                    int temp = x;
                    x = h_2.b.b() - y;
                    y = temp;
                }
            }
            // Only pointers below 2 update touch coordinates. Higher pointers still set touchDown.
            if (pointer < 2) {
                o.i_2 worldPos = new o.i_2((float)x, (float)y, 0.0f);
                worldCamera.b(worldPos);
                // Adding the offset back to x gives the world position truncated to int, which is
                // then divided by scale. Example: worldPos.a 301.7 at scale 3 gives 301 / 3 = 100.
                int offsetX = (int)worldPos.a - x;
                int offsetY = (int)worldPos.b - y;
                if (Debug.canvas != null) {
                    int s = Painter.scale;
                    Debug.canvas.onPointerDown((x + offsetX) / s, (y + offsetY) / s, pointer, button);
                }
                touchX = (x + offsetX) / Painter.scale;
                touchY = (y + offsetY) / Painter.scale;
                // Only a press sets touchState. Drag and release leave it as it is.
                touchState = 1;
            }
            return false;
        }

        @Override
        public boolean e(int x, int y, int pointer) {
            touchDown = true;
            dragging = true;
            // Map the raw coordinates when the display is rotated.
            if (rotated) {
                int rotation = h_2.d.g();
                if (rotation == 90) {
                    int temp = x;
                    x = y;
                    y = h_2.b.c() - temp;
                } else if (rotation == 270) {
                    int temp = x;
                    x = h_2.b.b() - y;
                    y = temp;
                }
            }
            if (pointer < 2) {
                o.i_2 worldPos = new o.i_2((float)x, (float)y, 0.0f);
                worldCamera.b(worldPos);
                int offsetX = (int)worldPos.a - x;
                int offsetY = (int)worldPos.b - y;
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
        public boolean f(int x, int y) {
            return false;
        }

        @Override
        public boolean g(int keycode) {
            int mapped = Core.mapKey(keycode);
            Debug.canvas.onKeyPressed(mapped);
            // Every call resets selectedIndex to -1, whatever the key.
            selectedIndex = -1;
            if (Debug.isSceneEnabled()) {
                gameScene.onKeyReleased(keycode);
            }
            return false;
        }

        @Override
        public boolean h(int x, int y, int pointer, int button) {
            // Cleared for every pointer, including 2 and above. touchX and touchY keep the last
            // pressed position.
            touchDown = false;
            // Map the raw coordinates when the display is rotated.
            if (rotated) {
                int rotation = h_2.d.g();
                if (rotation == 90) {
                    int temp = x;
                    x = y;
                    y = h_2.b.c() - temp;
                } else if (rotation == 270) {
                    int temp = x;
                    x = h_2.b.b() - y;
                    y = temp;
                }
            }
            if (pointer < 2) {
                o.i_2 worldPos = new o.i_2((float)x, (float)y, 0.0f);
                worldCamera.b(worldPos);
                int offsetX = (int)worldPos.a - x;
                int offsetY = (int)worldPos.b - y;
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
