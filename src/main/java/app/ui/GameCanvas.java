/*
 * Acts as the game's single canvas. It owns the static input, dialog and screen state that the
 * screens read, and routes each frame's update, touch and paint calls to whichever layer is on
 * top. Touch handlers record per-pointer state in two-slot arrays, then hand the event to the
 * first of these that claims it: the overlay, the active dialog or menu, the scroll panel or the
 * current scene. Painting walks those layers in the reverse order, so the top layer is drawn last.
 * updateFrame and updateLogic drive timers, keep-alive ticks and the frame-rate count, while
 * readGameData parses cached or received map, equipment and level tables into shared static tables
 * that loadSavedData replays from the record store at startup.
 */
package app.ui;

import app.clan.AltScreen;
import app.clan.ChangePlayerScreen;
import app.clan.ClanScreen;
import app.clan.EquipScreen;
import app.clan.FormulaScreen;
import app.clan.GameMenu;
import app.clan.GameScreen;
import app.clan.GiftGridScreen;
import app.clan.InventoryScreen;
import app.clan.ItemListScreen;
import app.clan.LoginScreen;
import app.clan.LuckyWheelScreen;
import app.clan.MailScreen;
import app.clan.MainScreen;
import app.clan.MapPanel;
import app.clan.MapSelectScreen;
import app.clan.QuestScreen;
import app.clan.RoomListScreen;
import app.clan.RoomScreen;
import app.clan.ServerSelectScreen;
import app.clan.SettingsScreen;
import app.clan.SignUpScreen;
import app.clan.SplashScreen;
import app.clan.StatusScreen;
import app.clan.SubScreen;
import app.clan.AdScreen;
import app.core.GameImage;
import app.core.ImageWrapper;
import app.core.Painter;
import app.core.Platform;
import app.core.RecordStore;
import app.core.ResourcePaths;
import app.frame.MapEntry;
import app.frame.MapTable;
import app.frame.GameConfig;
import app.shop.ShopEquipmentScreen;
import app.shop.ShopScreen;
import app.shop.ShopScreen2;
import app.shop.TradeScreen;
import app.snow.Renderer;
import data.Category;
import data.Item;
import data.ItemBank;
import data.ItemGroup;
import dialog.Client;
import dialog.MenuItem;
import dialog.Packet;
import dialog.ServerConnection;
import game.Debug;
import game.ScreenLayout;
import game.enemy.Player;
import game.ui.Action;
import game.ui.Callback;
import game.ui.CounterPanel;
import game.ui.DialogPanel;
import game.ui.IconHistory;
import game.ui.ItemList;
import game.ui.ListMenu;
import game.ui.MathUtil;
import game.ui.MessageTicker;
import game.ui.PlayerEquipment;
import game.ui.Rect;
import game.ui.ScrollMenu;
import game.ui.Strings;
import game.ui.TimedMessage;
import game.ui.WaitingOverlay;
import game.ui.Widget;
import pack.FilePack;
import stats.FrameStats;

import java.io.IOException;
import java.util.Vector;

