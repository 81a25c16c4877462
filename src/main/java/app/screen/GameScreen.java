/*
 * Sets up a test screen and reacts to key codes. init builds a profiler, a ShopScreen, shop text
 * and a tooltip, loads GUI and boss images into static fields, and sets the start position and
 * offset tables. onKey changes actionState, weaponMode, mirroring and two flags. One key steps a
 * four-value phase that rewrites the animation offsets and adds a Particle. onKeyReleased resets
 * the two held action states. Most assets and tables are static, so every GameScreen shares them
 * and each init replaces them. render and onEnter do nothing here.
 */
package app.screen;

import app.core.GameImage;
import app.core.ImageWrapper;
import app.core.Painter;
import app.core.Platform;
import app.core.ResourcePaths;
import app.ui.Assets;
import app.ui.GameCanvas;
import app.clan.MapPanel;
import app.snow.Particle;

import game.Debug;
import game.ui.Callback;
import game.ui.MathUtil;
import game.ui.ResourceArchive;
import game.ui.SpriteFrames;
import game.ui.Tooltip;

import pack.Point;
import pack.Rect;

import java.util.Vector;

import stats.GLProfiler;

public class GameScreen {
    SpriteFrames playerAnim;
    int posX;
    int posY;
    boolean mirrored;
    ImageWrapper bgImage;
    ImageWrapper charImage;
    /**
     * onKey sets this to 0, 1, 2 or 4, and releasing either held-action key sets it back to 0.
     */
    public int actionState;
    /**
     * Each pair lists the longer side first, for example 2732 then 2048.
     */
    public static int[] resolutionIpadPro = new int[]{2732, 2048};
    public static int[] resolutionIpad = new int[]{2224, 1668};
    public static int[] resolutionIphoneMax = new int[]{2688, 1242};
    public static int[] resolutionIpadAir = new int[]{2048, 1563};
    public static int[] resolutionIphoneX = new int[]{2436, 1125};
    public static int[] resolutionIphonePlus = new int[]{1792, 828};
    public static int[] resolutionIphone6 = new int[]{1334, 750};
    public static int[] resolutionIphone5 = new int[]{1136, 640};
    public static int[] resolutionIphone4 = new int[]{960, 480};
    public static int[] resolutionVga = new int[]{640, 480};
    static GLProfiler profiler;
    /**
     * onKey sets this to 0 or 2, and initState puts it back to 0.
     */
    int weaponMode = 0;
    int hudX = 43;
    int hudY = 67;
    int hudPadX = 10;
    int hudPadY = 10;
    /**
     * Each press of the phase key in onKey adds one Particle, and nothing here removes entries.
     */
    public Vector<Particle> sprites = new Vector<>();
    Rect bounds = new Rect(0, 0, 73, 110);
    public static ImageWrapper backgroundImage;
    static ImageWrapper cayThongImage;
    static ImageWrapper char3tiaImage;
    public static ImageWrapper shootButtonUp;
    public static ImageWrapper shootButtonDown;
    public static ImageWrapper powButtonUp;
    public static ImageWrapper powButtonDown;
    public static ImageWrapper moveButtonUp;
    public static ImageWrapper moveButtonDown;
    public static ImageWrapper powButtonIcon;
    public static ImageWrapper angleImage;
    public static String[] shopDescriptions;
    public static ShopScreen shopScreen;
    public static int logCount;
    public static String[] logLines;
    public static boolean soundOn;
    public static ImageWrapper snowmanBody1;
    public static ImageWrapper snowmanBody2;
    public static ImageWrapper snowmanBody3;
    public static ImageWrapper snowmanBodyInjured;
    public static ImageWrapper snowmanFire;
    public static ImageWrapper snowmanLeg;
    public static SpriteFrames snowmanArm;
    public static SpriteFrames snowmanFireAnim;
    public static int tickCount;
    /**
     * onKey cycles this through 0 to 3, and only 0, 1 and 2 rewrite animOffsetX and animOffsetY.
     */
    public static int phase;
    /**
     * Null until initState allocates four entries.
     */
    public static int[] hitOffsetsX;
    public static int[] hitOffsetsY;
    /**
     * initState gives three entries, and the phase key rewrites only indices 0 and 1.
     */
    public static int[] animOffsetX;
    public static int[] animOffsetY;
    static Tooltip hud;
    public static boolean debugOverlay;
    public static SpriteFrames waitingIcon;
    public static SpriteFrames khiIcon;
    public static SpriteFrames barMoveAnim;
    int scrollX = 0;
    int scrollY = 0;
    Point scrollPoint = new Point(0, 0);
    public static boolean pauseToggle;

