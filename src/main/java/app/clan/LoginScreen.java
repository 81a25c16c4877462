/*
 * Runs the screen that comes before the game, in three phases: a graphic-quality picker, a
 * falling-logo intro and a login or registration panel. The constructor reads stored settings,
 * saved credentials and images and builds three text fields, and initMenus decides whether the
 * picker comes first. Each frame, update advances the current phase (updateBirds and updatePointer
 * during the intro, scrollBanner and field ticks afterwards) and paint draws it, shifted by
 * scrollY. The intro ends when updatePointer lets bannerY pass slideLimit; that clears
 * introPlaying and sets menuActive. onLayout builds the buttons, whose actions reach the Client
 * singleton through doLogin and registerAction.
 */
package app.clan;

import app.core.ImageWrapper;
import app.core.Painter;
import app.core.RecordStore;
import app.core.ResourcePaths;
import app.core.SoundManager;
import app.core2.Gdx;
import app.frame.FrameSettings;
import app.frame.GameConfig;
import app.frame.Overlay;
import app.shoot.Bullet;
import app.snow.Hud;
import app.snow.Particle;
import app.snow.Renderer;
import app.ui.GameCanvas;
import app.ui.ServerType;
import dialog.Client;
import dialog.MenuItem;
import dialog.ServerConnection;
import dialog.ServerEventHandler;
import game.Debug;
import game.ScreenLayout;
import game.ui.Action;
import game.ui.MathUtil;
import game.ui.MenuButton;
import game.ui.SpriteFrames;
import game.ui.Strings;
import game.ui.TextField;
import game.ui.TextRenderer;
import pack.Point;

import java.util.Vector;

/**
 * Login screen with three states: the graphic picker while graphicMode is set, the falling-logo
 * intro while introPlaying is set, and afterwards the login panel, or the register panel while
 * registerMode is set.
 */