public class GameCanvas extends ScreenLayout {
   /**
    * Wraps to 0 once it passes 10000, so between frames it stays in 0..10000; updateFrame uses it
    * to schedule work every 50 and every 1000 frames.
    */
   public static int frameCounter = 0;
   /**
    * When shown, this overlay takes drag, down and release events ahead of every other layer, and
    * it is painted instead of the scroll panel.
    */
   public static ScrollMenu gameOverlay = new ScrollMenu();
   /**
    * The screen that receives frame updates, the first paint pass and any input no overlay or
    * dialog claims; the input handlers check it for null.
    */
   public static MapPanel currentScene;
   public static int screenWidth;
   public static int screenHeight;
   public static int colorDepth;
   public static int screenOrientation;
   public static SplashScreen resourceLoader;
   public static GameMenu hudPanel;
   public static GameScreen playerSession;
   public static LoginScreen mapView;
   public static MapSelectScreen shopPanel;
   public static RoomListScreen minimap;
   public static ItemListScreen inventoryPanel;
   /**
    * Pointer id of the last press, down or release event; pointerAction holds that event's action
    * code, or -1 after onPointerPressed.
    */
   public static int pressedPointerId;
   public static RoomScreen iconCache;
   public static int pointerAction;
   public static MailScreen chatPanel;
   public static boolean initialized;
   public static TradeScreen tradeScreen;
   public static IconHistory iconHistory;
   public static ShopEquipmentScreen shopEquipmentScreen;
   public static int equipSlotCount;
   public static ShopScreen2 shopScreen2;
   public static boolean soundMuted;
   public static ListMenu scrollPanel = new ListMenu();
   public static boolean isMenuOpen = false;
   public static ChangePlayerScreen tooltipPanel;
   public static LuckyWheelScreen menuState;
   /**
    * Set on each onPointerDown to whether it came within doubleTapWindowMs of the last release;
    * for example, a release at 1000 ms and a down at 1300 ms give 300 < 420, so it is true.
    */
   public static boolean doubleTapPending;
   public static ServerSelectScreen serverSelectScreen;
   /**
    * Stamped in onPointerReleased, not on press; onPointerDown measures the double-tap gap from
    * it.
    */
   private static long lastPressTime;
   public static QuestScreen questScreen;
   public static boolean hasLoaded;
   public static ShopScreen shopScreen;
   /**
    * While set, updateFrame counts messageFrames up to 20 and then clears both this flag and
    * ServerConnection.sendDelay.
    */
   public static boolean messageTimerActive;
   public static DialogPanel cursorPanel;
   /**
    * Counts frames while ServerConnection.sendDelay is 1; once the count passes 3000, it clears
    * that delay and restarts from 0.
    */
   public static int messageTicks;
   public static int messageFrames;
   /**
    * Frames counted in the current one-second window; updateLogic publishes the count to
    * FrameStats.fps when the clock reaches fpsWindowStart.
    */
   static int fpsFrameCount;
   static long fpsWindowStart;
   public static boolean isConnected;
   /**
    * Versions of cached data, read from settings in initScreen, where a stored -1 is treated as
    * missing and becomes 0.
    */
   public static byte extraVersion;
   public static byte iconVersion;
   public static TimedMessage popupManager = new TimedMessage();
   /**
    * When set, it is reset each frame, painted over the active dialog and given release events
    * before activeDialog is.
    */
   public static TimedMessage activeMenu;
   public static byte valuesVersion;
   /**
    * Modal dialog slot. While set, drag events stop here, and down events that the overlay does
    * not take reach only it and cursorPanel. Releases go to it unless activeMenu is set. Closing a
    * dialog means setting this to null.
    */
   public static ItemList activeDialog;
   // Match state the match screen and its units set: idle count, repaint and camera-reset requests
   public static int idleTicks;
   public static boolean needsRepaint;
   public static boolean cameraReset;
   public static int cameraTimer;
   // Match touch input is taken while this is set
   public static boolean inputEnabled = true;
   public static byte valuesVersion2;
   public static byte equipVersion;
   public static CounterPanel pendingScreen;
   public static byte levelCVersion;
   public static MessageTicker tradePanel;
   public static WaitingOverlay rankingPanel;
   public static MainScreen worldMap;
   public static AltScreen bossPanel;
   public static SettingsScreen tutorialPanel;
   public static SubScreen npcPanel;
   public static EquipScreen bagPanel;
   public static InventoryScreen gemPanel;
   public static ClanScreen leftJoystick;
   public static ClanScreen rightJoystick;
   public static GiftGridScreen cardPanel;
   public static FormulaScreen helpPanel;
   public static StatusScreen achievementPanel;
   public static AdScreen guildPanel;
   public static SignUpScreen chestPanel;
   /**
    * Frames of screen shake left; updateFrame lowers it by one per frame until it reaches 0.
    */
   public static int shakeFrames;
   /**
    * Widgets ticked every frame and given every down event as a hover. On release, only
    * CounterPanel entries get the press, and painting puts the first CounterPanel above the rest.
    */
   public static Vector<Widget> updatables = new Vector();
   public static Renderer effectManager = new Renderer();
   /**
    * Per-pointer state indexed by pointer id, so only ids 0 and 1 fit; a larger id throws
    * ArrayIndexOutOfBoundsException in the handlers. pointerX/Y hold the latest position,
    * touchDownX/Y the point where the touch began and pressStartX/Y the point where it was
    * released.
    */
   public static int[] pointerX = new int[2];
   public static int[] pointerY = new int[2];
   public static int[] pressStartX = new int[2];
   public static int[] pressStartY = new int[2];
   public static int[] touchDownX = new int[2];
   public static int[] touchDownY = new int[2];
   /**
    * Key flags indexed by the slot numbers that handleKeyEvent maps key codes to; the slots it
    * uses are all below 55.
    */
   public static boolean[] keyPressed = new boolean[55];
   public static boolean[] keyReleased = new boolean[55];
   public static boolean[] keyHeld = new boolean[55];
   /**
    * pointerHasMoved turns true once a drag strays 15 pixels from the touch-down point;
    * pointerDragged is set on a release that never moved, so it marks a tap.
    */
   public static boolean[] pointerDown = new boolean[2];
   public static boolean[] pointerReleased = new boolean[2];
   public static boolean[] pointerDragged = new boolean[2];
   public static boolean[] pointerHasMoved = new boolean[2];
   public static boolean[] pointerActive = new boolean[2];
   /**
    * Largest gap in milliseconds between a release and the next down that still counts as a double
    * tap.
    */
   private static int doubleTapWindowMs = 420;
   /**
    * Cycles 0, 1, 2, 3 on successive drag events.
    */
   private int sampleIndex;
   boolean isRunning = true;
   boolean needsRedraw = false;
   /**
    * Positions of drag events received after the pointer has passed the move threshold.
    */
   private Vector<Rect> dragPoints = new Vector();
   /**
    * Earliest time another onPointerPressed is accepted; each accepted press pushes it 50 ms
    * ahead.
    */
   long nextTouchAllowed = 0L;