    /**
     * GUI art paths are built from ResourcePaths.xRoot plus Painter.scale. The background and khi
     * icon use ResourcePaths.root, and boss and scenery images use a bare leading-slash path.
     * barMoveAnim, khiIcon and waitingIcon are assigned only inside their callbacks, so each keeps
     * any earlier value until its callback runs. The other fields are assigned before the method
     * returns.
     */
    public static void loadImages() {
        ImageWrapper.loadAsync(ResourcePaths.xRoot + Painter.scale + "/gui/barMove.png", new Callback() {
            @Override
            public void onLoaded(Object loaded) {
                GameScreen.barMoveAnim = new SpriteFrames((GameImage)loaded, 53, 12);
            }
        });
        angleImage = ImageWrapper.loadUnchecked(ResourcePaths.xRoot + Painter.scale + "/gui/angle.png");
        moveButtonUp = ImageWrapper.loadUnchecked(ResourcePaths.xRoot + Painter.scale + "/gui/Button_move0.png");
        moveButtonDown = ImageWrapper.loadUnchecked(ResourcePaths.xRoot + Painter.scale + "/gui/Button_move1.png");
        shootButtonUp = ImageWrapper.loadUnchecked(ResourcePaths.xRoot + Painter.scale + "/gui/BUtton_shooting0.png");
        shootButtonDown = ImageWrapper.loadUnchecked(ResourcePaths.xRoot + Painter.scale + "/gui/BUtton_shooting1.png");
        powButtonIcon = ImageWrapper.loadUnchecked(ResourcePaths.xRoot + Painter.scale + "/gui/Button_pow0.png");
        backgroundImage = ImageWrapper.loadUnchecked(ResourcePaths.root + "/myPixmap_2.png");
        powButtonUp = ImageWrapper.loadUnchecked(ResourcePaths.xRoot + Painter.scale + "/gui/Button_pow0.png");
        powButtonDown = ImageWrapper.loadUnchecked(ResourcePaths.xRoot + Painter.scale + "/gui/Button_pow1.png");
        ImageWrapper.loadAsync(ResourcePaths.root + "/comment/khi.png", new Callback() {
            @Override
            public void onLoaded(Object loaded) {
                GameScreen.khiIcon = new SpriteFrames((GameImage)loaded, 35, 35);
            }
        });
        ImageWrapper.loadAsync(ResourcePaths.xRoot + Painter.scale + "/gui/waiting.png", new Callback() {
            @Override
            public void onLoaded(Object loaded) {
                GameScreen.waitingIcon = new SpriteFrames((GameImage)loaded, 18, 18);
            }
        });
        snowmanBody1 = ImageWrapper.load("/Boss/SnowMan/body1.png");
        snowmanBody2 = ImageWrapper.load("/Boss/SnowMan/body2.png");
        snowmanBody3 = ImageWrapper.load("/Boss/SnowMan/body3.png");
        snowmanBodyInjured = ImageWrapper.load("/Boss/SnowMan/body_injured.png");
        snowmanFire = ImageWrapper.load("/Boss/SnowMan/snowman_fire_bum.png");
        snowmanLeg = ImageWrapper.load("/Boss/SnowMan/leg.png");
        // The arm and fire frames wrap the raw image of a newly loaded wrapper. snowmanFire and
        // snowmanFireAnim read the same file through separate load calls.
        snowmanArm = new SpriteFrames(ImageWrapper.load("/Boss/SnowMan/arm.png").image, 80, 96);
        snowmanFireAnim = new SpriteFrames(ImageWrapper.load("/Boss/SnowMan/snowman_fire_bum.png").image, 32, 32);
        cayThongImage = ImageWrapper.load("/cayThong.png");
        char3tiaImage = ImageWrapper.load("/char3tia.png");
    }