public class LoginScreen
        extends MapPanel {
    /**
     * Lowercased, trimmed user name from the last doLogin call; static, so it outlives this
     * instance.
     */
    public static String userName = "";
    public static String password = "";
    /**
     * loadLoginImages fills these four images; buttonImage and pointerImage are shared with
     * Overlay and Bullet rather than loaded here.
     */
    public static ImageWrapper logoImage;
    public static ImageWrapper buttonImage;
    public static ImageWrapper pointerImage;
    public static ImageWrapper logoSubImage;
    /**
     * While set and no login is pending, paint shows a loading popup with progressValue, which
     * update raises by 2 per frame and caps at progressMax.
     */
    public static boolean showProgress;
    public static int progressValue;
    public static int progressMax = 15;
    public static ImageWrapper rememberImage;
    /**
     * Either 0 or 1; toggleRemember flips it and stores it under "remember", and a missing stored
     * value (-1) is read as 0.
     */
    public static int rememberFlag;
    /**
     * Copies of the register form taken by registerAction just before the empty-field check.
     */
    private static String loginUser = "";
    private static String loginEmail = "";
    private static String loginPass = "";
    /**
     * Read from storage under "sound"; initSound passes it to SoundManager only when it is above
     * zero.
     */
    public static int soundLevel = 50;
    /**
     * Resting line for the logo: updatePointer ends the intro once bannerY passes it by 10, and
     * scrollBanner bounces the logo down onto it.
     */
    public int slideLimit;
    /**
     * End point of the two lines drawn from the cursor sprite; updatePointer keeps it one pixel
     * left of and 40 above the banner.
     */
    public int targetX2;
    public int targetY;
    public boolean graphicMode;
    /**
     * Set by the skip button, the start menu item or the skip key; update turns it into scrollStep
     * 15, which speeds up every intro motion.
     */
    public boolean startPressed;
    /**
     * Turned on when the intro finishes; enables key and field input in processItems and the
     * banner bounce in update.
     */
    public boolean menuActive;
    // Set when the lobby opens; nothing reads it.
    public boolean needsRedraw;
    /**
     * 0 makes birds that leave on the left reappear on the right; 1 makes birds that leave the top
     * reappear below the screen and rise.
     */
    public int scrollMode;
    /**
     * Left edge of the centred panel, recomputed by each paint; the fields and the remember hit
     * area are placed from it.
     */
    int panelX;
    private boolean registerMode;
    /**
     * Grows by scrollStep + 1 each frame once the logo is falling, so the fall accelerates.
     */
    int fallSpeed;
    /**
     * swayX swings the banner sideways; swayTick counts 0..29 and picks the swing direction.
     */
    int swayX;
    int swayTick;
    /**
     * Each becomes true once its flying pointer reaches the cursor; a hit pointer is no longer
     * drawn and stops spawning trail effects.
     */
    boolean hitLeft;
    boolean hitRight;
    /**
     * Set when the intro ends; update counts 20 frames, then plays a burst at the logo and clears
     * it.
     */
    boolean pendingAdvance;
    /**
     * Per-frame extra speed: 0 normally, 15 after start is pressed; update sets it before any
     * motion code runs.
     */
    int scrollStep;
    int frameCounter;
    MenuItem loginMenuItem;
    MenuItem startMenuItem;
    MenuItem optionMenuItem;
    MenuItem registerAction;
    private MenuButton loginButton;
    private MenuButton newGameButton;
    private MenuButton serverMenuButton;
    private MenuButton skipButton;
    private MenuButton registerButton;
    /**
     * Focused input: 0 user, 1 password, 3 email (register mode only); 2 leaves both login fields
     * unfocused.
     */
    int selectedIndex;
    private MenuButton rememberCheck;
    /**
     * The quick-login item sends its request only while this is empty.
     */
    String sessionToken = "";
    /**
     * Vertical offset of the intro scene, starting at -1500 and clamped to at most 0; paint
     * translates by -scrollY, so scene content at y = scrollY appears at the top of the screen.
     */
    public int scrollY = -1500;
    /**
     * Bounce state for scrollBanner: velocity gains 3 per frame, and each landing resets it to
     * -bounceDamping and then lowers the damping by 4.
     */
    int bounceVelocity = 0;
    int bounceDamping = 17;
    /**
     * Two flying sprites that start 15 px past the right edge and move left until they meet the
     * cursor.
     */
    public int[] pointerX;
    public int[] pointerY;
    public boolean introDone;
    boolean showTips;
    /**
     * Horizontal positions of the scenery drawn by drawScene; clouds and bushes drift by
     * scrollStep while visible.
     */
    int[] cloudX;
    int[] bushX;
    int[] signX;
    int[] birdX;
    int[] birdY;
    int[] birdSpeedX;
    int[] birdSpeedY;
    /**
     * Layout anchors filled by onLayout (indices 0, 1 and 3 to 7); drawLoginPanel reads index 5,
     * so onLayout must run before the login panel is painted.
     */
    private Point[] buttonPoints;
    public boolean introPlaying;
    /**
     * Top of the bottom panel, set in the constructor; the fields, the frame and slideLimit all
     * hang off it.
     */
    int panelTop;
    /**
     * Position of the cursor sprite, which moves right across the screen during the intro; the
     * banner follows it until the left pointer hits.
     */
    public int cursorX;
    public int cursorY;
    public int bannerX;
    public int bannerY;
    /**
     * Distance that updateFieldPositions uses to park the fields off-screen.
     */
    int fieldOffset;
    int fieldWidth;
    int footerY;
    private TextField userField;
    private TextField passField;
    private TextField emailField;

    /**
     * Builds the whole screen state; the field and panel geometry must be ready before initMenus,
     * which reads panelTop or userField.top.
     */
    public LoginScreen() {
        int screenW = GameCanvas.screenWidth;
        // Both pointers start just past the right edge; updatePointer moves them left once the
        // cursor has crossed part of the screen.
        this.pointerX = new int[]{screenW + 15, screenW + 15};
        this.pointerY = new int[2];
        this.introDone = false;
        this.showTips = true;
        int[] cloudXs = new int[7];
        cloudXs[0] = -50;
        cloudXs[1] = 0;
        cloudXs[2] = 30;
        cloudXs[3] = screenW / 2;
        cloudXs[4] = screenW - 10;
        cloudXs[5] = screenW + 20;
        cloudXs[6] = 100;
        this.cloudX = cloudXs;
        this.bushX = new int[]{screenW / 2 - 20, 50, screenW / 2 + 40, 100, screenW - 40, screenW - 10, 100};
        this.signX = new int[]{screenW - 80, screenW / 2, screenW / 2 - 50, 30};
        this.birdX = new int[]{screenW, screenW + 100, screenW - 10, screenW + 50};
        this.birdY = new int[]{40, 70, 90, 160};
        this.birdSpeedX = new int[]{-5, -3, -4, -3};
        this.birdSpeedY = new int[]{0, 0, 0, 0};
        this.buttonPoints = new Point[1000];
        // Stored settings are read before images load, and introPlaying is set afterwards;
        // initMenus may still switch to the picker.
        this.initSound();
        this.loadLoginImages();
        this.introPlaying = true;
        this.label = this.getClass().getName();
        LoginScreen.showProgress = false;
        // One effect pool is shared through GameScreen and created only if missing; the particle
        // list, by contrast, is replaced on every construction.
        if (GameScreen.effectPool == null) {
            GameScreen.effectPool = new Renderer();
        }
        // An effect and a particle are created at (-100, -100), outside the visible area.
        GameScreen.effectPool.spawnEffect(-100, -100, (byte) 19);
        GameScreen.particleList = new Vector();
        new Particle(-100, -100, (byte) 0);
        // readInt yields -1 when nothing is stored, which falls back to quality 1.
        GameScreen.graphicsQuality = (byte)MathUtil.readInt("Graphic");
        if (GameScreen.graphicsQuality == -1) {
            GameScreen.graphicsQuality = 1;
        }
        // RGB drawing is turned on only when the stored "drawRGB" value is exactly 0.
        FrameSettings.drawRgb = MathUtil.readInt("drawRGB") == 0;
        // Example: screen 240x320 with buttonHeight 30 gives 320 - 30 - 125 = 165; screens
        // narrower than 200 skip the button row.
        this.panelTop = GameCanvas.screenWidth >= 200 ? GameCanvas.screenHeight - MapPanel.buttonHeight : GameCanvas.screenHeight;
        this.panelTop -= 125;
        this.cursorX = -100;
        // These start in scene coordinates near scrollY: cursorY -1440, bannerY -1320, pointerY[0]
        // -1359, so the intro begins at the top of the tall scene.
        this.cursorY = this.scrollY + 60;
        this.bannerX = -100;
        this.bannerY = this.cursorY + 120;
        this.pointerY[0] = this.bannerY - 39;
        this.pointerY[1] = -1450;
        this.footerY = GameCanvas.colorDepth - 80;
        Overlay.viewHeight = GameCanvas.screenHeight;
        // input field width is kept between 70 and 99, and 70 on narrow screens
        this.fieldWidth = GameCanvas.screenWidth - 30;
        if (this.fieldWidth < 70) {
            this.fieldWidth = 70;
        }
        if (this.fieldWidth > 99) {
            this.fieldWidth = 99;
        }
        if (GameCanvas.screenWidth < 200) {
            this.fieldWidth = 70;
        }
        this.fieldOffset = 29;
        // The shift binds after the subtraction, so this adds half the free width: 240 wide with
        // fieldWidth 99 gives 29 + 70 = 99.
        this.fieldOffset += GameCanvas.screenWidth - this.fieldWidth >> 1;
        this.userField = new TextField();
        this.userField.top = GameCanvas.colorDepth - MapPanel.labelHeight - 9;
        this.userField.width = this.fieldWidth;
        this.userField.height = MapPanel.labelHeight + 2;
        this.userField.setFocused(true);
        this.userField.setMode(3);
        this.passField = new TextField();
        this.passField.top = GameCanvas.colorDepth - 4;
        this.passField.width = this.fieldWidth;
        this.passField.height = MapPanel.labelHeight + 2;
        this.passField.setFocused(false);
        this.passField.setMode(2);
        this.emailField = new TextField();
        this.emailField.top = GameCanvas.colorDepth - 8;
        this.emailField.width = this.fieldWidth;
        this.emailField.height = MapPanel.labelHeight + 2;
        this.emailField.setFocused(false);
        this.emailField.setMode(3);
        // The saved user name and password are read under the keys "caroun" and "caropass" and
        // prefill the fields.
        this.userField.setText(MathUtil.readString("caroun"));
        this.passField.setText(MathUtil.readString("caropass"));
        LoginScreen.rememberFlag = MathUtil.readInt("remember");
        if (LoginScreen.rememberFlag == -1) {
            LoginScreen.rememberFlag = 0;
        }
        this.initMenus();
        // The tab frame is four 32 px columns wide on wide screens, otherwise three, plus 56: 4 *
        // 32 + 56 = 184, with startX chosen so the frame is centred.
        int n = ScreenLayout.scaledWidth > 200 ? 4 : 3;
        int n2 = n * 32 + 56;
        this.startX = GameCanvas.screenWidth / 2 - n * 32 / 2 - 28;
        this.startY = this.panelTop;
        this.endX = n2;
        this.endY = GameCanvas.initialized ? 120 : 100;
        this.span = 2;
    }

    /**
     * Resets the picker flag and bird mode, then applies the stored sound level; a missing value
     * (-1) leaves the volume as it is.
     */
    private void initSound() {
        this.graphicMode = false;
        this.scrollMode = 0;
        LoginScreen.soundLevel = MathUtil.readInt("sound");
        if (LoginScreen.soundLevel > 0) {
            SoundManager.setVolume(LoginScreen.soundLevel);
        }
    }

    /**
     * Draws the picker centred at screenOrientation: title, current mode name and two arrows 50 px
     * to either side that jiggle by 0..4 px with frameCounter; updateSlots tests 25x25 boxes
     * around the same arrow points.
     */
    private void drawGraphicPicker(Painter painter) {
        int n = GameCanvas.colorDepth - 38;
        TextRenderer.renderer.drawText(painter, Strings.graphicTitle(), GameCanvas.screenOrientation, n, 2);
        TextRenderer.renderer.drawTextAligned(painter, SettingsScreen.modeNames[GameScreen.graphicsQuality], GameCanvas.screenOrientation, n + 25, 0, 3, false);
        ImageWrapper image = GameScreen.toggleImages[3];
        int n2 = GameCanvas.screenOrientation - 50 + GameCanvas.frameCounter % 5;
        int n3 = n + 27;
        painter.drawTile(image, 0, 0, 13, 11, 4, n2, n3, 3, false);
        painter.drawTile(GameScreen.toggleImages[3], 0, 0, 13, 11, 7, GameCanvas.screenOrientation + 50 - GameCanvas.frameCounter % 5, n3, 3, false);
    }

    /**
     * Moves the four birds; even-indexed birds move at twice their base speed (2 - i % 2), and
     * scrollStep pushes all of them further left during fast-forward.
     */
    private void updateBirds() {
        for (int i = 0; i < 4; ++i) {
            this.birdX[i] = this.birdX[i] + (this.birdSpeedX[i] * (2 - i % 2) - this.scrollStep);
            this.birdY[i] = this.birdY[i] + this.birdSpeedY[i] * (2 - i % 2);
            // A bird is respawned only after it has fully left the screen on the left.
            if (this.scrollMode == 0 && this.birdX[i] + Hud.images[i % 2].getFrameHeight() < 0) {
                this.birdX[i] = GameCanvas.screenWidth + 50;
            }
            if (this.scrollMode != 1 || this.birdY[i] + Hud.images[i % 2].image.getHeight() >= 0) continue;
            // In mode 1, a bird that leaves the top respawns below the screen, staggered 30 px per
            // index, and then rises straight up.
            this.birdY[i] = GameCanvas.screenHeight + i * 30;
            LoginScreen.this.birdSpeedY[i] = -1;
            LoginScreen.this.birdSpeedX[i] = 0;
            this.birdX[i] = GameCanvas.frameCounter % 100 + i * 30;
        }
    }

    /**
     * Asks for confirmation first; on yes, sends the name with command 4, and on no, shows a
     * failure message instead.
     */
    protected void sendNickname(final String nickname) {
        GameCanvas.showChoiceDialog(Strings.nicknameConfirm(), new Action() {

            @Override
            public void run() {
                if (ServerConnection.getInstance().isConnected()) {
                    GameCanvas.showRequestTimeout(Strings.reconnectingMessage());
                }
                Client.getInstance().sendCommand((byte) 4, nickname);
            }
        }, new Action() {

            @Override
            public void run() {
                GameCanvas.showMessage(Strings.sendFailedMessage());
            }
        });
    }

    /**
     * Reads and validates the fields, then starts the connection and sends the credentials;
     * beginConnect is called before login.
     */
    public void doLogin() {
        LoginScreen.userName = this.userField.getText().toLowerCase().trim();
        LoginScreen.password = this.passField.getText();
        // An empty user name stops here with a message, before the password is checked.
        if (LoginScreen.userName.equals("")) {
            GameCanvas.showMessage(Strings.enterUserMessage());
            return;
        }
        if (LoginScreen.password.equals("")) {
            // The OK button moves focus to the password field, so the user can type the missing
            // value at once.
            GameCanvas.popupManager.showPersistent(Strings.enterPasswordMessage(), null, new MenuItem("OK", new Action() {

                @Override
                public void run() {
                    GameCanvas.closeDialog();
                    LoginScreen.this.selectedIndex = 1;
                    LoginScreen.this.userField.setFocused(false);
                    LoginScreen.this.passField.setFocused(true);
                }
            }), null);
            GameCanvas.popupManager.setActiveMessage();
            return;
        }
        // If the connection loop is already running, a 20-second message starts; when it expires,
        // a no-answer message appears and dismissing it reports a disconnect.
        if (ServerConnection.getInstance().running) {
            GameCanvas.showTimedMessage(Strings.longWaitMessage(), 20000L, new Action() {

                @Override
                public void run() {
                    GameCanvas.showMessageThen(Strings.noAnswerMessage(), new Action() {

                        @Override
                        public void run() {
                            ServerEventHandler.getInstance().onDisconnect();
                        }
                    });
                }
            });
        }
        Client.getInstance().beginConnect();
        Client.getInstance().login(LoginScreen.userName, LoginScreen.password, Debug.serverType);
    }

    /**
     * Recomputes slideLimit and the three menu items, then decides between the picker and the
     * intro from the stored "Graphic" byte.
     */
    public void initMenus() {
        // Example: panelTop 165 on a wide screen gives slideLimit 125; narrow screens use the user
        // field's top instead.
        int n = GameCanvas.screenWidth >= 200 ? this.panelTop : this.userField.top;
        this.slideLimit = n -= 40;
        this.selectedIndex = 0;
        this.loginMenuItem = new MenuItem(Strings.loginLabel(), new Action() {

            @Override
            public void run() {
                LoginScreen.this.doLogin();
            }
        });
        this.startMenuItem = new MenuItem(Strings.startLabel(), new Action() {

            @Override
            public void run() {
                LoginScreen.this.startPressed = true;
            }
        });
        this.optionMenuItem = new MenuItem(Strings.graphicLabel(), new Action() {

            @Override
            public void run() {
                // Confirming a quality leaves the picker, restarts the intro and stores the
                // choice.
                LoginScreen.this.graphicMode = false;
                LoginScreen.this.introPlaying = true;
                RecordStore.writeByte("Graphic", GameScreen.graphicsQuality);
            }
        });
        if (GameScreen.graphicsQuality != 2) {
            GameScreen.worldMap.show();
        }
        // A stored setting exits picker mode; when no setting is stored, the check below forces
        // picker mode on.
        if (this.graphicMode && RecordStore.readByte("Graphic") != -1) {
            this.introPlaying = true;
            this.graphicMode = false;
        }
        // no stored graphic setting yet: show the picker first
        if (RecordStore.readByte("Graphic") == -1) {
            this.graphicMode = true;
        }
    }

    /**
     * Maps selectedIndex to field focus; an index with no match in the current mode leaves the
     * focus as it was.
     */
    public void updateSelection() {
        if (this.registerMode) {
            if (this.selectedIndex == 0) {
                this.userField.setFocused(true);
                this.passField.setFocused(false);
                this.emailField.setFocused(false);
            }
            if (this.selectedIndex == 1) {
                this.userField.setFocused(false);
                this.passField.setFocused(true);
                this.emailField.setFocused(false);
            }
            if (this.selectedIndex == 3) {
                this.userField.setFocused(false);
                this.passField.setFocused(false);
                this.emailField.setFocused(true);
            }
        } else {
            if (this.selectedIndex == 0) {
                this.userField.setFocused(true);
                this.passField.setFocused(false);
            }
            if (this.selectedIndex == 1) {
                this.userField.setFocused(false);
                this.passField.setFocused(true);
            }
            if (this.selectedIndex == 2) {
                this.userField.setFocused(false);
                this.passField.setFocused(false);
            }
        }
    }

    /**
     * The skip image is loaded once and kept in MapPanel; the other images are reloaded on every
     * construction from the path of the current scale.
     */
    public void loadLoginImages() {
        if (MapPanel.skipImage == null) {
            MapPanel.skipImage = ImageWrapper.loadUnchecked(ResourcePaths.xRoot + Painter.scale + "/gui/skip.png");
        }
        LoginScreen.logoImage = ImageWrapper.loadUnchecked(ResourcePaths.xRoot + Painter.scale + "/gui/logoGame.png");
        LoginScreen.logoSubImage = ImageWrapper.loadUnchecked(ResourcePaths.xRoot + Painter.scale + "/gui/logo_2.png");
        LoginScreen.rememberImage = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/gui/remember2.png");
        LoginScreen.buttonImage = Overlay.sunImage;
        LoginScreen.pointerImage = Bullet.bulletImage;
    }

    public void drawBackground(Painter painter) {
        Overlay.drawBackground(painter);
    }

    /**
     * Draws the intro scene in scene coordinates; each decoration row is drawn only while its y
     * lies within scrollY - 50 .. scrollY + screenHeight.
     */
    public void drawScene(Painter painter) {
        int n;
        painter.setColor(6606845);
        painter.drawTexture(0, this.scrollY, GameCanvas.screenWidth, GameCanvas.screenHeight, false);
        painter.setColor(7612928);
        // Birds are drawn 1500 px higher than birdY, which puts them near the top of the scene
        // where scrollY starts.
        for (int i = 0; i < 4; ++i) {
            painter.drawImage(Hud.images[i % 2], this.birdX[i], this.birdY[i] - 1500, 0, false);
        }
        for (int i = 0; i < 7; ++i) {
            // Cloud rows lie every 120 px from -1200; with scrollY -1500 and height 320 only row 0
            // (-1200) is in view, and a cloud drifts only while it is drawn.
            n = i * 120 - 1200;
            if (n < this.scrollY - 50 || n > this.scrollY + GameCanvas.screenHeight) continue;
            painter.drawImage(Hud.images[0], this.cloudX[i], n, 0, false);
            this.cloudX[i] = this.cloudX[i] + this.scrollStep;
        }
        for (int i = 0; i < 7; ++i) {
            // Bush rows lie every 200 px from -1100 and drift on even frames only, so they move at
            // half the cloud speed.
            n = i * 200 - 1100;
            if (n < this.scrollY - 50 || n > this.scrollY + GameCanvas.screenHeight) continue;
            painter.drawImage(Hud.images[1], this.bushX[i] + i * 4 - 90, n, 0, false);
            if (GameCanvas.frameCounter % 2 != 0) continue;
            this.bushX[i] = this.bushX[i] + this.scrollStep;
        }
        for (int i = 0; i < 4; ++i) {
            n = i * 300 - 700;
            if (n < this.scrollY - 50 || n > this.scrollY + GameCanvas.screenHeight) continue;
            painter.drawImage(Overlay.bushImage, this.signX[i] - 50, n, 0, false);
        }
        // Two lines join the cursor sprite to the banner's target point, one 5 px to each side.
        painter.drawLine(this.cursorX - 5, this.cursorY + 48, this.targetX2, this.targetY, true);
        painter.drawLine(this.cursorX + 5, this.cursorY + 48, this.targetX2, this.targetY, true);
        painter.drawImage(LoginScreen.buttonImage, this.cursorX, this.cursorY, Painter.flagTwo | Painter.flagOne, true);
        // Once the left pointer has hit, the banner image and that pointer stop being drawn here.
        if (!this.hitLeft) {
            painter.drawImage(Overlay.treeImage, this.bannerX, this.bannerY - 39, Painter.flagSixteen | Painter.flagOne, true);
            painter.drawTile(LoginScreen.pointerImage, 0, 0, 15, 15, 2, this.pointerX[0], this.pointerY[0], 0, true);
        }
        if (!this.hitRight) {
            painter.drawTile(LoginScreen.pointerImage, 0, 0, 15, 15, 2, this.pointerX[1], this.pointerY[1], 0, true);
        }
    }

    /**
     * Draws the login panel; the draw order sets the layering, with effects and particles above
     * the frame and the fields on top.
     */
    public void drawLoginPanel(Painter g) {
        this.drawBackground(g);
        Hud.drawHud(g);
        Overlay.drawForeground(g);
        int n = GameCanvas.screenWidth >= 200 ? 4 : 3;
        int n2 = GameCanvas.initialized ? 105 : 85;
        MapPanel.drawTabFrame(g, this.panelTop, n, n2, "");
        g.drawImageScaled(LoginScreen.logoImage, this.bannerX, this.bannerY, Painter.flagTwo | Painter.flagOne, false, false);
        g.drawImageScaled(LoginScreen.logoSubImage, LoginScreen.this.bannerX + LoginScreen.logoImage.getFrameWidth() / 2 + LoginScreen.logoSubImage.getFrameWidth() / 2, this.userField.top - 50, Painter.flagTwo | Painter.flagOne, false, false);
        if (this.showTips) {
            g.drawImage(Overlay.cloudImage, GameCanvas.screenWidth / 2 + 20, this.userField.top - 95, 0, false);
            g.drawImage(Overlay.cloudImage, GameCanvas.screenWidth / 2 + 25, this.userField.top - 70, 0, false);
            g.drawImage(Overlay.cloudImage, GameCanvas.screenWidth / 2 + 17, this.userField.top - 63, 0, false);
        }
        // Fills the gap below the panel with edge images every 21 px; one extra tile covers the
        // remainder of the division.
        int n3 = (GameCanvas.screenHeight - this.panelTop - MapPanel.screenHeight - MapPanel.buttonHeight) / 21;
        for (int i = 0; i < n3 + 1; ++i) {
            g.drawImage(Overlay.edgeImage, this.userField.left + 65, i * 21 + (this.panelTop + MapPanel.screenHeight), 0, false);
        }
        GameScreen.effectPool.render(g);
        for (int i = 0; i < GameScreen.particleList.size(); ++i) {
            GameScreen.particleList.elementAt(i).draw(g);
        }
        this.userField.render(g);
        TextRenderer.renderer.drawTextBoxed(g, Strings.userLabel() + ":", this.userField.left - 59, this.userField.top + 4, 0, false);
        // passField.top is set again from the user field each frame, 28 px below it.
        this.passField.top = this.userField.top + 28;
        TextRenderer.renderer.drawText(g, Strings.passLabel() + ":", this.passField.left - 59, this.passField.top, 0);
        // The version text ends 5 px left of buttonPoints[5], the remember checkbox, which needs
        // onLayout to have run.
        TextRenderer.renderer.drawTextAligned(g, Strings.versionText(), this.buttonPoints[5].getX() - TextRenderer.font.measureWidth(Strings.versionText()) - 5, this.buttonPoints[5].getY() - 5, 0, 0, true);
        // After the intro, every frame re-enables the panel buttons that onLayout created
        // disabled, and hides the skip button.
        if (!this.introPlaying) {
            if (this.loginButton != null && !this.loginButton.isEnabled()) {
                this.loginButton.setEnabled(true);
            }
            if (this.newGameButton != null && !this.newGameButton.isEnabled()) {
                this.newGameButton.setEnabled(true);
            }
            if (this.serverMenuButton != null && !this.serverMenuButton.isEnabled()) {
                this.serverMenuButton.setEnabled(true);
            }
            if (this.rememberCheck != null && !this.rememberCheck.isEnabled()) {
                this.rememberCheck.setEnabled(true);
            }
            if (this.skipButton != null) {
                this.skipButton.setEnabled(false);
            }
        }
        this.passField.render(g);
    }

    /**
     * Same layout as drawLoginPanel, but with a taller frame and the email field between user and
     * password at 28 px spacing.
     */
    public void drawRegisterPanel(Painter g) {
        this.drawBackground(g);
        Hud.drawHud(g);
        Overlay.drawForeground(g);
        int n = GameCanvas.screenWidth >= 200 ? 4 : 3;
        int n2 = GameCanvas.initialized ? 110 : 100;
        MapPanel.drawTabFrame(g, this.panelTop, n, n2, "");
        g.drawImageScaled(LoginScreen.logoImage, this.bannerX, this.bannerY, Painter.flagTwo | Painter.flagOne, false, false);
        g.drawImageScaled(LoginScreen.logoSubImage, LoginScreen.this.bannerX + LoginScreen.logoImage.getFrameWidth() / 2 + LoginScreen.logoSubImage.getFrameWidth() / 2, this.userField.top - 50, Painter.flagTwo | Painter.flagOne, false, false);
        if (this.showTips) {
            g.drawImage(Overlay.cloudImage, GameCanvas.screenWidth / 2 + 20, this.userField.top - 95, 0, false);
            g.drawImage(Overlay.cloudImage, GameCanvas.screenWidth / 2 + 25, this.userField.top - 70, 0, false);
            g.drawImage(Overlay.cloudImage, GameCanvas.screenWidth / 2 + 17, this.userField.top - 63, 0, false);
        }
        int n3 = (GameCanvas.screenHeight - this.panelTop - MapPanel.screenHeight - MapPanel.buttonHeight) / 21;
        for (int i = 0; i < n3 + 1; ++i) {
            g.drawImage(Overlay.edgeImage, this.userField.left + 65, i * 21 + (this.panelTop + MapPanel.screenHeight), 0, false);
        }
        GameScreen.effectPool.render(g);
        for (int i = 0; i < GameScreen.particleList.size(); ++i) {
            GameScreen.particleList.elementAt(i).draw(g);
        }
        this.userField.render(g);
        TextRenderer.renderer.drawTextBoxed(g, Strings.userLabel() + ":", this.userField.left - 59, this.userField.top + 4, 0, false);
        this.emailField.top = this.userField.top + 28;
        TextRenderer.renderer.drawText(g, Strings.emailLabel() + ":", this.emailField.left - 59, this.emailField.top, 0);
        this.emailField.render(g);
        this.passField.top = this.userField.top + 56;
        TextRenderer.renderer.drawText(g, Strings.passLabel() + ":", this.passField.left - 59, this.passField.top, 0);
        this.passField.render(g);
    }

    /**
     * Advances the intro by one frame: moves the cursor and the two pointers, detects their hits,
     * sways the banner and, after the left hit, drops the logo and scrolls the scene until the
     * logo reaches slideLimit.
     */
    public void updatePointer() {
        this.cursorX += this.scrollStep + 2;
        // Pointer 0 starts moving once the cursor passes mid-screen minus 10, and leaves a trail
        // effect each frame until it hits.
        if (this.cursorX >= GameCanvas.screenWidth / 2 - 10) {
            this.pointerX[0] = this.pointerX[0] - (10 + this.scrollStep);
            if (!this.hitLeft) {
                GameScreen.effectPool.spawnEffect(this.pointerX[0] + 20, this.pointerY[0] + 5, (byte) 19);
            }
        }
        // Pointer 1 starts once the cursor passes a third of the width and stops at -15; its trail
        // is skipped during fast-forward.
        if (this.pointerX[1] > -15 && this.cursorX > GameCanvas.screenWidth / 3) {
            this.pointerX[1] = this.pointerX[1] - (12 + this.scrollStep);
            if (!this.hitRight && this.scrollStep == 0) {
                GameScreen.effectPool.spawnEffect(this.pointerX[1] + 20, this.pointerY[1] + 5, (byte) 19);
            }
        }
        if (!this.hitLeft) {
            this.bannerX = this.cursorX + this.swayX;
            this.targetX2 = this.bannerX - 1;
            this.targetY = this.bannerY - 40;
            // swayTick runs 0..29; for ticks up to 15 the banner drifts left, otherwise right, one
            // pixel on every other frame, which gives a slow back-and-forth.
            this.swayTick = this.swayTick + 1;
            if (this.swayTick == 30) {
                this.swayTick = 0;
            }
            if (GameCanvas.frameCounter % 2 == 0) {
                this.swayX = this.swayX + (this.swayTick <= 15 ? -1 : 1);
            }
        }
        // Pointer 1 hits when it comes within 80 px right of the cursor; the hit plays a particle
        // and, unless fast-forwarding, six sparks.
        if (this.pointerX[1] <= GameCanvas.screenWidth && this.cursorX >= 0 && this.pointerX[1] <= this.cursorX + 80 && !this.hitRight) {
            this.hitRight = true;
            new Particle(this.cursorX + 80, this.cursorY, (byte) 0);
            if (this.scrollStep == 0) {
                for (int i = 0; i < 6; ++i) {
                    GameScreen.effectPool.spawnMoving(this.cursorX + 80, this.cursorY, MathUtil.sparkFrame(i + 1), MathUtil.randomBetween(-8, -5), (byte) 3);
                }
            }
        }
        // Pointer 0 hits when it passes 12 px left of the cursor; after that, this block runs
        // every frame.
        if (this.pointerX[0] <= GameCanvas.screenWidth && this.cursorX >= 0 && this.pointerX[0] <= this.cursorX - 12) {
            if (!this.hitLeft) {
                this.hitLeft = true;
                new Particle(this.targetX2, this.targetY, (byte) 0);
                if (this.scrollStep == 0) {
                    for (int i = 0; i < 6; ++i) {
                        GameScreen.effectPool.spawnMoving(this.targetX2, this.targetY, MathUtil.sparkFrame(i + 1), MathUtil.randomBetween(-8, -5), (byte) 3);
                    }
                }
            }
            // After the hit the banner slides left by 2 px per frame (7 during fast-forward,
            // applied twice, so 14) and stops at mid-screen minus 20.
            if (this.hitLeft) {
                this.bannerX = this.bannerX - (2 + this.scrollStep / 3);
            }
            if (this.scrollStep == 15) {
                this.bannerX = this.bannerX - (2 + this.scrollStep / 3);
            }
            if (this.bannerX < GameCanvas.screenWidth / 2 - 20) {
                this.bannerX = GameCanvas.screenWidth / 2 - 20;
            }
            // the logo falls with increasing speed and drags the scene down with it
            this.fallSpeed = this.fallSpeed + this.scrollStep + 1;
            // Example at normal speed: fallSpeed 1, 2, 3, 4 moves the banner down 0, 1, 1, 2 px.
            this.bannerY = this.bannerY + (this.fallSpeed / 2 + this.scrollStep);
            for (int i = 0; i < this.birdY.length; ++i) {
                this.birdY[i] = this.birdY[i] - (2 + this.scrollStep);
            }
            // The scene scrolls with the fall only once the particle list is empty, or at any time
            // during fast-forward; scrollY cannot go past 0.
            if (GameScreen.particleList.size() == 0 || this.scrollStep != 0) {
                this.scrollY += 2 + this.fallSpeed / 2 + this.scrollStep;
            }
            if (this.scrollY > 0) {
                this.scrollY = 0;
            }
            this.targetX2 = this.cursorX + this.swayX - 1;
            // Reaching slideLimit + 10 ends the intro: the banner is clamped, scrollY is set to 0
            // and the flags switch to the panel phase, with pendingAdvance queuing the arrival
            // burst.
            if (this.bannerY > this.slideLimit + 10) {
                this.bannerY = this.slideLimit + 10;
                MathUtil.log("isDemo = false");
                this.introPlaying = false;
                this.menuActive = true;
                this.startPressed = false;
                this.pendingAdvance = true;
                this.scrollY = 0;
            }
        }
    }

    /**
     * Called from the 30x30 hit area beside the password field; each tap flips the flag and stores
     * it at once.
     */
    public void toggleRemember() {
        LoginScreen.rememberFlag = LoginScreen.rememberFlag == 0 ? 1 : 0;
        MathUtil.writeInt("remember", LoginScreen.rememberFlag);
    }

    /**
     * Parks the user and email fields fieldOffset px left of the screen and the password field the
     * same distance past the right edge; paint later reassigns left from panelX.
     */
    public void updateFieldPositions() {
        this.userField.left = -this.fieldOffset;
        this.passField.left = GameCanvas.screenWidth + this.fieldOffset;
        this.emailField.left = -this.fieldOffset;
    }

    /**
     * Leaves register mode and reruns initMenus, which also repeats the picker check against the
     * stored setting.
     */
    public void resetLogin() {
        this.registerMode = false;
        LoginScreen.showProgress = false;
        this.initMenus();
    }

    /**
     * Needs the buttons from onLayout; it clears all three fields, swaps the login button to the
     * right slot and shows the register button in the left one.
     */
    public void enterRegisterMode() {
        this.registerMode = true;
        this.userField.reset();
        this.emailField.reset();
        this.passField.reset();
        this.rememberCheck.setEnabled(false);
        this.registerButton.setPosition(this.buttonPoints[1]);
        this.registerButton.setEnabled(true);
        this.loginButton.setPosition(this.buttonPoints[6]);
        this.loginButton.setEnabled(true);
        this.newGameButton.setEnabled(false);
    }

    @Override
    public void updateLogic() {
        Hud.updateLanes();
        Hud.updateClouds();
        super.updateLogic();
    }

    @Override
    public void processItems(int n, int n2, int n3) {
        super.processItems(n, n2, n3);
        if (this.menuActive) {
            if (GameCanvas.keyPressed[2]) {
                this.selectedIndex = this.selectedIndex - 1;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 2;
                }
                this.updateSelection();
                MapPanel.resetInput();
            }
            if (GameCanvas.keyPressed[8]) {
                this.selectedIndex = this.selectedIndex + 1;
                if (this.selectedIndex > 2) {
                    this.selectedIndex = 0;
                }
                MapPanel.resetInput();
                this.updateSelection();
            }
            if (this.registerMode) {
                // The first tap on a field selects it; a second tap while it is already selected
                // opens its editor, prefilled with the current text.
                if (GameCanvas.isPointerInRect(this.userField.left, this.userField.top, this.userField.width, this.userField.height, n3)) {
                    this.userField.prompt = this.userField.getText();
                    if (this.selectedIndex != 0) {
                        this.selectedIndex = 0;
                    } else {
                        this.userField.openEditor();
                    }
                    this.updateSelection();
                }
                if (GameCanvas.isPointerInRect(this.passField.left, this.passField.top, this.passField.width, this.passField.height, n3)) {
                    this.passField.prompt = this.passField.getText();
                    if (this.selectedIndex != 1) {
                        this.selectedIndex = 1;
                    } else {
                        this.passField.openEditor();
                    }
                    this.updateSelection();
                }
                if (GameCanvas.isPointerInRect(this.emailField.left, this.emailField.top, this.emailField.width, this.emailField.height, n3)) {
                    this.emailField.prompt = this.emailField.getText();
                    if (this.selectedIndex != 3) {
                        this.selectedIndex = 3;
                    } else {
                        this.emailField.openEditor();
                    }
                    this.updateSelection();
                }
            } else {
                // The remember toggle area sits 140 px into the panel below the password field and
                // shifts against swayX.
                if (GameCanvas.isPointerInRect(this.panelX + 140 - this.swayX, this.passField.top + 28, 30, 30, n3)) {
                    this.toggleRemember();
                }
                if (GameCanvas.isPointerInRect(this.userField.left, this.userField.top, this.userField.width, this.userField.height, n3)) {
                    this.userField.title = Strings.loginLabel();
                    this.userField.prompt = this.userField.getText();
                    if (this.selectedIndex != 0) {
                        this.selectedIndex = 0;
                    } else {
                        this.userField.openEditor();
                    }
                    this.updateSelection();
                }
                if (GameCanvas.isPointerInRect(this.passField.left, this.passField.top, this.passField.width, this.passField.height, n3)) {
                    this.passField.title = Strings.loginLabel();
                    this.passField.prompt = this.passField.getText();
                    if (this.selectedIndex != 1) {
                        this.selectedIndex = 1;
                    } else {
                        this.passField.openEditor();
                    }
                    this.updateSelection();
                }
            }
        }
        // During the intro, key 13 or a tap in the 50x50 box near the bottom centre sets
        // startPressed, which fast-forwards the intro.
        if (!this.graphicMode && this.introPlaying && (GameCanvas.keyPressed[13] || GameCanvas.isPointerInRect(GameCanvas.screenOrientation, GameCanvas.colorDepth - 25, 50, 50, n3))) {
            this.startPressed = true;
            MapPanel.resetInput();
        }
    }

    @Override
    public void updateSlots(int n, int n2, int n3) {
        super.updateSlots(n, n2, n3);
        if (this.graphicMode) {
            int n4 = GameCanvas.colorDepth - 38;
            int n5 = GameCanvas.screenOrientation - 50 - 12;
            int n6 = n4 + 27 - 12;
            if (GameCanvas.isPointerInRect(n5, n6, 25, 25, n3)) {
                GameScreen.graphicsQuality = (byte)(GameScreen.graphicsQuality + 1);
                if (GameScreen.graphicsQuality > 2) {
                    GameScreen.graphicsQuality = 0;
                }
                RecordStore.writeByte("Graphic", GameScreen.graphicsQuality);
                MapPanel.resetInput();
            }
            if (GameCanvas.isPointerInRect(GameCanvas.screenOrientation + 50 - 12, n6, 25, 25, n3)) {
                GameScreen.graphicsQuality = (byte)(GameScreen.graphicsQuality - 1);
                if (GameScreen.graphicsQuality < 0) {
                    GameScreen.graphicsQuality = 2;
                }
                RecordStore.writeByte("Graphic", GameScreen.graphicsQuality);
                MapPanel.resetInput();
            }
        }
    }

    @Override
    public void paint(Painter painter) {
        // The panel is 184 px wide, or 152 when the screen is no wider than 184; panelX centres
        // it, for example (240 - 184) / 2 = 28.
        int n = 184;
        if (184 >= GameCanvas.screenWidth) {
            n = 152;
        }
        this.panelX = GameCanvas.screenWidth / 2 - n / 2;
        this.userField.left = this.panelX + 70;
        this.userField.top = this.panelTop + 25;
        this.passField.left = this.panelX + 70;
        this.passField.top = this.panelTop + 50;
        this.emailField.left = this.panelX + 70;
        this.passField.top = this.panelTop + 75;
        if (GameCanvas.initialized) {
            this.passField.top = this.panelTop + 60;
        }
        if (this.graphicMode) {
            this.drawBackground(painter);
            this.drawGraphicPicker(painter);
        } else {
            // The translation shifts the intro scene and the panel together; once scrollY is 0 it
            // has no effect.
            painter.translate(0, -this.scrollY);
            if (this.introPlaying) {
                this.drawScene(painter);
            }
            if (this.registerMode) {
                this.drawRegisterPanel(painter);
            } else {
                this.drawLoginPanel(painter);
            }
            if (LoginScreen.showProgress && !ServerEventHandler.loginPending) {
                GameCanvas.popupManager.showPersistent(Strings.loadingLabel() + " " + LoginScreen.progressValue + "%", null, null, null);
            }
            Debug.drawDebug(TextRenderer.font, painter);
        }
        super.paint(painter);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        this.serverMenuButton = new MenuButton("", MenuButton.menuImage, new Point(0, 0), new Action() {

            @Override
            public void run() {
                // The server menu offers quick login, server choice, disconnect, registration,
                // rename and exit in a popup at (10, 10).
                Vector v = new Vector();
                v.add(new MenuItem(Strings.quickLoginLabel(), new Action() {

                    @Override
                    public void run() {
                        // Quick login sends command 5 only when no session token is held, after
                        // showing a timeout that depends on whether the connection is up.
                        if (LoginScreen.this.sessionToken.equals("")) {
                            if (!ServerConnection.getInstance().isConnected()) {
                                GameCanvas.showTimeoutWithCode(Strings.notConnectedMessage(), 10);
                            } else {
                                GameCanvas.showRequestTimeout(Strings.reconnectingMessage());
                            }
                            Client.getInstance().sendCommand((byte) 5, null);
                        }
                    }
                }));
                v.add(new MenuItem("Ch\u1ecdn server", new Action() {

                    @Override
                    public void run() {
                        Vector servers = new Vector();
                        servers.add(new MenuItem("M\u1eb7t Tr\u1eddi", new Action() {
                            @Override
                            public void run() {
                                // Each server entry sets Debug.serverType, which doLogin later
                                // sends with the credentials, and then passes the matching
                                // ServerType to the selection screen.
                                Debug.serverType = 2;
                                GameCanvas.serverSelectScreen.selectServer(ServerType.SUN);
                            }
                        }));
                        servers.add(new MenuItem("Tr\u00e1i \u0110\u1ea5t", new Action() {
                            @Override
                            public void run() {
                                Debug.serverType = 1;
                                GameCanvas.serverSelectScreen.selectServer(ServerType.EARTH);
                            }
                        }));
                        servers.add(new MenuItem("Sao H\u1ea3o", new Action() {
                            @Override
                            public void run() {
                                Debug.serverType = 1;
                                GameCanvas.serverSelectScreen.selectServer(ServerType.STAR);
                            }
                        }));
                        GameCanvas.gameOverlay.openAt(servers, 0, new Point(10, 10));
                    }
                }));
                v.add(new MenuItem(Strings.disconnectLabel(), new Action() {

                    @Override
                    public void run() {
                        MathUtil.resetConnection();
                        GameCanvas.showMessage(Strings.disconnectedMessage());
                    }
                }));
                v.add(new MenuItem(Strings.registerLabel(), new Action() {

                    @Override
                    public void run() {
                        LoginScreen.this.enterRegisterMode();
                    }
                }));
                v.add(new MenuItem(Strings.renameLabel(), new Action() {

                    @Override
                    public void run() {
                        GameCanvas.cursorPanel.showMessage(Strings.userLabel(), new Action() {

                            @Override
                            public void run() {
                                String txt = GameCanvas.cursorPanel.input.getText();
                                // A name that fails the check just closes the dialog; a valid one
                                // goes to the confirmation in sendNickname.
                                if (MathUtil.isInvalidName(txt)) {
                                    GameCanvas.closeDialog();
                                } else {
                                    LoginScreen.this.sendNickname(txt);
                                }
                            }
                        }, null, 3);
                        GameCanvas.cursorPanel.activate();
                    }
                }));
                v.add(new MenuItem(Strings.exitLabel(), new Action() {

                    @Override
                    public void run() {
                        Gdx.app.exit();
                    }
                }));
                GameCanvas.gameOverlay.openAt(v, 0, new Point(10, 10));
            }
        });
        // Shared by the register button; a request with all three fields is sent, and a timeout
        // message then covers the wait for the reply.
        this.registerAction = new MenuItem(Strings.registerLabel(), new Action() {

            @Override
            public void run() {
                LoginScreen.loginUser = LoginScreen.this.userField.getText().toLowerCase();
                LoginScreen.loginPass = LoginScreen.this.passField.getText();
                LoginScreen.loginEmail = LoginScreen.this.emailField.getText().toLowerCase();
                // The user name and email are lowercased before the check, the password is kept as
                // typed (doLogin sends it so), and a single empty field blocks registration and
                // refocuses the user field.
                if (LoginScreen.loginUser.equals("") || LoginScreen.loginEmail.equals("") || LoginScreen.loginPass.equals("")) {
                    GameCanvas.popupManager.showPersistent(Strings.fillAllFieldsMessage(), null, new MenuItem("OK", new Action() {

                        @Override
                        public void run() {
                            GameCanvas.closeDialog();
                            LoginScreen.this.selectedIndex = 0;
                            LoginScreen.this.userField.setFocused(true);
                            LoginScreen.this.passField.setFocused(false);
                            LoginScreen.this.emailField.setFocused(false);
                        }
                    }), null);
                    GameCanvas.popupManager.setActiveMessage();
                } else {
                    Client.getInstance().registerAccount(LoginScreen.loginUser, LoginScreen.loginEmail, LoginScreen.loginPass);
                    GameCanvas.showRequestTimeout(Strings.reconnectingMessage());
                }
            }
        });
        int n = this.endX / 2;
        int n2 = TextRenderer.font.measureWidth(Strings.loginLabel()) / 2;
        // Baseline of the bottom button row: the frame bottom minus one text line and 15 px; slots
        // 1, 3, 6 and 7 sit just below it.
        int n3 = this.startY + this.endY - TextRenderer.font.getLineHeight() - 15;
        this.buttonPoints[0] = new Point(5, 5);
        this.buttonPoints[1] = new Point(this.startX + 5, n3 + 15 + 7);
        this.buttonPoints[4] = new Point(MapPanel.screenWidth - 21 - 10, 5);
        this.buttonPoints[5] = new Point(this.startX + this.endX - 21, n3 - 5);
        this.buttonPoints[3] = new Point(this.startX + 5 + this.endX / 2, n3 + 15 + 5);
        this.buttonPoints[6] = new Point(this.startX + 5 + this.endX / 2, n3 + 15 + 7);
        this.buttonPoints[7] = new Point(this.startX + 5, n3 + 15 + 5);
        this.loginButton = new MenuButton(1, 1, new Point(this.buttonPoints[3].getX(), this.buttonPoints[3].getY()), 80);
        this.loginButton.setLabel(Strings.loginLabel());
        this.loginButton.setAction(new Action() {

            @Override
            public void run() {
                // The register button's state tells the modes apart: when it is disabled this is a
                // plain login; otherwise the click leaves register mode and jumps straight to the
                // login panel, skipping any intro left.
                if (!LoginScreen.this.registerButton.isEnabled()) {
                    LoginScreen.this.doLogin();
                } else {
                    LoginScreen.this.registerMode = false;
                    LoginScreen.this.introPlaying = false;
                    LoginScreen.this.menuActive = true;
                    LoginScreen.this.startPressed = false;
                    LoginScreen.this.pendingAdvance = true;
                    LoginScreen.this.scrollY = 0;
                    LoginScreen.this.registerButton.setEnabled(false);
                    LoginScreen.this.loginButton.setPosition(LoginScreen.this.buttonPoints[3]);
                }
            }
        });
        // Placed at the bottom centre at first, then moved to buttonPoints[1] below;
        // enterRegisterMode moves it there again.
        this.registerButton = new MenuButton(1, 1, new Point(ScreenLayout.scaledWidth / 2, ScreenLayout.scaledHeight - 20), 80);
        this.registerButton.setLabel(Strings.registerLabel());
        this.registerButton.setAction(new Action() {

            @Override
            public void run() {
                LoginScreen.this.registerAction.getAction().run();
            }
        });
        this.rememberCheck = new MenuButton(new SpriteFrames(rememberImage.image, 8, 8), 0);
        // Skipping works like the start menu item and then hides the skip button, so it can be
        // used once per intro.
        this.skipButton = new MenuButton("", MapPanel.skipImage, new Point(0, 10), new Action() {

            @Override
            public void run() {
                LoginScreen.this.startMenuItem.getAction().run();
                LoginScreen.this.skipButton.setEnabled(false);
            }
        });
        this.newGameButton = new MenuButton(1, 1, new Point(this.buttonPoints[7].getX(), this.buttonPoints[7].getY()), 80);
        this.newGameButton.setLabel("M\u1edbi ch\u01a1i");
        this.newGameButton.setAction(new Action() {

            @Override
            public void run() {
                MathUtil.log("M\u1edbi ch\u01a1i click");
            }
        });
        // Positions are given as new Points, copied from the anchors.
        this.serverMenuButton.setPosition(new Point(this.buttonPoints[0].getX(), this.buttonPoints[0].getY()));
        this.loginButton.setPosition(new Point(this.buttonPoints[3].getX(), this.buttonPoints[3].getY()));
        this.registerButton.setPosition(new Point(this.buttonPoints[1].getX(), this.buttonPoints[1].getY()));
        this.skipButton.setPosition(new Point(this.buttonPoints[4].getX(), this.buttonPoints[4].getY()));
        this.rememberCheck.setPosition(new Point(this.buttonPoints[5].getX(), this.buttonPoints[5].getY()));
        this.registerButton.setEnabled(false);
        this.loginButton.setEnabled(false);
        this.serverMenuButton.setEnabled(false);
        this.rememberCheck.setEnabled(false);
        this.newGameButton.setEnabled(false);
        // The item list is rebuilt from scratch, so calling onLayout again replaces the previous
        // buttons.
        this.items.clear();
        this.items.add(this.serverMenuButton);
        this.items.add(this.loginButton);
        this.items.add(this.skipButton);
        this.items.add(this.registerButton);
        this.items.add(this.rememberCheck);
        this.items.add(this.newGameButton);
    }

    @Override
    public void open() {
        this.userField.label = "TUser";
        this.passField.label = "TPass";
        this.span = 2;
        this.items.clear();
        if (!this.graphicMode) {
            this.onLayout();
        } else {
            // In picker mode the only item is a back button, which leaves the picker, restarts the
            // intro and builds the full layout.
            MenuButton backButton = new MenuButton("", MapPanel.skipImage, new Point(ScreenLayout.scaledWidth - 32, 5), new Action() {

                @Override
                public void run() {
                    LoginScreen.this.introPlaying = true;
                    LoginScreen.this.graphicMode = false;
                    LoginScreen.this.slots = null;
                    LoginScreen.this.onLayout();
                }
            });
            this.items.add(backButton);
        }
        MapPanel.drawBorder = false;
        this.updateFieldPositions();
        super.open();
    }

    @Override
    public void update() {
        if (this.scrollY > 0) {
            this.scrollY = 0;
        }
        // scrollStep must be set before the birds, pointer and scene move, since they all read it.
        this.scrollStep = this.startPressed ? 15 : 0;
        if (this.graphicMode) {
            Hud.updateLanes();
        } else if (this.introPlaying) {
            this.updateBirds();
            this.updatePointer();
        } else {
            if (this.pendingAdvance) {
                this.frameCounter = this.frameCounter + 1;
                // Twenty frames after the intro ends, a burst and twelve sparks play at the logo;
                // the three extra particles appear only when the intro was not skipped, and the
                // tip clouds are then hidden.
                if (this.frameCounter == 20) {
                    this.frameCounter = 0;
                    this.pendingAdvance = false;
                    GameScreen.effectPool.spawnBurst(GameCanvas.screenWidth, 0, GameCanvas.screenWidth / 2 + 45, this.userField.top - 50, 0);
                    if (!this.startPressed) {
                        new Particle(GameCanvas.screenWidth / 2 + 40, this.userField.top - 80, (byte) 0);
                        new Particle(GameCanvas.screenWidth / 2 + 40, this.userField.top - 50, (byte) 0);
                        new Particle(GameCanvas.screenWidth / 2 + 40, this.userField.top - 20, (byte) 0);
                    }
                    for (int i = 0; i < 6; ++i) {
                        GameScreen.effectPool.spawnMoving(GameCanvas.screenWidth / 2 + 40, this.userField.top - 50, MathUtil.sparkFrame(i + 1), MathUtil.randomBetween(-8, -5), (byte) 3);
                    }
                    for (int i = 0; i < 6; ++i) {
                        GameScreen.effectPool.spawnMoving(GameCanvas.screenWidth / 2 + 40, this.userField.top - 50, -MathUtil.sparkFrame(i + 1), MathUtil.randomBetween(-8, -5), (byte) 2);
                    }
                    this.showTips = false;
                }
            }
            if (this.menuActive) {
                this.scrollBanner();
            }
            this.userField.tick();
            this.passField.tick();
            this.emailField.tick();
            if (LoginScreen.showProgress) {
                // Example: with progressMax 15 the counter shows 2, 4 ... 14, then holds at 15.
                progressValue = progressValue + 2;
                if (progressValue > progressMax) {
                    progressValue = progressMax;
                }
            }
        }
        GameScreen.effectPool.update();
        for (int i = 0; i < GameScreen.particleList.size(); ++i) {
            GameScreen.particleList.elementAt(i).update();
        }
        super.update();
    }

    /**
     * Called every frame while menuActive. From rest at slideLimit + 10, the first frame clamps to
     * slideLimit with velocity -17, and later landings give -13, -9, -5 and -1. Once damping turns
     * negative, the reset velocity is positive, so each frame pushes the banner down and clamps it
     * back, and it stays at slideLimit.
     */
    public void scrollBanner() {
        // the banner drops onto slideLimit and bounces back with shrinking strength
        this.bounceVelocity = bounceVelocity + 3;
        this.bannerY += this.bounceVelocity;
        if (this.bannerY > this.slideLimit) {
            this.bannerY = this.slideLimit;
            this.bounceVelocity = -this.bounceDamping;
            this.bounceDamping -= 4;
        }
    }
}