   public GameCanvas() {
      ScreenLayout.setVsync(true);
      initialized = true;
      this.initScreen(true);
      MapPanel.buttonHeight = 35;
      hasLoaded = false;
   }
   /**
    * Shows popupManager as a timed popup and makes it the active dialog directly, so it takes
    * input until cleared; onConfirm is passed to showTimed as its action.
    */
   public static void showTimedMessage(String text, long delayMs, Action onConfirm) {
      popupManager.showTimed(text, delayMs, onConfirm, null, null, null);
      activeDialog = popupManager;
   }
   /**
    * Persistent yes/no dialog: yes runs onYes, while no resets the HUD menu when the scene is
    * dirty and then clears activeDialog. The no action reads currentScene without a null check.
    */
   public static void showConfirmDialog(String text, Action onYes) {
      MenuItem yesItem = new MenuItem(Strings.yesLabel(), onYes);
      MenuItem noItem = new MenuItem(Strings.noLabel(), new Action() {
         public void run() {
            if(GameCanvas.currentScene.dirty) {
               GameCanvas.hudPanel.resetMenuState();
            }

            GameCanvas.activeDialog = null;
         }
      });
      popupManager.showPersistent(text, yesItem, (MenuItem)null, noItem);
      popupManager.setActiveMessage();
   }
   /**
    * Works like showConfirmDialog, but both buttons run only the caller's actions; nothing here
    * clears activeDialog or resets the HUD menu after either choice.
    */
   public static void showChoiceDialog(String text, Action opt1, Action opt2) {
      MenuItem yesItem = new MenuItem(Strings.yesLabel(), opt1);
      MenuItem noItem = new MenuItem(Strings.noLabel(), opt2);
      popupManager.showPersistent(text, yesItem, (MenuItem)null, noItem);
      popupManager.setActiveMessage();
   }
   public static void doNothing() {
      ;
   }
   public static void closeDialog() {
      activeDialog = null;
   }
   /**
    * Debug builds resolve resources with a leading slash, so "icon.png" becomes "/res/icon.png";
    * other builds give "res/icon.png".
    */
   public static String resourcePath(String name) {
      return Debug.isDebugBuild()?"/res/" + name:"res/" + name;
   }
   // True while the pointer is down (or was just released) inside the given rectangle.
   public static boolean isPointerInRect(int x, int y, int width, int height, int pointerId) {
      if(!pointerDown[pointerId] && !pointerActive[pointerId]) {
         return false;
      }
      // Edges are inclusive, so x=10 and width=20 accept pointer x from 10 through 30.
      return pointerX[pointerId] >= x && pointerX[pointerId] <= x + width
            && pointerY[pointerId] >= y && pointerY[pointerId] <= y + height;
   }
   /**
    * Per-frame housekeeping. Counters and timers run first, then the effect renderer, the menu and
    * dialog resets, every widget tick and, last, the current scene.
    */
   public void updateFrame() {
      ++frameCounter;
      if(frameCounter > 10000) {
         frameCounter = 0;
      }
      // Because the wrap sets the counter to 0 and 0 % 1000 is 0, the frame after 10000 also
      // collects, giving two collections in a row once per cycle.
      if(frameCounter % 1000 == 0) {
         System.gc();
      }
      // Every 50 frames, when Debug.serverType is 2, a frame tick goes to the client, and
      // keepAliveCount grows while the connection runs; any other server type holds that count at
      // 0.
      if((frameCounter % 50) == 0) {
         if(Debug.serverType == 2) {
            Client.getInstance().sendFrameTick(frameCounter, -1L);
            if(ServerConnection.getInstance().running) {
               ++Debug.keepAliveCount;
            }
         } else {
            Debug.keepAliveCount = 0;
         }
      }
      if(shakeFrames > 0) {
         --shakeFrames;
      }
      if(messageTimerActive) {
         ++messageFrames;
         if(messageFrames == 20) {
            messageFrames = 0;
            messageTimerActive = false;
            ServerConnection.sendDelay = 0;
         }
      }
      // Starting from 0, messageTicks first exceeds 3000 on the 3001st frame with the delay at 1,
      // which is when the delay is lifted.
      if(ServerConnection.sendDelay == 1) {
         ++messageTicks;
         if(messageTicks > 3000) {
            messageTicks = 0;
            ServerConnection.sendDelay = 0;
         }
      }
      if(effectManager != null) {
         effectManager.update();
      }
      if(activeMenu != null) {
         activeMenu.reset();
      }
      if(activeDialog != null) {
         activeDialog.reset();
      }
      // The loop re-reads size() on each pass, so widgets appended during a tick are ticked in the
      // same frame.
      for(int i = 0; i < updatables.size(); ++i) {
         ((Widget)updatables.elementAt(i)).tick();
      }

      if(currentScene != null) {
         currentScene.update();
      }
   }
   /**
    * Runs the current scene's right-slot action when both the scene and the slot exist; the slot's
    * action itself is not checked for null.
    */
   public void runPendingAction() {
      if(currentScene != null) {
         MenuItem rightSlot = currentScene.rightSlot;
         if(rightSlot != null) {
            rightSlot.action.run();
         }
      }
   }
   /**
    * Key presses go through handleKeyEvent, which clears keyHeld and may set keyReleased for the
    * mapped slot.
    */
   public void onKeyPressed(int keyCode) {
      this.handleKeyEvent(keyCode);
   }
   /**
    * Builds the screens used after loading; scrollPanel and gameOverlay are replaced with fresh
    * instances, dropping any state the static initial ones held.
    */
   public void initObjects() {
      menuState = new LuckyWheelScreen();
      shopEquipmentScreen = new ShopEquipmentScreen();
      tradeScreen = new TradeScreen();
      shopScreen2 = new ShopScreen2();
      inventoryPanel = new ItemListScreen();
      chatPanel = new MailScreen();
      tradePanel = new MessageTicker();
      iconCache = new RoomScreen();
      cursorPanel = new DialogPanel();
      pendingScreen = new CounterPanel();
      leftJoystick = new ClanScreen(1);
      rightJoystick = new ClanScreen(0);
      serverSelectScreen = new ServerSelectScreen();
      cardPanel = new GiftGridScreen();
      helpPanel = new FormulaScreen();
      achievementPanel = new StatusScreen();
      worldMap = new MainScreen();
      bossPanel = new AltScreen();
      gemPanel = new InventoryScreen();
      bagPanel = new EquipScreen();
      scrollPanel = new ListMenu();
      gameOverlay = new ScrollMenu();
      chestPanel = new SignUpScreen();
      rankingPanel = new WaitingOverlay();
      minimap = new RoomListScreen();
      GameScreen.worldMap = new GameConfig();
      MapTable.load();
      iconHistory = new IconHistory();
   }
   /**
    * popupManager and updatables are replaced with new empty instances rather than set to null,
    * because the show methods and updateFrame use them without null checks. currentScene and the
    * panels not listed here keep their references.
    */
   public static void releaseObjects() {
      menuState = null;
      shopEquipmentScreen = null;
      tradeScreen = null;
      shopScreen2 = null;
      inventoryPanel = null;
      chatPanel = null;
      tradePanel = null;
      iconCache = null;
      cursorPanel = null;
      pendingScreen = null;
      leftJoystick = null;
      rightJoystick = null;
      serverSelectScreen = null;
      cardPanel = null;
      helpPanel = null;
      achievementPanel = null;
      worldMap = null;
      bossPanel = null;
      gemPanel = null;
      bagPanel = null;
      playerSession = null;
      scrollPanel = null;
      popupManager = new TimedMessage();
      activeDialog = null;
      updatables = new Vector();
      pendingScreen = null;
      tradePanel = null;
   }
   /**
    * Logic step: the overlay first when it is shown, then the scene, then the one-second
    * frame-rate window.
    */
   public void updateLogic() {
      if(gameOverlay != null && gameOverlay.shown) {
         gameOverlay.update();
      }
      if(currentScene != null) {
         currentScene.updateLogic();
      }
      ++fpsFrameCount;
      long now = Platform.currentTimeMillis();
      long elapsed = now - fpsWindowStart;
      // elapsed becomes non-negative once the clock reaches fpsWindowStart, and the next window
      // then ends 1000 ms later, so fps is roughly the frame count of the last second.
      // fpsWindowStart starts at 0, so the first call closes a window at once and reports 1.
      if(elapsed >= 0L) {
         fpsWindowStart = Platform.currentTimeMillis() + 1000L;
         FrameStats.fps = fpsFrameCount;
         fpsFrameCount = 0;
      }
   }
   /**
    * Maps platform key codes to slot indices and marks the key as no longer held. Codes -22 and -7
    * share slot 13, -21 and -6 share slot 12, -5 and 10 share slot 5, -39 and -2 share slot 8, and
    * -38 and -1 share slot 2. Codes -4, -3, -2, -1, -39 and -38 only clear keyHeld, the rest also
    * set keyReleased, and unlisted codes change nothing.
    */
   public void handleKeyEvent(int keyCode) {
      switch(keyCode) {
      case -22:
         keyHeld[13] = false;
         keyReleased[13] = true;
         break;
      case -21:
         keyHeld[12] = false;
         keyReleased[12] = true;
         break;
      case -7:
         keyHeld[13] = false;
         keyReleased[13] = true;
         break;
      case -6:
         keyHeld[12] = false;
         keyReleased[12] = true;
         break;
      case -5:
         keyHeld[5] = false;
         keyReleased[5] = true;
         break;
      case -4:
         keyHeld[6] = false;
         break;
      case -3:
         keyHeld[4] = false;
         break;
      case -2:
         keyHeld[8] = false;
         break;
      case -1:
         keyHeld[2] = false;
         break;
      case 10:
         keyHeld[5] = false;
         keyReleased[5] = true;
         break;
      case 35:
         keyHeld[11] = false;
         keyReleased[11] = true;
         break;
      case 42:
         keyHeld[10] = false;
         keyReleased[10] = true;
         break;
      case -39:
         keyHeld[8] = false;
         break;
      case -38:
         keyHeld[2] = false;
      }

   }
   /**
    * Records the new position and decides whether the touch has become a drag. The move then goes
    * to the first layer that wants it: an open dialog swallows it, otherwise the shown overlay
    * gets it, otherwise the scene runs its hover check.
    */
   public void onPointerDragged(int x, int y, int pointerId) {
      // A drag event cancels any tap flag left by the previous release.
      pointerDragged[pointerId] = false;
      pointerX[pointerId] = x;
      pointerY[pointerId] = y;
      // Movement is measured from touchDownX/Y. For a touch at (100,100), a drag to (110,112)
      // stays below the threshold, while (115,100) reaches it. Only positions after the crossing
      // event are stored in dragPoints, not the crossing position itself.
      if(pointerHasMoved[pointerId]) {
         this.dragPoints.addElement(new Rect(x, y));
      } else if(MathUtil.abs(pointerX[pointerId] - touchDownX[pointerId]) >= 15 || MathUtil.abs(pointerY[pointerId] - touchDownY[pointerId]) >= 15) {
         pointerHasMoved[pointerId] = true;
      }

      ++this.sampleIndex;
      if(this.sampleIndex > 3) {
         this.sampleIndex = 0;
      }
      if(activeDialog != null) {
         return;
      }
      if(gameOverlay != null && gameOverlay.shown) {
         gameOverlay.onDrag(x, y, pointerId);
         return;
      }
      if(currentScene != null) {
         currentScene.checkHoverInput(x, y, pointerId);
      }
   }
   /**
    * Debounced press: an id of -1, or a press within 50 ms of the last accepted one, is dropped.
    * Unlike onPointerDown, it leaves touchDownX/Y alone, sets pointerAction to -1 and only asks
    * the scene for a hover check.
    */
   public void onPointerPressed(int x, int y, int pointerId) {
      if(pointerId == -1) {
         return;
      }
      long now = Platform.currentTimeMillis();
      if(now < nextTouchAllowed) {
         return;
      }
      nextTouchAllowed = Platform.currentTimeMillis() + 50L;
      pointerDown[pointerId] = true;
      pointerReleased[pointerId] = false;
      pointerHasMoved[pointerId] = false;
      pointerDragged[pointerId] = false;
      pointerX[pointerId] = x;
      pointerY[pointerId] = y;
      pressedPointerId = pointerId;
      pointerAction = -1;
      if(currentScene != null) {
         currentScene.checkHover(x, y, pointerId);
      }
   }
   /**
    * Records the touch start used by the drag threshold and the double-tap test, and lets every
    * widget see the hover. It then routes to one layer: the shown overlay; otherwise the active
    * dialog plus cursorPanel; otherwise activeMenu, followed by either the active scroll panel or
    * the scene.
    */
   public void onPointerDown(int x, int y, int pointerId, int action) {
      doubleTapPending = Platform.currentTimeMillis() - lastPressTime < (long)doubleTapWindowMs;
      pointerDown[pointerId] = true;
      pointerReleased[pointerId] = false;
      pointerHasMoved[pointerId] = false;
      pointerDragged[pointerId] = false;
      touchDownX[pointerId] = x;
      touchDownY[pointerId] = y;
      pointerX[pointerId] = x;
      pointerY[pointerId] = y;
      pressedPointerId = pointerId;
      pointerAction = action;
      for(int i = 0; i < updatables.size(); ++i) {
         ((Widget)updatables.elementAt(i)).onHover(x, y, pointerId);
      }

      if(gameOverlay != null && gameOverlay.shown) {
         gameOverlay.handleKeys(x, y, pointerId);
      } else {
         if(activeDialog != null) {
            activeDialog.onHover(x, y, pointerId);
            if(cursorPanel != null) {
               cursorPanel.onHover(x, y, pointerId);
            }
            return;
         }
         if(activeMenu != null) {
            activeMenu.onHover(x, y, pointerId);
         }
         if(scrollPanel != null && scrollPanel.active) {
            scrollPanel.handleRelease(x, y, pointerId);
            return;
         }
         if(currentScene != null) {
            currentScene.processItems(x, y, pointerId);
         }
      }
   }
   /**
    * Stamps the release time for double-tap detection and turns an unmoved touch into a tap flag.
    * The release then goes to one target: the overlay; otherwise activeMenu; otherwise
    * activeDialog; otherwise the CounterPanel widgets followed by the scene's slots.
    */
   public void onPointerReleased(int x, int y, int pointerId, int action) {
      lastPressTime = Platform.currentTimeMillis();
      // Must run before pointerHasMoved is cleared below, or every release would look like a tap.
      if(!pointerHasMoved[pointerId]) {
         pointerDragged[pointerId] = true;
      }
      pointerDown[pointerId] = false;
      pointerReleased[pointerId] = true;
      pointerHasMoved[pointerId] = false;
      // pointerActive stays set after release, so isPointerInRect still reports hits at the
      // released position.
      pointerActive[pointerId] = true;
      pressStartX[pointerId] = x;
      pressStartY[pointerId] = y;
      pressedPointerId = pointerId;
      pointerAction = action;
      if(gameOverlay != null && gameOverlay.shown) {
         gameOverlay.onRelease(x, y, pointerId);
      } else {
         if(activeMenu != null) {
            activeMenu.onPress(x, y, pointerId);
            return;
         }
         if(activeDialog != null) {
            activeDialog.onPress(x, y, pointerId);
            return;
         }
         // Only CounterPanel widgets take the release; the other widgets saw just the down event.
         for(int i = 0; i < updatables.size(); ++i) {
            if (updatables.elementAt(i) instanceof CounterPanel) {
               updatables.elementAt(i).onPress(x, y, pointerId);
            }
         }
         if(currentScene != null) {
            MathUtil.logInfo(currentScene.label);
            currentScene.updateSlots(x, y, pointerId);
         }
      }
   }
   /**
    * Paints back to front: the scene, the dialog, the menu, then the overlay or else the scroll
    * panel, then the widgets, with effects last. Debug.endFrame closes the frame after all
    * drawing.
    */
   public void dispatchEvent(Painter painter) {
      if(currentScene != null) {
         currentScene.paint(painter);
      }
      if(activeDialog != null) {
         activeDialog.render(painter);
      }
      if(activeMenu != null) {
         activeMenu.render(painter);
      }
      if(gameOverlay != null && gameOverlay.shown) {
         gameOverlay.paint(painter);
      } else if(scrollPanel != null && scrollPanel.active) {
         scrollPanel.draw(painter);
      }
      for(int i = 0; i < updatables.size(); ++i) {
         // Counter panels are skipped here; only the first one in the list is drawn, in the next
         // loop, and later CounterPanel entries are ticked but not painted.
         if (!(updatables.elementAt(i) instanceof CounterPanel)) {
            updatables.elementAt(i).render(painter);
         }
      }

      // the first counter panel is drawn last, on top of the other widgets
      for(int i = 0; i < updatables.size(); ++i) {
         if (updatables.elementAt(i) instanceof CounterPanel) {
            updatables.elementAt(i).render(painter);
            break;
         }
      }
      if(effectManager != null) {
         effectManager.render(painter);
      }
      Debug.endFrame();
   }
   /**
    * Copies the layout sizes into this class and MapPanel, opens a new splash screen and loads the
    * stored data versions, turning a stored -1 into 0.
    */
   public void initScreen(boolean fullInit) {
      ScreenLayout.setVsync(true);
      screenWidth = ScreenLayout.scaledWidth;
      screenHeight = ScreenLayout.scaledHeight;
      colorDepth = ScreenLayout.halfHeight;
      screenOrientation = ScreenLayout.halfWidth;
      resourceLoader = new SplashScreen();
      initialized = true;
      resourceLoader.open();
      MapPanel.screenWidth = screenWidth;
      MapPanel.screenHeight = screenHeight;
      // The byte cast keeps the low eight bits, so a stored 255 would also read as -1 and be
      // treated as missing.
      iconVersion = (byte)MathUtil.readSetting("iconversion2");
      if(iconVersion == -1) {
         iconVersion = 0;
      }
      valuesVersion = (byte)MathUtil.readSetting("valuesversion2");
      if(valuesVersion == -1) {
         valuesVersion = 0;
      }
      valuesVersion2 = (byte)MathUtil.readSetting("valuesversion2");
      if(valuesVersion2 == -1) {
         valuesVersion2 = 0;
      }
      equipVersion = (byte)MathUtil.readSetting("equipVersion2");
      if(equipVersion == -1) {
         equipVersion = 0;
      }
      levelCVersion = (byte)MathUtil.readSetting("levelCVersion2");
      if(levelCVersion == -1) {
         levelCVersion = 0;
      }
   }
   /**
    * Parses one data table from a byte array, chosen by type: 0 is the map list, 1 the equipment
    * groups and icons, 2 the level table; other types read nothing. Each branch catches its own
    * exceptions, so the packet is closed after the switch in every case.
    */
   public static void readGameData(byte[] data, byte type) {
      Packet packet = new Packet(type, data);
      switch(type) {
      // Layout: a map count, then for each map an id byte, a short length followed by that many
      // bytes, five shorts and two UTF strings. A read error ends the loop silently, keeping the
      // entries added so far.
      case 0:
         try {
            byte mapCount = packet.getDataIn().readByte();
            GameConfig.mapCount = mapCount;
            GameConfig.mapNames = new String[mapCount];
            GameConfig.mapTags = new String[mapCount];
            GameConfig.mapEntries.clear();
            for(int mapIndex = 0; mapIndex < mapCount; ++mapIndex) {
               byte mapId = packet.getDataIn().readByte();
               short mapLength = packet.getDataIn().readShort();
               byte[] mapBytes = new byte[mapLength];
               packet.getDataIn().read(mapBytes, 0, mapLength);
               short[] mapValues = new short[5];
               for(int i = 0; i < 5; ++i) {
                  mapValues[i] = packet.getDataIn().readShort();
               }
               GameConfig.mapNames[mapIndex] = packet.getDataIn().readUTF();
               GameConfig.mapTags[mapIndex] = packet.getDataIn().readUTF();
               MapEntry entry = new MapEntry(mapBytes, mapId, mapValues, GameConfig.mapNames[mapIndex], GameConfig.mapTags[mapIndex]);
               // Maps at or above a server-type-specific id count as boss maps: 100 for server
               // type 2 and 30 for type 1. For example, id 40 is a boss map only on type 1.
               if((Debug.serverType == 2) && (mapId >= 100)) {
                  entry.bossMap = true;
               }
               if((Debug.serverType == 1) && (mapId >= 30)) {
                  entry.bossMap = true;
               }
               GameConfig.mapEntries.addElement(entry);
               MathUtil.logInfo(" CCanavas.readMess==================================>  mapID  =  " + mapId);
            }
         } catch (Exception e) {
            ;
         }
         break;
      // Layout per group: id byte, key short and category count; per category: id byte, item
      // count, then the items. An item is 63 bytes, or 64 in category id 0, which adds a tier
      // byte: price 2, tier 1, frame 2, kind 1, six parts of 8 bytes each, and 10 stat bytes.
      case 1:
         // Any read error before setGroups leaves this new empty vector in ItemBank.groups.
         ItemBank.groups = new Vector();
         try {
            Vector groups = new Vector();
            byte groupCount = packet.getDataIn().readByte();
            equipSlotCount = groupCount;
            byte[] groupIds = new byte[groupCount];
            for (int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
               groupIds[groupIndex] = packet.getDataIn().readByte();
               short groupKey = packet.getDataIn().readShort();
               ItemGroup group = new ItemGroup(groupIds[groupIndex]);
               group.index = groupKey;
               byte categoryCount = packet.getDataIn().readByte();
               byte[] categoryIds = new byte[categoryCount];
               Vector categories = new Vector();
               // ItemBank.frames must already have a row for each group index; each row is sized
               // to that group's category count.
               ItemBank.frames[groupIndex] = new FilePack[categoryCount];
               for (int categoryIndex = 0; categoryIndex < categoryCount; ++categoryIndex) {
                  categoryIds[categoryIndex] = packet.getDataIn().readByte();
                  Category category = new Category(categoryIds[categoryIndex]);
                  Vector items = new Vector();
                  byte itemCount = packet.getDataIn().readByte();
                  // On platform 243 with server type 2, each category loads a locally saved frame
                  // pack from a record path such as equip/x1/c0/<label>/ plus the label's first
                  // letter. It reports the pack's version to the client, or -1 when nothing is
                  // stored.
                  if ((Debug.platformId == 243) && (Debug.serverType == 2)) {
                     byte categoryType = (byte) categoryIndex;
                     String typeLabel = Category.typeLabel(categoryType);
                     String folder = "equip/x1/c" + groupIndex + "/" + typeLabel + "/";
                     MathUtil.logDebug("path_equip_folder_save = " + folder);
                     byte[] packBytes = RecordStore.readRecordBytes(folder + typeLabel.charAt(0));
                     if (packBytes == null) {
                        Client.getInstance().setEquipmentSlot((byte) groupIndex, categoryType, (byte) -1);
                     } else {
                        FilePack framePack = new FilePack(packBytes);
                        framePack.setName(folder);
                        framePack.loadImages();
                        Client.getInstance().setEquipmentSlot((byte) groupIndex, categoryType, framePack.getVersion());
                        ItemBank.frames[groupIndex][categoryIndex] = framePack;
                     }
                  }
                  for (int itemIndex = 0; itemIndex < itemCount; ++itemIndex) {
                     Item item = new Item();
                     item.price = packet.getDataIn().readShort();
                     // Only items in category id 0 carry the tier byte; reading it for other
                     // categories would shift every later field.
                     if (categoryIds[categoryIndex] == 0) {
                        item.tier = packet.getDataIn().readByte();
                     }
                     item.grade = categoryIds[categoryIndex];
                     item.iconIndex = groupIds[groupIndex];
                     item.frame = packet.getDataIn().readShort();
                     item.kind = packet.getDataIn().readByte();
                     item.srcX = new short[6];
                     item.srcY = new short[6];
                     item.srcW = new byte[6];
                     item.srcH = new byte[6];
                     item.offsetX = new byte[6];
                     item.offsetY = new byte[6];
                     for (int part = 0; part < 6; ++part) {
                        item.srcX[part] = packet.getDataIn().readShort();
                        item.srcY[part] = packet.getDataIn().readShort();
                        item.srcW[part] = packet.getDataIn().readByte();
                        item.srcH[part] = packet.getDataIn().readByte();
                        item.offsetX[part] = packet.getDataIn().readByte();
                        item.offsetY[part] = packet.getDataIn().readByte();
                     }
                     byte[] stats = new byte[10];
                     for (int i = 0; i < 10; ++i) {
                        stats[i] = packet.getDataIn().readByte();
                     }
                     item.recomputeStats();
                     item.setBaseStats(stats);
                     item.setPlusBonuses(stats);
                     // On platform 243, an item whose category has a loaded frame pack takes the
                     // pack's group matching its price as its sub-items.
                     if (Debug.platformId == 243) {
                        FilePack[][] frames = ItemBank.frames;
                        if (frames[groupIndex][categoryIndex] != null) {
                           item.setSubItems(frames[groupIndex][categoryIndex].findGroup(item.price));
                        }
                     }
                     items.addElement(item);
                  }
                  category.setItems(items);
                  categories.addElement(category);
               }
               group.setCategories(categories);
               groups.addElement(group);
            }
            ItemBank.setGroups(groups);
            // this block is read only to move past it in the stream
            short skippedLength = packet.getDataIn().readShort();
            byte[] skippedBytes = new byte[skippedLength];
            packet.getDataIn().read(skippedBytes, 0, skippedLength);
            // Slot icons 0 to 4 load asynchronously from files 01 to 05 under the resource root,
            // so EquipScreen.slotIcons may be filled after this method returns.
            ImageWrapper.loadAsync(ResourcePaths.root + "/equip/01.png", new Callback() {
               public void onLoaded(Object image) {
                  EquipScreen.slotIcons[0] = new ImageWrapper((GameImage) image);
               }
            });
            ImageWrapper.loadAsync(ResourcePaths.root + "/equip/02.png", new Callback() {
               public void onLoaded(Object image) {
                  EquipScreen.slotIcons[1] = new ImageWrapper((GameImage) image);
               }
            });
            ImageWrapper.loadAsync(ResourcePaths.root + "/equip/03.png", new Callback() {
               public void onLoaded(Object image) {
                  EquipScreen.slotIcons[2] = new ImageWrapper((GameImage) image);
               }
            });
            ImageWrapper.loadAsync(ResourcePaths.root + "/equip/04.png", new Callback() {
               public void onLoaded(Object image) {
                  EquipScreen.slotIcons[3] = new ImageWrapper((GameImage) image);
               }
            });
            ImageWrapper.loadAsync(ResourcePaths.root + "/equip/05.png", new Callback() {
               public void onLoaded(Object image) {
                  EquipScreen.slotIcons[4] = new ImageWrapper((GameImage) image);
               }
            });
            // Ten length-prefixed icon images follow, each decoded asynchronously. slot copies the
            // loop index into a final variable so each callback writes its own ItemBank.icons
            // entry.
            for (int iconIndex = 0; iconIndex < 10; ++iconIndex) {
               short iconLength = packet.getDataIn().readShort();
               byte[] iconBytes = new byte[iconLength];
               packet.getDataIn().read(iconBytes, 0, iconLength);
               MathUtil.logInfo("");
               final int slot = iconIndex;
               ImageWrapper.fromBytesAsync(iconBytes, 0, iconLength, new Callback() {
                  public void onLoaded(Object image) {
                     try {
                        ItemBank.icons[slot] = new ImageWrapper((GameImage) image);
                     } catch (Exception e) {
                        ;
                     }

                  }
               });
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
         break;
      // Level table: a count byte, then for each level a UTF name and an unsigned threshold from 0
      // to 255. A count byte of 128 or more reads as negative and is rejected before any array is
      // replaced.
      case 2:
         try {
            byte levelCount = packet.getDataIn().readByte();
            if (levelCount < 0) {
               throw new IOException("invalid level count: " + levelCount);
            }
            PlayerEquipment.weaponNames = new String[levelCount];
            PlayerEquipment.levelThresholds = new int[levelCount];
            for (int i = 0; i < levelCount; ++i) {
               String name = packet.getDataIn().readUTF();
               int threshold = packet.getDataIn().readUnsignedByte();
               PlayerEquipment.weaponNames[i] = name;
               PlayerEquipment.levelThresholds[i] = threshold;
            }
            // The cached table is read before login, when there is no player yet.
            if(Prefs.currentScene != null) {
               Prefs.currentScene.updateLevel();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
      packet.close();
   }
   /**
    * Restores cached tables from the record store in order: map values, map images, tile data,
    * player images, equipment, then the level table, each only when its record exists. A missing
    * map record sets LoginScreen.showProgress instead. The final call sends valuesVersion with
    * type 2, and at that point valuesVersion is -1 from the assignment above.
    */
   public static void loadSavedData() {
      MathUtil.readSetting("iconversion2");
      iconVersion = -1;
      MathUtil.readSetting("valuesversion2");
      valuesVersion = -1;
      valuesVersion2 = (byte)MathUtil.readSetting("valuesversion2");
      MathUtil.readSetting("equipVersion2");
      equipVersion = -1;
      levelCVersion = (byte)MathUtil.readSetting("levelCVersion2");
      byte[] data = RecordStore.readRecord("valuesdata2");
      if(data != null) {
         readGameData(data, (byte)0);
      } else {
         LoginScreen.showProgress = true;
      }
      data = RecordStore.readRecord("icondata2");
      if(data != null) {
         RoomScreen.archiveBytes = data;
         RoomScreen.loadMapImages();
      }
      data = RecordStore.readRecord("tiledata2");
      if(data != null) {
         GameConfig.tileData = data;
      }
      data = RecordStore.readRecord("playerdata2");
      if((Player.resourceBytes = data) != null) {
         Player.loadImages();
      }
      MathUtil.logInfo("vi tri check 3");
      data = RecordStore.readRecord("equipdata2");
      if(data != null && equipVersion != -1) {
         readGameData(data, (byte)1);
      }
      MathUtil.logInfo("vi tri check 4");
      data = RecordStore.readRecord("levelCData2");
      if(data != null) {
         readGameData(data, (byte)2);
      }
      Client.getInstance().sendVersion((byte)2, valuesVersion);
   }
   /**
    * OK clears the dialog first, then resets the HUD menu when the scene is dirty; currentScene
    * must be non-null when the button runs.
    */
   public static void showMessage(String message) {
      MenuItem okButton = new MenuItem("OK", new Action() {
         public void run() {
            activeDialog = null;
            if (currentScene.dirty) {
               hudPanel.resetMenuState();
            }
         }
      });
      popupManager.showPersistent(message, null, okButton, null);
      popupManager.setActiveMessage();
   }
   /**
    * The dialog is cleared before onOk runs, so onOk can open a new dialog without it being closed
    * afterwards.
    */
   public static void showMessageThen(String message, final Action onOk) {
      MenuItem okButton = new MenuItem("OK", new Action() {
         public void run() {
            if (currentScene.dirty) {
               hudPanel.resetMenuState();
            }
            activeDialog = null;
            if (onOk != null) {
               onOk.run();
            }
         }
      });
      popupManager.showPersistent(message, null, okButton, null);
      popupManager.setActiveMessage();
   }
   /**
    * Shows a timed popup with a 10000 ms delay; when its timer action runs, a persistent OK
    * message from showMessage replaces it.
    */
   public static void showRequestTimeout(String message) {
      popupManager.showTimed(message, 10000L, new Action() {
         public void run() {
            showMessage("Qu\u00e1 th\u1eddi gian y\u00eau c\u1ea7u");
         }
      }, null, null, null);
      activeDialog = popupManager;
   }
   /**
    * Shows the same popup, with the same 10000 ms timer action, as showRequestTimeout.
    */
   public static void showTimeoutWithCode(String message, int countdown) {
      popupManager.showTimed(message, 10000L, new Action() {
         public void run() {
            showMessage("Qu\u00e1 th\u1eddi gian y\u00eau c\u1ea7u");
         }
      }, null, null, null);
      activeDialog = popupManager;
   }
}