    /**
     * Does nothing unless Debug.isEnabled(). Otherwise it resolves rms/log.txt under the local
     * storage path and writes with append set to true, so the existing file contents stay. Any
     * exception is printed and swallowed.
     */
    public static void saveLog() {
        if(Debug.isEnabled()) {
            try {
                String path = app.core2.Gdx.files.getLocalPath() + "rms/log.txt";
                files.FileHandle file = app.core2.Gdx.files.resolve(path, app.core2.FileAccess.FileType.Absolute);

                // Writes the earlier lines again, then the new entry.
                for(int index = 0; index < logCount; ++index) {
                    file.writeString(logLines[index] + "\n", true);
                }

                // The pre-increment stores the new line one slot past the old count: with logCount
                // 2, the entry lands in logLines[3] and logCount becomes 3.
                logLines[++logCount] = Platform.logLine();
                file.writeString(logLines[logCount], true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
    }

    public void onEnter() {
    }

    /**
     * Tests each raw key code in turn. The pause code returns at once, and a code that matches no
     * branch changes nothing.
     */
    public void onKey(int keyCode) {
        if(keyCode == 29) {
            MathUtil.reset();
        }

        if(keyCode == 34) {
            // XOR with true flips the flag on every press.
            debugOverlay ^= true;
        }

        if(keyCode == 35) {
            // Returning here skips every later check for this code.
            pauseToggle ^= true;
            return;
        }

        if(keyCode == 38) {
            try {
                // The callback passes the loaded miniballoon.png to MathUtil.putImage. A failure
                // to open the archive or start the load is printed, not rethrown.
                new ResourceArchive(GameCanvas.resourcePath(Assets.archiveRoot + "bg")).loadImage("miniballoon.png", new Callback() {
                    @Override
                    public void onLoaded(Object loaded) {
                        MathUtil.putImage((GameImage)loaded, "miniballoon.png", true);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each press resets actionState, adds a Particle at the current position and advances
        // phase from 0 to 1 to 2 to 3 and back to 0. The arrays are created in initState, so init
        // must run before this key is handled.
        if(keyCode == 36) {
            this.actionState = 0;
            ++phase;
            this.sprites.add(new Particle(this.posX, this.posY, (byte)14));
            // The wrap happens after the increment, so phase is never 4 when the checks below run.
            if(phase > 3) {
                phase = 0;
            }

            // Phase 0 restores the initState values. Phases 1 and 2 move index 1 from its current
            // value: (-9, 42) becomes (-14, 57), then (0, 67). Phase 3 leaves the offsets alone.
            if(phase == 0) {
                animOffsetX[0] = 0;
                animOffsetY[0] = 0;
                animOffsetX[1] = -9;
                animOffsetY[1] = 42;
            }

            if(phase == 1) {
                animOffsetX[0] = 0;
                animOffsetY[0] = 20;
                animOffsetX[1] -= 5;
                animOffsetY[1] += 15;
            }

            if(phase == 2) {
                animOffsetX[0] = 0;
                animOffsetY[0] = 32;
                animOffsetX[1] = 0;
                animOffsetY[1] += 10;
            }
        }

        if(keyCode == 48) {
            this.actionState = 2;
        }

        if(keyCode == 40) {
            this.weaponMode = 0;
        }

        if(keyCode == 44) {
            this.weaponMode = 2;
        }

        if(keyCode == 42) {
            this.mirrored ^= true;
        }

        // Codes 43 and 53 are held actions: a press sets actionState to 1 or 4, and onKeyReleased
        // sets it back to 0.
        if(keyCode == 43) {
            this.actionState = 1;
        }

        if(keyCode == 53) {
            this.actionState = 4;
        }

    }

    /**
     * Only the two held-action codes react to release. Any other release leaves actionState as it
     * is, so a 2 set by code 48 stays.
     */
    public void onKeyReleased(int keyCode) {
        if(keyCode == 43) {
            this.actionState = 0;
        }

        if(keyCode == 53) {
            this.actionState = 0;
        }

    }

    public void render(Painter painter) {
    }

    /**
     * Places the player at (120, 100) and allocates new static offset arrays. The replacement
     * resets the offsets for every GameScreen.
     */
    public void initState() {
        this.posX = 120;
        this.posY = 100;
        hitOffsetsX = new int[4];
        hitOffsetsY = new int[4];
        hitOffsetsX[0] = 18;
        hitOffsetsY[0] = 1;
        hitOffsetsX[1] = 11;
        hitOffsetsY[1] = 17;
        hitOffsetsX[2] = 18;
        hitOffsetsY[2] = 32;
        hitOffsetsX[3] = 3;
        hitOffsetsY[3] = 1;
        animOffsetX = new int[3];
        animOffsetY = new int[3];
        animOffsetX[0] = 0;
        animOffsetY[0] = 0;
        animOffsetX[1] = -9;
        animOffsetY[1] = 42;
        animOffsetX[2] = 0;
        animOffsetY[2] = 0;
        this.weaponMode = 0;
    }

    /**
     * MapPanel.itemImage must be non-null here, because its image field is read directly. The
     * ShopScreen built here reads the GameCanvas screen size at this point.
     */
    public void init() {
        // profiler is static, so each init replaces the one shared by every GameScreen.
        profiler = new GLProfiler(app.core2.Gdx.graphics);
        profiler.enable();
        shopScreen = new ShopScreen();
        shopDescriptions = new String[4];
        shopDescriptions[0] = "KKKKKKKKKKKKKKKKKKKK KKKKKKKKKKKKKKKKKKKKK KKKKKKKKKKKKKKkkk";
        shopDescriptions[1] = "KKKKKKKKKKKKKKKKKKKK KKKKKKKKKKKKKKKKKKKKK KKKKKKKKKKKKKKkkk";
        shopDescriptions[2] = "KKKKKKKKKKKKKKKKKKKK KKKKKKKKKKKKKKKKKKKKK KKKKKKKKKKKKKKkkk";
        shopDescriptions[3] = "KKKKKKKKKKKKKKKKKKKK dasd  KKKKKKKKKKKKKKkkkdasdasdaadasdaddasddadaddasdasdadasd1daend";
        hud = new Tooltip();
        hud.show(10, 100, 100, " AAAAAAAAAAAAAAAAAAAAA AVVVVVVVVVVVVVVVV AAD");
        loadImages();
        this.initState();
        this.playerAnim = new SpriteFrames(MapPanel.itemImage.image, 16, 16);
        this.bgImage = ImageWrapper.load("/BG_test_2.png");
        this.charImage = ImageWrapper.load("/full_char.png");
    }

    static {
        // Allocated once at class load and shared by every saveLog call.
        logLines = new String[20000000];
    }
}
