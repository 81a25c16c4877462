/*
 * Runs the match screen of a turn-based shooting game with wind, angle and force. It keeps the
 * per-round managers (map config, unit manager, camera, shot controller, effect renderer,
 * countdown) in static fields; initState replaces them, update advances them each tick and paint
 * draws them each frame. Touch presses arrive through checkHover and processItems, drags through
 * checkHoverInput and releases through updateSlots. These test the control-pad rectangles that
 * drawControls recomputes during paint, or pass the touch to the unit manager. A pause menu, an
 * item bag, a chat line and a chain of scripted prompts (runConfirmFlow, while isFrozen) sit on
 * top of the match. The static loaders fetch images, mostly asynchronously, so draw code checks
 * several of them for null, and the unit-state setters called per event finish through endTurn.
 */
package app.clan;

import app.core.GameImage;
import app.core.ImageWrapper;
import app.core.Painter;
import app.core.Platform;
import app.core.ResourcePaths;
import app.frame.GameConfig;
import app.frame.Overlay;
import app.shoot.Bullet;
import app.shoot.ShotController;
import app.shoot.SpriteCell;
import app.snow.Camera;
import app.snow.Renderer;
import app.snow.SnowEffect;
import app.snow.SpeechBubble;
import app.snow.TileRenderer;
import app.ui.AssetConfig;
import app.ui.GameCanvas;
import app.ui.Prefs;
import data.Item;
import dialog.Client;
import dialog.MenuItem;
import dialog.ScreenSync;
import dialog.ServerEventHandler;
import game.Debug;
import game.ScreenLayout;
import game.enemy.Enemy;
import game.enemy.Player;
import game.enemy.UnitManager;
import game.ui.Action;
import game.ui.Callback;
import game.ui.CountdownTimer;
import game.ui.ItemList;
import game.ui.ListMenu;
import game.ui.MathUtil;
import game.ui.MenuButton;
import game.ui.Particle;
import game.ui.ResourceArchive;
import game.ui.SpriteFrames;
import game.ui.Strings;
import game.ui.TextField;
import game.ui.TextRenderer;
import game.ui.Tooltip;
import pack.Point;

import java.util.Vector;

public class GameScreen extends MapPanel {

	/**
	 * Set by setPlayerActive only when the local player's unit is frozen; while true, paint covers
	 * the view with a white fill after the world and speech bubbles and before effects and units.
	 */
	public static boolean isSkipTurn;
	public static int selectIndex1 = -1;
	public static int selectIndex2 = -1;
	public static int selectIndex3 = -1;
	/**
	 * Empty means no result banner. setTurnMessage sets it, resetGame clears it, and drawStatus
	 * draws it together with the reward line.
	 */
	public static String statusText = "";
	/**
	 * One flag per bag slot (0–7). In gameMode 7 a slot's item is used only when its flag is
	 * non-zero, and drawBag hands the array to the grid only in that mode.
	 */
	public static byte[] itemUsedFlags = new byte[8];
	/**
	 * While true, update runs runConfirmFlow, the countdown is not drawn, handleItemClick uses
	 * items with its checks skipped, and the menu's surrender entry sends action 1 instead of
	 * leaving.
	 */
	public static boolean isFrozen;
	/**
	 * Index of the local player's unit in UnitManager.units; setPlayerActive, setTurnMessage and
	 * the surrender entry read it.
	 */
	public static byte currentPlayerIndex;
	/**
	 * shakeBaseX and shakeY are the centre around which the shakeSmall effect in paint scatters
	 * its particles (±20 px).
	 */
	public static int shakeY;
	public static int shakeBaseX;
	public static Camera camera;
	public static Renderer effectPool;
	public static int shootX;
	public static int shootY;
	public static int powerBtnX;
	public static int powerBtnY;
	public static int moveLeftX;
	public static int moveLeftY;
	public static int moveRightX;
	public static int moveRightY;
	public static int rotateUpX;
	public static int rotateUpY;
	public static int rotateDownX;
	public static int rotateDownY;
	/**
	 * windX/windY hold the raw vector given to setWind; windAngle and windPower are derived from
	 * it there and drawWind shows them.
	 */
	public static int windX;
	public static int windY;
	public static int windPower;
	public static int windAngle;
	/**
	 * While set, paint grows a white fill by 30/60 px per frame, then spawns seven particles at
	 * ringPositions(ringCenterX, ringCenterY) and clears the flag.
	 */
	public static boolean ringEffect;
	/**
	 * Each shake flag starts a burst in paint that spawns a particle on every even shakeTimer
	 * count until its own limit (10, 30, 60, 60), then clears itself and resets shakeTimer.
	 */
	public static boolean shakeSmall;
	public static boolean shakeBig;
	public static boolean shakeMid;
	public static boolean shakeBomb;
	public static int bigShakeX;
	public static int bigShakeY;
	public static int quakeX;
	public static int quakeY;
	public static int flashX;
	public static int flashY;
	public static int ringCenterX;
	public static int ringCenterY;
	public static ImageWrapper imgFighter;
	public static ImageWrapper imgFighterAlt;
	public static SpriteFrames powerBar;
	public static ImageWrapper imgStat;
	public static ImageWrapper imgItem;
	public static ImageWrapper imgQuanHam;
	public static ImageWrapper imgArrowRed;
	public static ImageWrapper imgLogo;
	public static ImageWrapper imgTrs;
	public static ImageWrapper imgMainLogo;
	public static ImageWrapper imgChat;
	public static ImageWrapper imgCurMapPos;
	public static ImageWrapper imgTransparent;
	private static ImageWrapper imgMsg;
	public static ImageWrapper imgAngle;
	public static ImageWrapper imgHelp;
	public static ImageWrapper imgIcon;
	public static ImageWrapper imgMode;
	public static ImageWrapper imgTarget;
	public static ImageWrapper imgLock;
	public static ImageWrapper imgLock2;
	public static ImageWrapper imgPopupRound;
	public static ImageWrapper imgReserved;
	public static ImageWrapper imgMove0;
	public static ImageWrapper imgMove1;
	public static ImageWrapper imgPow0;
	public static ImageWrapper imgPow1;
	public static ImageWrapper imgPowBtn;
	public static ImageWrapper imgShootOn;
	public static ImageWrapper imgShootOff;
	public static ImageWrapper[] msgImages = new ImageWrapper[2];
	public static ImageWrapper imgMenuBg;
	public static ImageWrapper imgWind;
	public static ImageWrapper imgWind2;
	public static ImageWrapper imgWind3;
	public static ImageWrapper imgNut1;
	public static ImageWrapper imgNut2;
	public static ImageWrapper imgNut3;
	public static ImageWrapper imgNutUp;
	public static ImageWrapper imgNutDown;
	public static ImageWrapper[] buttonImages = new ImageWrapper[25];
	public static ImageWrapper imgArrowMenu;
	public static ImageWrapper[] toggleImages = new ImageWrapper[9];
	public static ImageWrapper imgPlaceholder;
	/**
	 * Value 2 selects the plain mode: no map reset, a flat colour instead of the map background,
	 * overlay hidden and no snow. Values 0 and 1 keep the map and make sure the overlay is shown.
	 */
	public static byte graphicsQuality;
	/**
	 * Clan of the match; non-empty in clan games, where names show instead of HP bars.
	 */
	public static String clanName = "";
	public static boolean showIcons;
	static ImageWrapper imgArrow;
	public static CountdownTimer countdown;
	public static GameConfig worldMap;
	public static UnitManager playerManager;
	public static ShotController shotController;
	/**
	 * Effects updated in update and drawn in paint. resetGame replaces the vector each round, and
	 * removeEffect searches it by startX.
	 */
	public static Vector<Particle> effectList = new Vector<>();
	/**
	 * Drawn and updated every frame and replaced by resetGame with an empty vector, so particles
	 * never carry over between rounds.
	 */
	public static Vector<app.snow.Particle> particleList = new Vector<>();
	/**
	 * Incremented in update and wrapped to 0 after 10000. paint blinks the red border with
	 * frameCount / 2 % 2, which gives two frames on and two frames off.
	 */
	public static int frameCount = 0;
	/**
	 * Step of runConfirmFlow: 0 to 3 wait for a condition, and -1 marks a prompt chain in progress
	 * so later ticks do not fire the same step again.
	 */
	public static int confirmState;
	public static byte stateByte = 0;
	public static boolean showHighlight = false;
	public static TextField inputField;
	/**
	 * While the bag is open, checkHover and checkHoverInput ignore input, and updateSlots sends
	 * releases to handleItemClick.
	 */
	private boolean isItemMenuOpen;
	/**
	 * Bag slot 0–7 that a second tap uses. The menu's Items entry sets it to 7, and the first tap
	 * on another slot only moves it.
	 */
	public static int selectedSlot;
	/**
	 * Toggled by the menu's flip entry and set to true by resetGame at the start of each round.
	 */
	public static boolean isFlipped = false;
	/**
	 * ringRadius and ringY are the growing size and offset of the ring fill in paint; both return
	 * to 0 when the ring ends.
	 */
	public int ringRadius;
	public int ringY;
	public int pendingCount = 0;
	/**
	 * SpeechBubble entries; update reveals the first hidden one every 10 ticks (via effectTick)
	 * and updates all of them, and paint draws each one.
	 */
	public Vector speechBubbles;
	int tabIdle;
	int tabFirst;
	int tabSecond;
	int tabThird;
	/**
	 * Swings between -1 and 6 in drawWind: it counts up until it passes 5, then down until it
	 * drops below 0, and the direction is kept in blinkDir.
	 */
	public int blinkCounter;
	boolean blinkDir;
	boolean pressedLeft;
	boolean pressedRight;
	private boolean pressedRotateUp;
	private boolean pressedRotateDown;
	boolean pressedShoot;
	boolean pressedPower;
	/**
	 * Vertical position of the reward line under the status text. The value -100 keeps it off
	 * screen until setTurnMessage moves it to mid-map, and update then raises it one pixel per
	 * tick.
	 */
	int msgScrollY;
	/**
	 * Chat lines of the form "name: text". Only the head is shown, for msgDisplayTime ticks,
	 * before updateMessages drops it.
	 */
	Vector messageQueue;
	int msgDisplayTime;
	/**
	 * Set to msgRemain when a chat is sent. While it counts down in update, further typed text is
	 * discarded instead of sent.
	 */
	int msgCooldown;
	/**
	 * Ticks left for the head message; 0 means no message is running, and addMessage uses that to
	 * start the timer.
	 */
	int msgRemain;
	/**
	 * Set by the chat button; paint sends the field's text once the text is non-blank, then clears
	 * the flag.
	 */
	boolean isChatPending;
	byte actionType;
	int pendingValue;
	/**
	 * gainValue is drawn as "+value" at the x of unit gainPlayerIndex, with gainTimer as its y.
	 * update lowers gainTimer each tick and hides the line once it falls below that unit's y +
	 * 100.
	 */
	int gainValue;
	int gainTimer;
	boolean showGain;
	int gainPlayerIndex;
	boolean showMsg;
	/**
	 * Turn skips left in this round; resetGame sets 3, and the menu's skip entry appears only
	 * while it is above 0.
	 */
	int skipCount;
	/**
	 * True while the pause menu is open. Each menu action clears it and stamps inputLockTime so
	 * the closing tap does not reach the match.
	 */
	public boolean isInputLocked;
	MenuButton cameraBtn;
	MenuButton menuOpenBtn;
	MenuButton chatBtn;
	private MenuItem specialItem;
	/**
	 * A future time stamp. The hover guards reject input while now - itemMenuTime < 300, so a
	 * stamp of now + 300 blocks hovering for 600 ms and a stamp of now + 550 for 850 ms.
	 */
	private long itemMenuTime;
	/**
	 * Same scheme as itemMenuTime: a stamp of now + 300 keeps checkHover and checkHoverInput idle
	 * for 600 ms after a menu action.
	 */
	public long inputLockTime;
	SnowEffect snow;
	/**
	 * setPendingCommand fills hasPendingCommand, pendingText, pendingX, pendingY and
	 * pendingCallback together; resetGame sets them for a non-zero bonus.
	 */
	public boolean hasPendingCommand;
	public String pendingText;
	public int pendingX;
	public int pendingY;
	public int effectTick;
	public Item pendingCallback;
	/**
	 * One counter shared by the four shake flags in paint; each active flag increments it once per
	 * frame and resets it to 0 when its own limit is reached.
	 */
	public int shakeTimer;
	
	/**
	 * Builds the queues and starting values, then calls initState so the managers and the chat
	 * field exist before the first resetGame.
	 */
	public GameScreen() {
		this.tabIdle = 0;
		this.tabFirst = 1;
		this.tabSecond = 2;
		this.tabThird = 3;
		
		this.pendingCount = 0;
		this.shakeTimer = 0;
		
		this.speechBubbles = new Vector();
		
		// -100 keeps the reward line above the view until a result arrives.
		this.msgScrollY = -100;
		this.messageQueue = new Vector();
		this.msgDisplayTime = 40;
		this.msgCooldown = 0;
		this.menuOpenBtn = null;
		this.cameraBtn = null;
		this.chatBtn = null;
		this.pendingText = "";
		
		initState();
	}

	/**
	 * Rebuilds the pause-menu entries into GameCanvas.scrollPanel on each call, so which entries
	 * appear depends on the state at the moment of opening. Input stays locked until an entry
	 * runs.
	 */
	private void openMenu() {
		isInputLocked = true;
		final Vector slots = new Vector();
		slots.addElement(new MenuItem(Strings.labelResume(), new Action() {
			@Override
			public void run() {
				// Every entry unlocks input and stamps inputLockTime 300 ms ahead, which keeps the
				// tap that closes the menu from also acting on the match.
				isInputLocked = false;
				inputLockTime = Platform.currentTimeMillis() + 300L;
			}
		}));
		if (playerManager.isPlayerActive()) {
			slots.addElement(new MenuItem(Strings.labelItems(), new Action() {
				@Override
				public void run() {
					// Checked again when clicked because the turn can pass while the menu is open.
					if (playerManager.isPlayerActive()) {
						isItemMenuOpen = true;
					}
					isInputLocked = false;
					// Preselects the last of the eight bag slots.
					selectedSlot = 7;
					inputLockTime = Platform.currentTimeMillis() + 300L;
				}
			}));
		}
		// The special entry requires fullPower and is hidden once specialUsed is set, which its
		// own action does.
		if ((playerManager.isPlayerActive()) && (UnitManager.getActiveUnit().fullPower)
				&& (!UnitManager.getActiveUnit().specialUsed)) {
			slots.addElement(specialItem);
		}
		slots.addElement(new MenuItem(Strings.labelFlip(), new Action() {
			@Override
			public void run() {
				isFlipped ^= true;
				isInputLocked = false;
				inputLockTime = Platform.currentTimeMillis() + 300L;
			}
		}));
		// Skip is offered only during the local player's own turn, when not frozen, with no shot
		// in flight, the unit able to act and skips left.
		if ((playerManager.isPlayerActive()) && (!isFrozen)
				&& (!ShotController.shooting)
				&& (UnitManager.getPlayerUnit().canAct)
				&& (skipCount > 0)) {
			slots.addElement(new MenuItem(Strings.labelSkipTurn(), new Action() {
				@Override
				public void run() {
					// Stopping the countdown is what ends the turn here; skipCount then drops by
					// one, so three skips per round are available.
					countdown.stop();
					skipCount -= 1;
					isInputLocked = false;
					inputLockTime = Platform.currentTimeMillis() + 300L;
				}
			}));
		}
		slots.addElement(new MenuItem(Strings.labelSurrender(), new Action() {
			@Override
			public void run() {
				// While frozen, surrender does not leave the game: it sends action 1 and
				// unfreezes.
				if (isFrozen) {
					Client.getInstance().sendAction((byte) 1);
					isFrozen = false;
					isInputLocked = false;
					inputLockTime = Platform.currentTimeMillis() + 300L;
					drawBorder = true;
				} else {
					// Unit state 5 selects the leave-room wording instead of the surrender
					// wording; both confirmations run returnToMenu.
					if (UnitManager.units[currentPlayerIndex].getState() == 5) {
						GameCanvas.showConfirmDialog(Strings.confirmLeaveRoom(), new Action() {
							@Override
							public void run() {
								returnToMenu();
								GameCanvas.closeDialog();
								isInputLocked = false;
								inputLockTime = Platform.currentTimeMillis() + 300L;
							}
						});
					} else {
						GameCanvas.showConfirmDialog(Strings.confirmSurrender(), new Action() {
							@Override
							public void run() {
								returnToMenu();
								GameCanvas.closeDialog();
								isInputLocked = false;
								inputLockTime = Platform.currentTimeMillis() + 300L;
							}
						});
					}
				}
			}
		}));
		GameCanvas.scrollPanel.setItems(slots);
	}

	/**
	 * Runs once per tick while isFrozen. Each step waits for a unit condition and then sets
	 * confirmState to -1 before showing its message chain, so later ticks do nothing until the
	 * last message's action sets the next step.
	 */
	private void runConfirmFlow() {
		switch (GameScreen.confirmState) {
		case 0:
			// Waits until units[0] no longer needs gravity, i.e. has settled.
			if (UnitManager.units[0].needsGravity) {
				return;
			}
			GameScreen.confirmState = -1;
			GameCanvas.showMessageThen(Strings.msgFirstWarn(), new Action() {
				@Override
				public void run() {
					GameCanvas.showMessageThen(Strings.msgFirstConfirm(), new Action() {
						@Override
						public void run() {
							GameScreen.confirmState = 1;
						}
					});
				}
			});
			return;
		case 1:
			// Waits until units[0] has used more than 20 move steps (of 60).
			if (UnitManager.units[0].moveSteps <= 20) {
				return;
			}
			GameScreen.confirmState = -1;
			GameCanvas.showMessageThen(Strings.msgSecondWarn(), new Action() {
				@Override
				public void run() {
					GameCanvas.showMessageThen(Strings.msgSecondConfirm(), new Action() {
						@Override
						public void run() {
							GameCanvas.showMessageThen(Strings.msgThirdConfirm(), new Action() {
								@Override
								public void run() {
									GameScreen.confirmState = 2;
								}
							});
						}
					});
				}
			});
			return;
		case 2:
			// Waits until units[1] is lower than y = 514 on the map.
			if (UnitManager.units[1].y <= 514) {
				return;
			}
			GameScreen.confirmState = -1;
			GameCanvas.showMessageThen(Strings.msgFifthWarn(), new Action() {
				@Override
				public void run() {
					GameScreen.confirmState = 3;
				}
			});
			return;
		case 3:
			// hp must equal exactly 100 to take this exit; a value stepping past 100 does
			// not trigger it. The other two exits fire when either unit's y exceeds
			// GameConfig.threshold.
			if ((UnitManager.getPlayerUnit().hp == 100)
					|| (UnitManager.units[1].y > GameConfig.threshold)
					|| (UnitManager.getPlayerUnit().y > GameConfig.threshold)) {
				GameScreen.confirmState = -1;
				GameCanvas.showMessageThen(Strings.msgFourthWarn(), new Action() {
					@Override
					public void run() {
						// Returning to 0 and unfreezing ends the sequence; the hud panel opens
						// after action 1 is sent.
						GameScreen.confirmState = 0;
						GameScreen.isFrozen = false;
						Client.getInstance().sendAction((byte) 1);
						GameCanvas.hudPanel.open();
					}
				});
			}
			break;
		}
	}

	/**
	 * Shown in free-camera mode (Camera.mode 0): the drag hint text plus four arrow images drawn
	 * with different transforms near the view edges.
	 */
	private void drawArrow(Painter painter) {
		TextRenderer.normalFont.drawText(painter, Strings.labelDragHint(),
				GameCanvas.screenOrientation, GameCanvas.colorDepth - 15, 2);
		// offset is 2 on frames 5–9 of every 10 and 0 otherwise, so the arrows nudge by 2 px twice
		// a second at 20 frames per second.
		int offset = GameCanvas.frameCounter % 10 > 4 ? 2 : 0;
		
		painter.drawImage(imgArrow, 0 + offset, GameCanvas.colorDepth,
				 Painter.flagFour | Painter.flagTwo, false);
		painter.drawTile(imgArrow, 0, 0, imgArrow.image.getWidth(),
				imgArrow.image.getHeight(), 2, GameCanvas.screenWidth - offset,
				GameCanvas.colorDepth, Painter.flagTwo | Painter.flagEight,
				false);
		painter.drawTile(imgArrow, 0, 0, imgArrow.image.getWidth(),
				imgArrow.image.getHeight(), 5, GameCanvas.screenOrientation,
				25 + offset, Painter.flagSixteen | Painter.flagOne, false);
		painter.drawTile(imgArrow, 0, 0, imgArrow.image.getWidth(),
				imgArrow.image.getHeight(), 6, GameCanvas.screenOrientation,
				GameCanvas.screenHeight - 30 - offset, Painter.flagThirtyTwo
						| Painter.flagOne, false);
	}

	// Seven fixed spawn points around (x, y) for the ring effect particles.
	public static int[][] ringPositions(int x, int y, int count) {
		// count must be at least 7 or the writes below go out of bounds; entries past index 6 stay
		// 0. For (100, 200) the top point is (100, 115) and the two side points are (90, 200) and
		// (110, 200).
		int[] dx = new int[count];
		int[] dy = new int[count];
		dx[6] = (x - 10);
		dy[6] = y;
		dx[5] = (x + 10);
		dy[5] = y;
		dx[4] = (x);
		dy[4] = (y - 35);
		dx[3] = x;
		dy[3] = (y - 70);
		dx[2] = (x - 30);
		dy[2] = (y - 70);
		dx[1] = (x + 30);
		dy[1] = (y - 70);
		dx[0] = x;
		dy[0] = (y - 85);
		return new int[][] { dx, dy };
	}
	/**
	 * Images arrive through callbacks, so each field stays null until its load completes; draw
	 * code guards powerBar, imgMove0, imgShootOff and imgPow0 for that reason. loadGameImages
	 * loads imgNut1–3, imgNutUp and imgNutDown again from another root, and whichever callback
	 * finishes last sets the field.
	 */
	public static void loadImages2() {
		ImageWrapper.loadAsync(ResourcePaths.xRoot + Painter.scale + "/gui/nut2.png", new Callback() {
			@Override
			public void onLoaded(Object result) {
				GameScreen.imgNut2 = new ImageWrapper((GameImage)result);
			}
		});
		ImageWrapper.loadAsync(ResourcePaths.xRoot + Painter.scale + "/gui/nut1.png", new Callback() {
			@Override
			public void onLoaded(Object result) {
				GameScreen.imgNut1 = new ImageWrapper((GameImage)result);
			}
		});
		ImageWrapper.loadAsync(ResourcePaths.xRoot + Painter.scale + "/gui/nut3.png", new Callback() {
			@Override
			public void onLoaded(Object result) {
				GameScreen.imgNut3 = new ImageWrapper((GameImage)result);
			}
		});
		ImageWrapper.loadAsync(ResourcePaths.xRoot + Painter.scale + "/gui/nut_up.png", new Callback() {
			@Override
			public void onLoaded(Object result) {
				GameScreen.imgNutUp = new ImageWrapper((GameImage)result);
			}
		});
		ImageWrapper.loadAsync(ResourcePaths.xRoot + Painter.scale + "/gui/nut_down.png", new Callback() {
			@Override
			public void onLoaded(Object result) {
				GameScreen.imgNutDown = new ImageWrapper((GameImage)result);
			}
		});
		// powerBar is cut into frames; drawPowerBar uses frames 0–3, and paint skips the whole bar
		// until this callback has run.
		ImageWrapper.loadAsync(ResourcePaths.xRoot + Painter.scale + "/gui/barMove.png", new Callback() {
			@Override
			public void onLoaded(Object result) {
				GameScreen.powerBar = new SpriteFrames((GameImage)result, 53,
						12);
			}
		});
		// loadGameImages also sets imgAngle, synchronously from the gui archive, so this callback
		// replaces that value when it arrives.
		ImageWrapper.loadAsync(ResourcePaths.xRoot + Painter.scale + "/gui/angle.png", new Callback() {
			@Override
			public void onLoaded(Object result) {
				GameScreen.imgAngle = new ImageWrapper((GameImage)result);
			}
		});
		ImageWrapper.loadAsync(ResourcePaths.xRoot + Painter.scale + "/gui/Button_move0.png", new Callback() {
			@Override
			public void onLoaded(Object result) {
				GameScreen.imgMove0 = new ImageWrapper((GameImage)result);
			}
		});
		ImageWrapper.loadAsync(ResourcePaths.xRoot + Painter.scale + "/gui/Button_move1.png", new Callback() {
			@Override
			public void onLoaded(Object result) {
				GameScreen.imgMove1 = new ImageWrapper((GameImage)result);
			}
		});
		ImageWrapper.loadAsync(ResourcePaths.xRoot + Painter.scale + "/gui/BUtton_shooting0.png", new Callback() {
			@Override
			public void onLoaded(Object result) {
				GameScreen.imgShootOff = new ImageWrapper((GameImage)result);
			}
		});
		ImageWrapper.loadAsync(ResourcePaths.xRoot + Painter.scale + "/gui/BUtton_shooting1.png", new Callback() {
			@Override
			public void onLoaded(Object result) {
				GameScreen.imgShootOn = new ImageWrapper((GameImage)result);
			}
		});
		// Button_pow0 is loaded twice, once into imgPowBtn and once into imgPow0; drawControls
		// draws imgPow0.
		ImageWrapper.loadAsync(ResourcePaths.xRoot + Painter.scale + "/gui/Button_pow0.png", new Callback() {
			@Override
			public void onLoaded(Object result) {
				GameScreen.imgPowBtn = new ImageWrapper((GameImage)result);
			}
		});
		ImageWrapper.loadAsync(ResourcePaths.xRoot + Painter.scale + "/gui/Button_pow0.png", new Callback() {
			@Override
			public void onLoaded(Object result) {
				GameScreen.imgPow0 = new ImageWrapper((GameImage)result);
			}
		});
		ImageWrapper.loadAsync(ResourcePaths.xRoot + Painter.scale + "/gui/Button_pow1.png", new Callback() {
			@Override
			public void onLoaded(Object result) {
				GameScreen.imgPow1 = new ImageWrapper((GameImage)result);
			}
		});
		// These two loads are synchronous. initCommands builds chatBtn from imgMsg, so this must
		// run before the first resetGame for the button to get its image.
		imgMenuBg = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/gui/menubg.png");
		imgMsg = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/gui/msg.png");
		loadGameImages();

		imgHelp = ImageWrapper.load("/cayThong.png");
	}

	/**
	 * Loads the shared GUI images. ResourceArchive.loadImage returns a wrapper at once, and its
	 * callback stores the image in MathUtil's cache under the given key. The whole body is one try
	 * block, so an exception skips every load after it and is only printed.
	 */
	public static void loadGameImages() {
		try {
			ResourceArchive rm = new ResourceArchive("res/" + AssetConfig.imageFolder + "gui");
			imgFighter = rm.loadImage("fighter.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "fighter");
				}
			});
			imgMode = rm.loadImage("mode.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "mode");
				}
			});
			imgLock2 = rm.loadImage("lock2.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "lock2");
				}
			});
			imgLock = rm.loadImage("lock.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "lock");
				}
			});
			imgTarget = rm.loadImage("hongTam.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "hongTam");
				}
			});
			imgPopupRound = rm.loadImage("popupRound.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "popupRound");
				}
			});
			imgItem = rm.loadImage("item.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "item");
				}
			});
			// imgFighterAlt reads the same fighter.png and caches it under the same "fighter" key
			// as imgFighter.
			imgFighterAlt = rm.loadImage("fighter.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "fighter");
				}
			});

			imgArrow = ImageWrapper.load("/arrow.png");

			imgLogo = ImageWrapper.load("/gui/logoGame.png");

			toggleImages[0] = rm.loadImage("on.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "on");
				}
			});
			toggleImages[1] = rm.loadImage("off.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "off");
				}
			});
			toggleImages[2] = rm.loadImage("r2.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "r2");
				}
			});
			toggleImages[3] = rm.loadImage("arrowup.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "arrowup");
				}
			});
			toggleImages[4] = rm.loadImage("tile1.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "tile1");
				}
			});
			imgQuanHam = rm.loadImage("quanham.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "quanham");
				}
			});

			imgCurMapPos = rm.loadImage("curMapPos.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "curMapPos");
				}
			});
			// Copies RoomScreen.highlightImage as it is at this moment; a later change there is
			// not seen here.
			imgMainLogo = RoomScreen.highlightImage;

			imgArrowRed = rm.loadImage("arrowRed.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "arrowRed");
				}
			});
			imgStat = rm.loadImage("stat.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "stat");
				}
			});

			imgTrs = rm.loadImage("trs.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "trs");
				}
			});

			imgIcon = rm.loadImage("icon.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "icon");
				}
			});

			imgAngle = rm.loadImage("angle.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "angle");
				}
			});

			// This callback is empty, so chat.png gets no cache entry.
			imgChat = rm.loadImage("chat.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
				}
			});

			imgTransparent = rm.loadImage("transparent.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "transparent");
				}
			});

			msgImages[0] = rm.loadImage("msg0.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "msg0");
				}
			});

			msgImages[1] = rm.loadImage("msg1.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "msg1");
				}
			});

			imgPlaceholder = rm.loadImage("logo_2.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "logo_2");
				}
			});

			imgArrowMenu = rm.loadImage("arrowMenu.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					MathUtil.cacheImage((GameImage) result, "arrowMenu");
				}
			});

			ImageWrapper.loadAsync(ResourcePaths.root + "/gui/nut2.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					GameScreen.imgNut2 = new ImageWrapper((GameImage) result);
					MathUtil.cacheImage((GameImage) result, "nut2");
				}
			});
			ImageWrapper.loadAsync(ResourcePaths.root + "/gui/nut1.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					GameScreen.imgNut1 = new ImageWrapper((GameImage) result);
					MathUtil.cacheImage((GameImage) result, "nut1");
				}
			});
			ImageWrapper.loadAsync(ResourcePaths.root + "/gui/nut3.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					GameScreen.imgNut3 = new ImageWrapper((GameImage) result);
					MathUtil.cacheImage((GameImage) result, "nut3");
				}
			});
			ImageWrapper.loadAsync(ResourcePaths.root + "/gui/nut_up.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					GameScreen.imgNutUp = new ImageWrapper((GameImage) result);
					MathUtil.cacheImage((GameImage) result, "nut_up");
				}
			});
			ImageWrapper.loadAsync(ResourcePaths.root + "/gui/nut_down.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					GameScreen.imgNutDown = new ImageWrapper((GameImage) result);
					MathUtil.cacheImage((GameImage) result, "nut_down");
				}
			});
			imgWind = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/gui/wind.png");
			imgWind2 = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/gui/wind2.png");
			imgWind3 = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/gui/wind3.png");

			// Only slots 10 and 12–15 of buttonImages are filled here, each when its load
			// completes.
			ImageWrapper.loadAsync(ResourcePaths.root + "/newGUI/normal.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					GameScreen.buttonImages[10] = new ImageWrapper((GameImage) result);
					MathUtil.log("Tao thanh cong button[Empty]");
				}
			});
			ImageWrapper.loadAsync(ResourcePaths.root + "/newGUI/big.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					GameScreen.buttonImages[14] = new ImageWrapper((GameImage) result);
					MathUtil.log("Tao thanh cong button[big]");
				}
			});
			ImageWrapper.loadAsync(ResourcePaths.root + "/newGUI/little.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					GameScreen.buttonImages[13] = new ImageWrapper((GameImage) result);
					MathUtil.log("Tao thanh cong button[little]");
				}
			});
			ImageWrapper.loadAsync(ResourcePaths.root + "/newGUI/small.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					GameScreen.buttonImages[12] = new ImageWrapper((GameImage) result);
					MathUtil.log("Tao thanh cong button[small]");
				}
			});
			ImageWrapper.loadAsync(ResourcePaths.root + "/newGUI/super_big.png", new Callback() {
				@Override
				public void onLoaded(Object result) {
					GameScreen.buttonImages[15] = new ImageWrapper((GameImage) result);
					MathUtil.log("Tao thanh cong button[super_big]");
				}
			});
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
	
	/**
	 * Works only in free-camera mode. A drag adds |delta| >> 4 to the velocity against the drag
	 * direction: dx = 40 gives velocityX -= 2, any |dx| below 16 adds 0, and |dx| ≤ 1 is ignored.
	 * The change accumulates with each move event.
	 */
	private void dragCamera(int x, int y, int index) {
		if (Camera.mode == 0) {
			int dx = x - GameCanvas.touchDownX[index];
			int dy = y - GameCanvas.touchDownY[index];
			if (dx > 1) {
				Camera.velocityX -= (Math.abs(dx) >> 4);
			} else if (dx < -1) {
				Camera.velocityX += (Math.abs(dx) >> 4);
			}
			if (dy > 1) {
				Camera.velocityY -= (Math.abs(dy) >> 4);
			} else if (dy < -1) {
				Camera.velocityY += (Math.abs(dy) >> 4);
			}
		}
	}

	public static void drawBag(Painter painter, int xRight, int yBottom) {
		// The background band is drawn only when GameCanvas.initialized is false, so the height
		// test inside always picks 36.
		if (!GameCanvas.initialized) {
			painter.setColor(16767817);
			painter.drawTexture(Camera.cameraX, yBottom - 1, GameCanvas.screenWidth,
					GameCanvas.initialized ? 43 : 36, false);
		}
		// In gameMode 7 the grid also receives itemUsedFlags, so it can show which slots are
		// usable.
		SpriteCell.drawGrid(painter, UnitManager.getPlayerUnit().itemSlots, selectedSlot, xRight, yBottom, GameCanvas.initialized,
				RoomScreen.gameMode == 7 ? itemUsedFlags : null);
		// Two hints at the bottom corners: anchor 0 starts at the left edge, and anchor 1 ends at
		// the right edge 5 px in.
		TextRenderer.normalFont.drawText(painter, Strings.labelLeftHint(), Camera.cameraX + 5,
				Camera.cameraY + GameCanvas.screenHeight - TextRenderer.smallFont.getHeight() - 4, 0);

		TextRenderer.normalFont.drawText(painter, Strings.labelRightHint(),
				Camera.cameraX + GameCanvas.screenWidth - 5, Camera.cameraY
						+ GameCanvas.screenHeight - TextRenderer.smallFont.getHeight() - 4, 1);
	}

	/**
	 * Draws the move bar, angle box and force bar in a row starting at (x, y). While doubleShot
	 * is set, a second force bar is stacked 12 px higher. Returns early until the powerBar image
	 * has loaded.
	 */
	public static void drawPowerBar(Painter painter, int x, int y) {
		if (powerBar == null) {
			return;
		}
		int positionY = y;
		int barWidth = powerBar.image.getFrameWidth() * 2 + 4
				+ imgAngle.getFrameWidth();
		// The bar block is 24 px per scale step high; frames are drawn on its lower line
		// (barHeight - 12).
		int barHeight = Painter.scale * 24;
		byte power1 = 0;
		if (UnitManager.getPlayerUnit().getState() == 3) {
			power1 = UnitManager.getPlayerUnit().force;
		}
		byte power2 = 0;
		if (UnitManager.getPlayerUnit().getState() == 3) {
			power2 = UnitManager.getPlayerUnit().force2;
		}
		int movePower = UnitManager.getPlayerUnit().moveSteps;
		if (Debug.isEnabled()) {
			painter.drawRectOutline(x, positionY, barWidth, barHeight, false);
		}
		int powerAnchor = Painter.flagSixteen | Painter.flagFour;
		powerBar.drawFrameAlpha(1, x, positionY + barHeight - 12, 0, powerAnchor,
				painter, false, false);
		painter
				.drawImageScaled(imgAngle, x + 2 + powerBar.image.getFrameWidth(),
						positionY + barHeight - 12, powerAnchor, false, false);
		// The angle is shown as an elevation for either facing: 120 is shown as 180 - 120 = 60,
		// and 45 is shown as 45.
		TextRenderer.shadowFont.drawTextFlagged(painter, "" + ((UnitManager.getPlayerUnit().angle < 90) ? UnitManager.getPlayerUnit().angle : (180 - UnitManager.getPlayerUnit().angle)), x + 2
				+ powerBar.image.getFrameWidth() + 5
				+ 5, positionY + barHeight - 12 + TextRenderer.shadowFont.getHeight() / 2 - 2,
				2, powerAnchor, false);
		powerBar
				.drawFrameAlpha(3, x + powerBar.image.getFrameWidth() + 2
						+ imgAngle.getFrameWidth() + 2, positionY + barHeight
						- 12, 0, powerAnchor, painter, false, false);
		int barX = x;
		int barY = positionY + barHeight - 12;
		// moveSteps counts movement used out of 60. A value of 15 gives (60 - 15) * 100 / 60 = 75
		// % remaining; values above 60 give a negative percent.
		int movePercent = (60 - movePower) * 100 / 60;
		powerBar.drawScaled(0, barX, barY, movePercent, 0, powerAnchor, painter, true,
				false);
		// force is out of 30 and is read only in state 3. A value of 15 gives 50 %; in any
		// other state the bar shows empty.
		powerBar.drawScaled(2, x + powerBar.image.getFrameWidth() + 2
				+ imgAngle.getFrameWidth() + 2, positionY + barHeight - 12,
				power1 * 100 / 30, 0, powerAnchor, painter, true, false);
		// lastForce marks the previous shot's force with a one-point mark lastForce * 49 / 30 + 10
		// px past the force bar's start: 30 gives 59 px, and 15 gives 34 px.
		if (UnitManager.getPlayerUnit().lastForce > 0) {
			int deltaAngle = UnitManager.getPlayerUnit().lastForce;
			painter.setColor(16482175);
			painter
					.drawLine(
							x
									+ 2
									+ powerBar.image.getFrameWidth()
									+ 2
									+ imgAngle.getFrameWidth()
									+ 2
									+ (deltaAngle * 49 / 30) + 10,
							positionY + barHeight - 12 - 2,
							x
									+ 2
									+ powerBar.image.getFrameWidth()
									+ 2
									+ imgAngle.getFrameWidth()
									+ 2
									+ (deltaAngle * 49 / 30) + 10, positionY
									+ barHeight - 12 - 2, false);
		}
		// With doubleShot the second force bar uses force2 (read only in state 3), 12 px above the
		// first.
		if (UnitManager.getPlayerUnit().doubleShot) {
			if (Camera.mode == 0) {
				return;
			}
			barX = x + powerBar.image.getFrameWidth() + 2
					+ imgAngle.getFrameWidth() + 2;
			barY = positionY + barHeight - 12 - 12;
			powerBar.drawFrameAlpha(3, barX, barY - 2, 0, powerAnchor, painter,
					false, false);
			powerBar.drawScaled(2, barX, barY - 2, power2 * 100 / 30, 0,
					powerAnchor, painter, true, false);
			if (UnitManager.getPlayerUnit().lastForce > 0) {
				int newX = UnitManager.getPlayerUnit().lastForce;
				painter.setColor(16482175);
				painter.drawLine(barX + 2 + (newX * 49 / 30) + 10, barY - 2,
						barX + 2 + (newX * 49 / 30) + 10, barY - 2, false);
			}
		}
	}

	/**
	 * Lays out and draws the on-screen pad on every paint. The move*, rotate*, shootX/Y and powerBtnX/Y
	 * fields written here are the hit areas used by checkHover, processItems and updateSlots.
	 * Those taps only line up with the buttons after a paint that reached this method, and they
	 * keep the last painted values.
	 */
	private void drawControls(Painter painter) {
		if ((imgMove0 == null) || (imgShootOff == null) || (imgPow0 == null)) {
			return;
		}
		// The pad is laid out from imgMove0's frame size, so all hit areas scale with that image.
		int ctrlWidth = imgMove0.getFrameWidth() * 3;
		int ctrlHeight = GameScreen.imgMove0.getFrameHeight() * 3;
		int ctrlTop = GameCanvas.screenHeight - ctrlHeight - 10;

		// The move buttons sit in a 3 × 3 grid of frame-sized cells with a 10 px left margin:
		// moveLeft middle-left, moveRight middle-right, rotateUp top-centre, rotateDown
		// bottom-centre. With 40 px frames the pad is 120 × 120 and moveRight sits at x = 90.
		moveLeftX = 10;
		moveLeftY = ctrlTop + ctrlHeight / 2 - GameScreen.imgMove0.getFrameHeight() / 2;
		moveRightX = imgMove0.getFrameWidth() * 2 + 10;
		moveRightY = ctrlTop + ctrlHeight / 2 - GameScreen.imgMove0.getFrameHeight() / 2;
		rotateUpX = GameScreen.imgMove0.getFrameWidth() + 10;
		rotateUpY = ctrlTop;
		rotateDownX = GameScreen.imgMove0.getFrameWidth() + 10;
		rotateDownY = ctrlTop + GameScreen.imgMove0.getFrameHeight() * 2;

		// Both sides use the frame width, so the shoot area is a square 20 px larger than the
		// image, 10 px in from the bottom-right corner.
		int shootWidth = imgShootOff.getFrameWidth() + 20;
		int shootHeight = imgShootOff.getFrameWidth() + 20;
		shootX = GameCanvas.screenWidth - shootWidth - 10;
		shootY = GameCanvas.screenHeight - shootHeight - 10;
		if (game.Debug.isEnabled()) {
			painter.setColor(0xFF0000);
			painter.drawRectOutline(shootX, shootY, shootWidth, shootHeight, false);
		}
		if ((imgShootOff != null) && (imgShootOn != null)) {
			ImageWrapper img;
			// A pressed button is drawn 2 px lower and to the right as feedback; the image itself
			// sits a quarter of its width inside the area.
			if (pressedShoot) {
				img = imgShootOn;
				painter.drawImageScaled(img, shootX + 2
						+ imgShootOn.getFrameWidth()/4, shootY + 2
						+ imgShootOn.getFrameWidth()/4, Painter.flagSixteen
						| Painter.flagFour, false, false);
			} else {
				img = imgShootOff;
				painter.drawImageScaled(img, shootX + imgShootOff.getFrameWidth()/4, shootY
						+ imgShootOff.getFrameWidth()/4, Painter.flagSixteen
						| Painter.flagFour, false, false);
			}
		}
		int powWidth = imgPow0.getFrameWidth() + 20;
		int powHeight = imgPow0.getFrameWidth() + 20;
		// The power area sits left of the shoot area with a 10 px gap. With an 800 px screen and
		// 60 px frames, powWidth is 80 and powerBtnX = 800 - 80 - 80 - 20 = 620.
		powerBtnX = GameCanvas.screenWidth - powWidth - powWidth - 10 - 10;
		powerBtnY = GameCanvas.screenHeight - powHeight - 10;
		if (game.Debug.isEnabled()) {
			painter.setColor(0xFF0000);
			painter.drawRectOutline(powerBtnX, powerBtnY, powWidth, powHeight, false);
		}
		ImageWrapper img2;
		ImageWrapper img31 = imgPow0;
		if (img31 != null && imgPow1 != null) {
			if (pressedPower) {
				img2 = imgPow1;
				painter.drawImageScaled(img2, powerBtnX + 2
						+ imgPow1.getFrameWidth()/4, powerBtnY + 2
						+ imgPow1.getFrameWidth()/4, Painter.flagSixteen
						| Painter.flagFour, false, false);
				// displayPower * 100 / 100 is just displayPower; it is the height of the imgPow0
				// strip drawn over imgPow1 as a charge gauge.
				int chargeProgress = UnitManager.getPlayerUnit().displayPower * 100 / 100;
				painter.drawTileFlipped(img31, 0, 0, img31.getWidth(),
						chargeProgress, 0, powerBtnX + 2 + imgPow0.getFrameWidth()/4,
						powerBtnY + 2 + imgPow0.getFrameWidth()/4, Painter.flagSixteen | Painter.flagFour,
						false, false);
			} else {
				img2 = imgPow1;
				painter.drawImageScaled(img2, powerBtnX + imgPow1.getFrameWidth()/4,
						powerBtnY + imgPow1.getFrameWidth()/4, Painter.flagSixteen
								| Painter.flagFour, false, false);
				int chargeProgress = UnitManager.getPlayerUnit().displayPower * 100 / 100;
				painter.drawTileFlipped(img31, 0, 0, img31.getWidth(),
						chargeProgress, 0, powerBtnX + imgPow0.getFrameWidth()/4,
						powerBtnY + imgPow0.getFrameWidth()/4, Painter.flagSixteen | Painter.flagFour,
						false, false);
			}
		}
		if (game.Debug.isEnabled()) {
			painter.setColor(0xFF0000);
			painter.drawRectOutline(10, ctrlTop, ctrlWidth, ctrlHeight, false);
		}
		if (imgMove0 != null) {
			ImageWrapper dirImg;
			int dirX;
			int dirY;
			// Each direction button switches to imgMove1 and shifts 2 px while its pressed flag is
			// set; the numbers passed after the coordinates pick each button's transform.
			if (pressedLeft) {
				dirImg = imgMove1;
				dirX = moveLeftX + 2;
				dirY = moveLeftY + 2;
			} else {
				dirImg = imgMove0;
				dirX = moveLeftX;
				dirY = moveLeftY;
			}
			painter.drawScaled(dirImg, dirX, dirY, 5, Painter.flagSixteen | Painter.flagFour,
					false, false);
			if (pressedRight) {
				dirImg = imgMove1;
				dirX = moveRightX + 2;
				dirY = moveRightY + 2;
			} else {
				dirImg = imgMove0;
				dirX = moveRightX;
				dirY = moveRightY;
			}
			painter.drawScaled(dirImg, dirX, dirY, 6, Painter.flagSixteen | Painter.flagFour,
					false, false);
			if (pressedRotateUp) {
				dirImg = imgMove1;
				dirX = rotateUpX + 2;
				dirY = rotateUpY + 2;
			} else {
				dirImg = imgMove0;
				dirX = rotateUpX;
				dirY = rotateUpY;
			}
			painter.drawScaled(dirImg, dirX, dirY, 3, Painter.flagSixteen | Painter.flagFour,
					false, false);
			if (pressedRotateDown) {
				dirImg = imgMove1;
				dirX = rotateDownX + 2;
				dirY = rotateDownY + 2;
			} else {
				dirImg = imgMove0;
				dirX = rotateDownX;
				dirY = rotateDownY;
			}
			painter.drawImageScaled(dirImg, dirX, dirY, Painter.flagSixteen
					| Painter.flagFour, false, false);
			game.Debug.isEnabled();
		}
	}

	/**
	 * Common tail of every unit-state change in this class. It adds 2 seconds to the
	 * countdown, resets the idle counter and requests a repaint. ScreenSync.state is raised only
	 * when this screen is the one on display.
	 */
	public static void endTurn() {
		CountdownTimer.secondsLeft += 2;
		GameCanvas.idleTicks = 0;
		GameCanvas.needsRepaint = true;
		if (GameCanvas.currentScene == GameCanvas.playerSession) {
			ScreenSync.state = 1;
		}
	}

	/**
	 * y is negated before angleOf because screen y grows downward. windPower is the vector length
	 * via MathUtil.sqrt; drawWind shows both values.
	 */
	public static void setWind(int x, int y) {
		windX = x;
		windY = y;
		// For x = 3, y = 4 the length is 5, and the angle is taken with the y axis turned to point
		// up.
		windAngle = (MathUtil.normalizeAngle(MathUtil.angleOf(x, -y)));
		windPower = (MathUtil.sqrt(windX * windX + windY * windY));
	}

	public void setPlayerActive(byte playerIndex, byte flag) {
		// flag 1 unfreezes the unit; any other value freezes it. isSkipTurn follows only the local
		// player's unit.
		if (flag == 1) {
			UnitManager.units[playerIndex].frozen = false;
			if (playerIndex == currentPlayerIndex) {
				isSkipTurn = false;
			}
		} else {
			UnitManager.units[playerIndex].frozen = true;
			if (playerIndex == currentPlayerIndex) {
				isSkipTurn = true;
			}
		}
		endTurn();
	}

	public void setPlayerVisible(byte playerIndex, byte flag) {
		// The flag is inverted: 1 hides the unit and any other value shows it. paint draws
		// Particle.markerImage over visible units.
		if (flag == 1) {
			UnitManager.units[playerIndex].visible = false;
		} else {
			UnitManager.units[playerIndex].visible = true;
		}
		endTurn();
	}

	public void stopPlayer(byte playerIndex) {
		// Clears the unit's flying state and brings the camera back onto it.
		UnitManager.units[playerIndex].flying = false;
		camera.focusEntity(playerIndex);
		endTurn();
	}

	public void markPlayerReady(byte playerIndex) {
		UnitManager.units[playerIndex].dead2 = true;
		endTurn();
	}

	public void unmarkPlayer(byte playerIndex) {
		UnitManager.units[playerIndex].canShoot = false;
		camera.focusEntity(playerIndex);
		endTurn();
	}

	/**
	 * The head message slides in from the right: rate counts ticks since it appeared (capped at
	 * 10), and x = screenWidth >> rate. With width 800, the first tick draws at 803, the third at
	 * 203 and the tenth onward at 3.
	 */
	public void drawMessage(Painter painter) {
		if (messageQueue.size() == 0) {
			return;
		}
		String txt = (String) messageQueue.elementAt(0);
		int rate = msgDisplayTime - msgRemain;
		if (rate > 10) {
			rate = 10;
		}
		int w = GameCanvas.screenWidth;
		for (int i = 0; i < rate; i++) {
			w >>= 1;
		}
		TextRenderer.normalFont.drawText(painter, txt, w + 3,
				GameCanvas.screenHeight - 14, 0);
	}

	public void drawStatus(Painter painter) {
		// The reward line is drawn only together with a result banner and follows msgScrollY as
		// update raises it.
		if (!statusText.equals("")) {
			TextRenderer.titleFont.drawText(painter, statusText,
					MapPanel.screenWidth / 2, 80, Painter.flagOne | Painter.flagTwo);
			TextRenderer.normalFont.drawText(painter, Strings.labelReward()
					+ ": " + pendingValue + Strings.unitSuffix(), MapPanel.screenWidth / 2,
					msgScrollY, Painter.flagOne | Painter.flagTwo);
		}
		if (showGain) {
			TextRenderer.normalFont.drawText(painter, "+" + gainValue + Strings.unitSuffix(),
					UnitManager.units[gainPlayerIndex].x, gainTimer,
					Painter.flagOne | Painter.flagTwo);
		}
	}

	public void drawWind(Painter painter) {
		// Hidden in free-camera mode.
		if (Camera.mode == 0) {
			return;
		}
		int xOffset = GameCanvas.screenWidth / 2;
		int yOffset = 22;
		painter.drawImageScaled(imgWind, xOffset, yOffset, 3, true, false);
		blinkCounter = (!blinkDir ? blinkCounter + 1
				: blinkCounter - 1);
		if (blinkCounter > 5) {
			blinkDir = true;
		}
		if (blinkCounter < 0) {
			blinkDir = false;
		}
		painter.drawImageScaled(imgWind2, ScreenLayout.scaledWidth / 2,
				yOffset, 3, true, false);
		// The pointer is placed along windAngle: cos and sin are scaled by 13 and shifted right 10
		// bits, and y is subtracted because screen y grows downward. No pointer is drawn when
		// there is no wind.
		if (windPower != 0) {
			int xAng = MathUtil.cos(MathUtil.normalizeAngle(windAngle)) * 13
					>> 10;
			int yAng = MathUtil.sin(MathUtil.normalizeAngle(windAngle)) * 13
					>> 10;
			painter.drawImageScaled(imgWind3,
					ScreenLayout.scaledWidth / 2 + 2 + xAng, yOffset - yAng,
					Painter.flagTwo | Painter.flagOne, true, false);
		}
		TextRenderer.normalFont.drawText(painter, "" + windPower, ScreenLayout.scaledWidth / 2, 15, 3);
		TextRenderer.normalFont.drawText(painter, Strings.labelWindDirection() + ": " + windAngle, ScreenLayout.scaledWidth / 2,
				45, 2);
	}

	/**
	 * Calls exitGame and resumeSession at once. The leaving message shows for up to 10000 ms, and
	 * its follow-up message logs out when dismissed.
	 */
	public void returnToMenu() {
		Client.getInstance().exitGame();

		GameCanvas.showTimedMessage(Strings.msgLeaving(), 10000L, new Action() {
			@Override
			public void run() {
				GameCanvas.showMessageThen(Strings.msgLeaveDone(), new Action() {
					@Override
					public void run() {
						ServerEventHandler.getInstance().logout();
					}
				});
			}
		});

		Client.getInstance().resumeSession();
		drawBorder = true;
	}


	/**
	 * Looks for the first effect whose startX equals id, marks it active, spawns effect 57 at its
	 * position and returns without endTurn. endTurn runs only when no effect matches.
	 */
	public void removeEffect(int id) {
		for (int i = 0; i < effectList.size(); i++) {
			Particle e = effectList.elementAt(i);
			if (e.startX != id) {
				continue;
			}
			e.active = true;
			worldMap.spawnEffect(e.x, e.y, (byte) 57, 9);
			return;
		}
		endTurn();
	}

	public void setPendingCommand(String text, int x, int y, Item callback) {
		hasPendingCommand = true;
		pendingText = text;
		pendingX = x;
		pendingY = y;
		pendingCallback = callback;
	}
	/**
	 * Called at the end of every resetGame. items is cleared first so the three HUD buttons are
	 * not added twice. specialItem is rebuilt here too; openMenu adds it to the pause menu and
	 * updateSlots runs it from the power button.
	 */
	public void initCommands() {
		MathUtil.log("======> init command");
		specialItem = new MenuItem(Strings.labelSpecial(), new Action() {
			@Override
			public void run() {
				// Sends command 100 and sets specialUsed. That flag hides this entry in
				// openMenu and blocks the power-button shortcut until it is cleared again.
				Client.getInstance().sendCommand((byte) 100);
				UnitManager.getActiveUnit().specialUsed = true;
				UnitManager.getActiveUnit().currentItem = 100;
				UnitManager.getActiveUnit().displayPower = 0;
				UnitManager.getActiveUnit().targetPower = 0;
				UnitManager.getActiveUnit().itemUsed = true;
				isInputLocked = false;
				inputLockTime = Platform.currentTimeMillis() + 300L;
			}
		});
		items.clear();
		// Three HUD buttons: menu at (5, 5), camera at the top right 25 px from the edge, chat at
		// (60, 5). updateSlots also opens the menu for any tap in the top-left 50 × 50 square.
		menuOpenBtn = new MenuButton(MapPanel.menuIcon, new Point(5, 5), 50);
		menuOpenBtn.setAction(new Action() {
			@Override
			public void run() {
				openMenu();
			}
		});
		cameraBtn = new MenuButton(MapPanel.cameraIcon, new Point(
				GameCanvas.screenWidth - 25, 5), 50);
		cameraBtn.setAction(new Action() {
			@Override
			public void run() {
				// In free-camera mode the button recentres on the first bullet in flight, or on
				// the active unit when nothing is in flight. Otherwise it switches to free mode,
				// except during an Enemy unit's turn.
				if (Camera.mode == 0) {
					if ((ShotController.shooting)
							&& (shotController.bullets.size() > 0)) {
						camera
								.focusOnTarget(shotController.bullets
										.elementAt(0));
					} else {
							camera
							.focusEntity(UnitManager.activeIndex);
					}
				} else if (!(UnitManager.getActiveUnit() instanceof Enemy)) {
					Camera.mode = 0;
					MapPanel.resetInput();
				}
			}
		});
		chatBtn = new MenuButton(imgMsg, new Point(60, 5),
				60);
		chatBtn.setAction(new Action() {
			@Override
			public void run() {
				isChatPending = true;
				inputField.openEditor();
			}
		});
		items.add(menuOpenBtn);
		items.add(cameraBtn);
		items.add(chatBtn);
	}

	/**
	 * Rebuilds per-round state. initState must run before allocateUnits, shotController.clearState and
	 * loadUnits, because it replaces playerManager, shotController and the other managers with new
	 * instances. initCommands runs last. x, y and type describe the units given to loadUnits. flag
	 * sets the countdown's starting seconds, and a non-zero pendingBonus shows a money line.
	 */
	public void resetGame(byte team, byte flag, short[] x, short[] y,
			short[] type, int pendingBonus) {
		showHighlight = false;
		selectIndex1 = -1;
		selectIndex2 = -1;
		selectIndex3 = -1;
		showMsg = false;
		statusText = "";
		// Each round starts with three skips and the view flipped.
		skipCount = 3;
		isFlipped = true;
		
		// In the plain mode (2) the map is not reset and the overlay is hidden; 0 and 1 turn the
		// overlay on only if it is not active yet.
		if (graphicsQuality != 2) {
			worldMap.resetMap();
		}
		switch (graphicsQuality) {
		case 2:
			Overlay.hide();
			break;
		case 0:
		case 1:
			if (!Overlay.active) {
				Overlay.active = true;
				Overlay.show();
			}
			break;
		}

		initState();
		playerManager.allocateUnits();
		// No turn yet: a turn left from the last match would end the first one (CountdownTimer.stop).
		playerManager.setActiveIndex((byte) -1);
		

		Player.inputLocked = false;

		shotController.clearState();
		particleList = new Vector<>();
		effectList = new Vector<>();
		
		if (pendingBonus != 0) {
			GameCanvas.playerSession.setPendingCommand("+" + pendingBonus + Strings.suffixMoney(),
					GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 50, null);
		}

		countdown.setInitialSeconds(flag);
		snow = null;
		// Snow is created only outside the plain mode: overlay mode 2 uses init(0), and mode 10
		// uses init(1) with a per-map ground offset for maps 34, 35, 38 and 39.
		if ((graphicsQuality != 2) && (Overlay.overlayMode == 2)) {
			snow = new SnowEffect();
			snow.init(0);
		}

		if ((graphicsQuality != 2) && (Overlay.overlayMode == 10)) {
			snow = new SnowEffect();
			if (GameConfig.mapId == 34) {
				snow.groundOffset = 35;
			}
			if (GameConfig.mapId == 35) {
				snow.groundOffset = 30;
			}
			if (GameConfig.mapId == 38) {
				snow.groundOffset = 80;
			}
			if (GameConfig.mapId == 39) {
				snow.groundOffset = 0;
			}
			snow.init(1);
		}
		// Units exist only after loadUnits, so they are unfrozen afterwards; null seats are
		// skipped.
		playerManager.loadUnits(x, y, type);
		for (int i = 0; i < UnitManager.units.length; i++) {
			if (UnitManager.units[i] != null) {
				UnitManager.units[i].frozen = false;
			}
		}
		isSkipTurn = false;
		Bullet.lifeTime = 200;

		initCommands();
	}

	/**
	 * The training (or offline) start on map mapId: unit i is iconCache.players' entry i, whose turn
	 * becomes ids[i], at (xs[i], ys[i]) with the hp of the own player record; other seats stay empty.
	 */
	public void setupMatch(byte mode, byte mapId, short[] ids, short[] xs, short[] ys, int bonus) {
		// Seats beyond ids.length keep x = -1 with y and hp 0. ids, xs and ys must each have at
		// most 8 entries and the same length, or the loop fails.
		GameConfig.mapId = mapId;
		UnitManager.maxUnits = 8;
		short[] x = {-1, -1, -1, -1, -1, -1, -1, -1};
		short[] y = new short[8];
		short[] hp = new short[8];
		for (int i = 0; i < ids.length; i++) {
			GameCanvas.iconCache.players.elementAt(i).turn = ids[i];
			x[i] = xs[i];
			y[i] = ys[i];
			hp[i] = (short) Prefs.currentScene.hp;
		}
		// The hp array is passed as resetGame's type argument, and flag 0 sets the countdown's
		// starting seconds.
		resetGame(mode, (byte) 0, x, y, hp, bonus);
	}

	/**
	 * Replaces every per-round manager, so any reference kept from the previous round is left
	 * pointing at the old objects. The chat field sits above the bottom label, and when
	 * GameCanvas.initialized is true it also sits above the button row.
	 */
	public void initState() {
		worldMap = new GameConfig();
		playerManager = new UnitManager();
		camera = new Camera();
		shotController = new ShotController();
		effectPool = new Renderer();
		countdown = new CountdownTimer();

		inputField = new TextField();
		inputField.left = 2;
		inputField.top = (GameCanvas.screenHeight - MapPanel.labelHeight - 25);
		if (GameCanvas.initialized) {
			inputField.top = (GameCanvas.screenHeight - MapPanel.buttonHeight - MapPanel.labelHeight);
		}
		inputField.width = (GameCanvas.screenWidth - 4);
		inputField.height = (MapPanel.labelHeight + 2);
		inputField.setEnabled(true);
		inputField.suffix = "Tfield ====> Gamescr";
		label = "GameScr screen!";
	}

	public void releaseResources() {
		worldMap.prepare();
		effectPool.release();
		System.gc();
	}

	/**
	 * The bag grid has 4 columns of 40 px cells in a 170 × 90 area, with index = row * 4 + column.
	 * A tap 85 px right of and 45 px below the grid corner gives 1 * 4 + 2 = 6. The first tap on a
	 * slot selects it; a second tap with doubleTapPending uses it.
	 */
	public void handleItemClick(int x, int y, int pointer) {
		int itemColumns = UnitManager.getPlayerUnit().itemSlots.length;
		int gridX = GameCanvas.screenOrientation - 80;
		int gridY = GameCanvas.colorDepth - 33;
		if (GameCanvas.isPointerInRect(gridX, gridY, 170, 90, pointer)) {
			int nIndex = (y - gridY) / 40 * 4
					+ (x - gridX) / 40;
			// Indexes past 7 (from the rightmost strip of the area) are ignored.
			if ((nIndex >= 0) && (nIndex <= 7)) {
				if (nIndex != selectedSlot) {
					selectedSlot = nIndex;
				} else if (GameCanvas.doubleTapPending) {
					int[] itemList = UnitManager.getPlayerUnit().itemSlots;
					// While frozen, the item is used with the true flag and skips the checks
					// below. Item id 0 also adds 30 to units[0].hp, which runConfirmFlow
					// compares to 100.
					if (isFrozen) {
						MapPanel.resetInput();
						UnitManager.getPlayerUnit()
								.useItem(itemList[selectedSlot], true,
										selectedSlot);
						if (itemList[selectedSlot] == 0) {
							UnitManager.units[0].hp += 30;
						}
						isItemMenuOpen = false;
						itemMenuTime = Platform.currentTimeMillis() + 300L;
					} else {
						MathUtil.log("itemList: " + itemList.length);
						for (int i = 0; i < itemList.length; i++) {
							MathUtil.log("itemList: " + i + "_value_" + itemList[i]);
						}
						MathUtil.log("index/idItem/ItemUsed: " + selectedSlot + "/" + itemList[selectedSlot]+"/" + UnitManager.getPlayerUnit().currentItem);
						// Refuses the item when currentItem is already set or the slot holds -1
						// or -2. The bag closes without a cooldown stamp.
						if ((UnitManager.getPlayerUnit().currentItem != -1)
								|| (itemList[selectedSlot] == -2)
								|| (itemList[selectedSlot] == -1)) {
							isItemMenuOpen = false;
							return;
						}
						// The item is used only on the local player's turn, and in gameMode 7 only
						// if the slot's flag allows it. Otherwise the bag stays open.
						if (playerManager.isPlayerActive()) {
							if (RoomScreen.gameMode == 7) {
								if (itemUsedFlags[selectedSlot] != 0) {
									UnitManager.getPlayerUnit().useItem(
											itemList[selectedSlot], false, selectedSlot);
									isItemMenuOpen = false;
									itemMenuTime = Platform.currentTimeMillis() + 300L;
								}
							} else {
								UnitManager.getPlayerUnit().useItem(
										itemList[selectedSlot], false, selectedSlot);
								isItemMenuOpen = false;
								itemMenuTime = Platform.currentTimeMillis() + 300L;
							}
						}
						MapPanel.resetInput();
					}
				}
			}
		}
		// Taps outside a larger 210 × 130 box around the grid close the bag and hold off input for
		// 550 ms.
		gridX -= 50;
		gridY -= 50;
		if ((!GameCanvas.isPointerInRect(gridX, gridY, 210, 130, pointer))
				&& (isItemMenuOpen)) {
			isItemMenuOpen = false;
			itemMenuTime = Platform.currentTimeMillis() + 550L;
		}
	}

	/**
	 * The match's result (direction 1 won, 2 lost, 0 drawn): clears queued chat, stores the action
	 * type and the reward, starts the reward line at mid-map and stops the countdown.
	 */
	public void setTurnMessage(byte direction, byte action, int reward) {
		// Pending chat is dropped so the result is not delayed behind it.
		messageQueue.removeAllElements();
		actionType = action;
		pendingValue = reward;
		msgScrollY = (MapPanel.screenHeight / 2);
		showMsg = true;
		countdown.stop();
		if (direction == 0) {
			statusText = Strings.drawnText();
			playerManager.finishDraw();
		} else if (UnitManager.units[currentPlayerIndex] != null) {
			boolean flag;
			if (direction == 1) {
				statusText = Strings.wonText();
				flag = UnitManager.units[currentPlayerIndex].teamA;
			} else {
				statusText = Strings.lostText();
				flag = !UnitManager.units[currentPlayerIndex].teamA;
			}
			// For any direction other than 1, flag is the negation of teamA, so this test
			// fails. setWinState is therefore reached only for direction 1.
			if (flag == UnitManager.units[currentPlayerIndex].teamA) {
				playerManager.setWinState(flag);
			}
		}
	}

	/**
	 * In gameMode 7 names come from the units; otherwise they come from the player icon cache. The
	 * display timer starts only if no message is running, so new lines queue behind the current
	 * one.
	 */
	public void addMessage(int id, String text) {
		if (RoomScreen.gameMode != 7) {
			messageQueue.addElement(GameCanvas.iconCache.nameOfPlayer(id) + ": " + text);
		} else {
			messageQueue.addElement(playerManager.getUnitName(id) + ": " + text);
		}
		if (msgRemain == 0) {
			msgRemain = msgDisplayTime;
		}
	}

	public void addFloatText(int id, String text, int type) {
		Tooltip ticker = new Tooltip();
		Player p = playerManager.findUnitByKey(id);
		if (p != null) {
			// The tooltip is placed at the unit's screen position, 30 px above it. Unknown ids are
			// ignored.
			ticker.show(type, p.x - Camera.cameraX, p.y
					- Camera.cameraY - 30, text);
			GameCanvas.updatables.addElement(ticker);
		}
	}

	/**
	 * Counts down the head message. When the count reaches 0 the head is removed, and the timer
	 * restarts if more lines wait.
	 */
	public void updateMessages() {
		if (msgRemain > 0) {
			msgRemain -=1;
			if (msgRemain == 0) {
				if (messageQueue.size() > 0) {
					messageQueue.removeElementAt(0);
				}
				if (messageQueue.size() > 0) {
					msgRemain = msgDisplayTime;
				}
			}
		}
	}

	@Override
	public void updateLogic() {
		super.updateLogic();
		worldMap.enter();
		camera.update();
		shotController.start();
	}

	@Override
	public void checkHoverInput(int x, int y, int pointer) {
		if (isItemMenuOpen) {
			return;
		}
		if (isInputLocked) {
			return;
		}
		if (Platform.currentTimeMillis() - itemMenuTime < 300L) {
			return;
		}
		if (Platform.currentTimeMillis() - inputLockTime < 300L) {
			return;
		}
		try {
			if ((playerManager.isPlayerActive())
					|| (!(UnitManager.units[UnitManager.activeIndex] instanceof Enemy))) {
				// With two or more pointers down, only pointer 1 is forwarded, and only in aim
				// mode.
				if (game.GameScreen.countPressedPointers() >= 2) {
					if ((Camera.mode == 1) && (pointer == 1)) {
						playerManager.secondPointerDragged(x, y, pointer);
					}
				} else {
					if (Camera.mode == 1) {
						playerManager.pointerDragged(x, y, pointer);
					}
					if (Camera.mode == 0) {
						dragCamera(x, y, pointer);
					}
				}
			}
		} catch (Exception localException) {}
		super.checkHoverInput(x, y, pointer);
	}

	@Override
	public void checkHover(int x, int y, int pointer) {
		if (isItemMenuOpen) {
			return;
		}
		if (isInputLocked) {
			return;
		}
		if (Platform.currentTimeMillis() - itemMenuTime < 300L) {
			return;
		}
		if (Platform.currentTimeMillis() - inputLockTime < 300L) {
			return;
		}
		if (Camera.mode == 1) {
			// In aim mode every held pointer also goes to the unit manager before the pad is
			// tested.
			playerManager.pointerHeld(x, y, pointer);
			// Pressed-state tests against the areas set by drawControls. The first match wins, in
			// the order left, right, rotate up, rotate down, shoot, and none apply unless the local
			// player is active.
			if ((GameCanvas.isPointerInRect(moveLeftX, moveLeftY, 0 + imgMove0.getFrameWidth(), 0
					+ imgMove0.getFrameHeight(), pointer))
					&& (playerManager.isPlayerActive())) {
				pressedLeft = true;
			} else if ((GameCanvas.isPointerInRect(moveRightX, moveRightY, 0 + imgMove0.getFrameWidth(), 0
					+ imgMove0.getFrameHeight(), pointer))
					&& (playerManager.isPlayerActive())) {
				pressedRight = true;
			} else if ((GameCanvas.isPointerInRect(rotateUpX, rotateUpY, 0 + imgMove0.getFrameWidth(), 0
					+ imgMove0.getFrameHeight(), pointer))
					&& (playerManager.isPlayerActive())) {
				pressedRotateUp = true;
			} else if ((GameCanvas.isPointerInRect(rotateDownX, rotateDownY, 0 + imgMove0.getFrameWidth(), 0
					+ imgMove0.getFrameHeight(), pointer))
					&& (playerManager.isPlayerActive())) {
				pressedRotateDown = true;
			} else if ((GameCanvas.isPointerInRect(shootX, shootY, imgShootOff.image
					.getWidth(), imgShootOff.image.getHeight(), pointer))
					&& (playerManager.isPlayerActive())) {
				pressedShoot = true;
			}
		}
	}

	@Override
	public void processItems(int x, int y, int pointer) {
		super.processItems(x, y, pointer);
		if (Camera.mode == 1) {
			if (Platform.currentTimeMillis() - itemMenuTime > 550L) {
				playerManager.pointerPressed(x, y, pointer);
			}
			if ((GameCanvas.isPointerInRect(moveLeftX, moveLeftY, 0 + imgMove0.getFrameWidth(), 0
					+ imgMove0.getFrameHeight(), pointer))
					&& (playerManager.isPlayerActive())) {
				pressedLeft = true;
			} else if ((GameCanvas.isPointerInRect(moveRightX, moveRightY, 0 + imgMove0.getFrameWidth(), 0
					+ imgMove0.getFrameHeight(), pointer))
					&& (playerManager.isPlayerActive())) {
				pressedRight = true;
			} else if ((GameCanvas.isPointerInRect(rotateUpX, rotateUpY, 0 + imgMove0.getFrameWidth(), 0
					+ imgMove0.getFrameHeight(), pointer))
					&& (playerManager.isPlayerActive())) {
				pressedRotateUp = true;
			} else if ((GameCanvas.isPointerInRect(rotateDownX, rotateDownY, 0 + imgMove0.getFrameWidth(), 0
					+ imgMove0.getFrameHeight(), pointer))
					&& (playerManager.isPlayerActive())) {
				pressedRotateDown = true;
			} else {
				// Shoot and power are tested independently, so one tap covering both areas presses
				// both.
				if ((GameCanvas.isPointerInRect(shootX, shootY, imgShootOff
						.getWidth(), imgShootOff.getHeight(), pointer))
						&& (playerManager.isPlayerActive())) {
					pressedShoot = true;
				}
				if ((GameCanvas.isPointerInRect(powerBtnX, powerBtnY, imgPow0
						.getFrameWidth() + 20, imgPow0.getFrameWidth() + 20, pointer))
						&& (playerManager.isPlayerActive())) {
					pressedPower = true;
				}
			}
		}
	}

	@Override
	public void updateSlots(int x, int y, int pointer) {
		super.updateSlots(x, y, pointer);
		pressedPower = false;
		pressedShoot = false;
		pressedRotateDown = false;
		pressedRotateUp = false;
		pressedRight = false;
		pressedLeft = false;
		if ((Camera.mode == 1) && (!isItemMenuOpen)) {
			playerManager.pointerReleased(x, y, pointer);
			// Releasing over the power area (frame-sized here) fires the special item as a
			// shortcut, under the same conditions openMenu uses to list it.
			if (GameCanvas.isPointerInRect(powerBtnX, powerBtnY,
					imgPow0.getFrameWidth(), imgPow0.getFrameHeight(),
					pointer)) {
				pressedPower = false;
				MathUtil.log("press power");
				if ((specialItem != null) && (playerManager.isPlayerActive())
						&& (UnitManager.getActiveUnit().fullPower)
						&& (!UnitManager.getActiveUnit().specialUsed)) {
					specialItem.getAction().run();
				}
			}
		}
		// With the bag open the release goes to handleItemClick after itemMenuTime is stamped 550
		// ms ahead, and the menu handling below is skipped.
		if (isItemMenuOpen) {
			if (!GameCanvas.isPointerInRect(x - 50, y - 50, 210, 130,
					pointer)) {
				itemMenuTime = Platform.currentTimeMillis() + 550L;
			} else {
				isItemMenuOpen = true;
				itemMenuTime = Platform.currentTimeMillis() + 550L;
				handleItemClick(x, y, pointer);
			}
			return;
		}
		ListMenu panel = GameCanvas.scrollPanel;
		if (panel.active) {
			panel.handleClick(x, y, pointer);
		} else if (GameCanvas.isPointerInRect(0, 0, 50, 50, pointer)) {
			openMenu();
		}
		// Keeps input locked for as long as the scroll panel stays open.
		isInputLocked = GameCanvas.scrollPanel.active;
	}

	@Override
	public void paint(Painter painter) {
		Camera.applyCamera(painter);
		// Plain mode draws a flat colour over the view instead of the map background.
		if (graphicsQuality != 2) {
			worldMap.drawBackground(painter);
		} else {
			painter.setColor(6483442);
			painter.drawTexture(Camera.cameraX, Camera.cameraY,
					GameCanvas.screenWidth, GameCanvas.screenHeight,
									false);
		}
		if (snow != null) {
			snow.renderSmall(painter);
		}
		worldMap.drawWorld(painter);
		for (int i = 0; i < speechBubbles.size(); i++) {
			((SpeechBubble) speechBubbles.elementAt(i)).draw(painter);
		}
		if (showHighlight) {
			TileRenderer.drawTiled(painter, Camera.cameraX, Camera.cameraY,
					MapPanel.screenWidth, MapPanel.screenHeight);
		}
		if (isSkipTurn) {
			painter.setColor(0xFFFFFF);
			painter
					.drawTexture(Camera.cameraX, Camera.cameraY,
							MapPanel.screenWidth, MapPanel.screenHeight, false);
		}
		for (int q = 0; q < effectList.size(); q++) {
			Particle t = effectList.elementAt(q);
			if (t != null) {
				t.draw(painter);
			}
		}
		playerManager.drawUnits(painter);
		// A marker image is drawn 12 px above each visible unit.
		for (int p = 0; p < UnitManager.units.length; p++) {
			if ((UnitManager.units[p] != null) && (UnitManager.units[p].visible)) {
				painter.drawImage(app.snow.Particle.markerImage,
						UnitManager.units[p].x,
						UnitManager.units[p].y - 12, 3, false);
			}
		}
		effectPool.render(painter);
		shotController.draw(painter);
		if (GameConfig.showOverlay) {
			worldMap.drawOverlay(painter);
		}
		for (int p = 0; p < particleList.size(); p++) {
			app.snow.Particle v2 = particleList.elementAt(p);
			v2.draw(painter);
		}
		if (snow != null) {
			snow.renderLarge(painter);
		}
		if (ringEffect) {
			painter.setColor(0xFFFFFF);
			painter.drawFill(Camera.cameraX
					+ (GameCanvas.screenWidth / 2) - ringY,
					Camera.cameraY
							+ (GameCanvas.screenWidth / 2) - ringY,
							ringRadius, ringRadius, 0, 360, false);
			// The ring grows 30 px in offset and 60 px in size per frame and stops once ringY
			// passes screenWidth + 100. With a 480 px screen, that happens on frame 20 (600 >
			// 580).
			ringY += 30;
			ringRadius += 60;
			if (ringY > GameCanvas.screenWidth + 100) {
				ringY = (ringRadius = 0);
				int[][] a = ringPositions(ringCenterX, ringCenterY, 7);
				for (int i = 0; i < 7; i++) {
					new app.snow.Particle(a[0][i], a[1][i], (byte) 7);
				}
				ringEffect = false;
			}
		}
		if (shakeSmall) {
			// Particles spawn on even counts only: shakeSmall makes 5 in 10 frames, shakeBig 15 in
			// 30, and shakeMid and shakeBomb 30 in 60 each.
			if (++shakeTimer % 2 == 0) {
				new app.snow.Particle(shakeBaseX + MathUtil.randomRange(-20, 20), shakeY
						+ MathUtil.randomRange(-20, 20), (byte) 8);
			}
			if (shakeTimer == 10) {
				shakeTimer = (0);
				shakeSmall = false;
			}
		}
		if (shakeBig) {
			if (++shakeTimer % 2 == 0) {
				new app.snow.Particle(bigShakeX + MathUtil.randomRange(-50, 50), bigShakeY
						+ MathUtil.randomRange(-50, 50), (byte) 14);
			}
			if (shakeTimer == 30) {
				shakeTimer = (0);
				shakeBig = false;
			}
		}
		if (shakeMid) {
			if (++shakeTimer % 2 == 0) {
				new app.snow.Particle(quakeX + MathUtil.randomRange(-50, 50), quakeY
						+ MathUtil.randomRange(-50, 50), (byte) 0);
			}
			if (shakeTimer == 60) {
				shakeTimer = (0);
				shakeMid = false;
			}
		}
		if (shakeBomb) {
			if (++shakeTimer % 2 == 0) {
				new app.snow.Particle(flashX + MathUtil.randomRange(-50, 50), flashY
						+ MathUtil.randomRange(-50, 50), (byte) 15);
			}
			if (shakeTimer == 60) {
				shakeTimer = (0);
				shakeBomb = false;
			}
		}
		Debug.isEnabled();
		// Camera shake mode 2 blinks a 10 px red border around the view in step with frameCount.
		if (Camera.shakeMode == 2) {
			boolean frame = frameCount / 2 % 2 == 0;
			if (frame) {
				painter.setColor(0xFF0000);
				painter.drawTexture(Camera.cameraX, Camera.cameraY, MapPanel.screenWidth,
						10, false);
				painter.drawTexture(Camera.cameraX, Camera.cameraY
						+ MapPanel.screenHeight - 10, MapPanel.screenWidth, 10, false);
				painter.drawTexture(Camera.cameraX, Camera.cameraY, 10,
						MapPanel.screenHeight, false);
				painter.drawTexture(Camera.cameraX + MapPanel.screenWidth
						- 10, Camera.cameraY, 10, MapPanel.screenHeight, false);
			}
		}
		if (!isFrozen) {
			countdown.draw(painter);
		}
		// The power bar is centred at the bottom of the view and shown only on the local player's
		// turn, in aim mode, with fewer than two pointers down, the bag closed and training not
		// finished.
		if (playerManager.isPlayerActive()
				&& (UnitManager.getActiveUnit() != null)
				&& (!isItemMenuOpen)
				&& (game.GameScreen.countPressedPointers() < 2)
				&& (powerBar != null)
				&& (Camera.mode != 0)
				&& (!Player.trainingDone)) {
			int width = powerBar.image.getFrameWidth() * 2
					+ imgAngle.getFrameWidth();
			int height = Painter.scale * 24;

			int x = Camera.cameraX + (MapPanel.screenWidth >> 1)
					- width / 2;
			int y = Camera.cameraY + GameCanvas.screenHeight
					- height - 10;

			drawPowerBar(painter, x, y);
		}
		int x;
		int y;
		// Each branch resets the painter offset, which takes drawing out of camera space; the
		// controls are drawn only when GameCanvas.initialized is true.
		if (!playerManager.isPlayerActive()) {
			painter.translate(-painter.getOffsetX(), -painter.getOffsetY());
		} else {
			if (GameCanvas.initialized) {
				painter.translate(-painter.getOffsetX(), -painter.getOffsetY());
				if ((!isItemMenuOpen) && (game.GameScreen.countPressedPointers() < 2)
						&& (Camera.mode != 0) && (!Player.trainingDone)) {
					drawControls(painter);
				}
			}
		}
		
		// With GameCanvas.initialized the bag is drawn in screen space under a titled frame;
		// otherwise it is drawn at camera-relative coordinates.
		if (isItemMenuOpen) {
			if (GameCanvas.initialized) {
				painter.translate(-painter.getOffsetX(), -painter
						.getOffsetY());
				MapPanel.drawTabFrame(painter, GameCanvas.colorDepth - 65, 4, 130, Strings.titleBag());
				x = GameCanvas.screenOrientation - 67;
				y = GameCanvas.colorDepth - 20;
			} else {
				x = Camera.cameraX + (GameCanvas.screenOrientation - 27);
				y = Camera.cameraY + GameCanvas.colorDepth;
			}
			drawBag(painter, x, y);
		}

		drawStatus(painter);

		if (UnitManager.getActiveUnit() != null) {
			String temp = UnitManager.getActiveUnit().playerName;
			y = GameCanvas.initialized ? 25 : 0;
			// The active unit's name is drawn uppercase at the top right, in highlightFont for
			// teamA and shadowFont otherwise; it is skipped for Enemy units.
			if ((temp != null) && (!(UnitManager.getActiveUnit() instanceof Enemy))) {
				(UnitManager.getActiveUnit().teamA ? TextRenderer.highlightFont
						: TextRenderer.shadowFont).drawText(painter,
						temp.toUpperCase(), MapPanel.screenWidth - 16, y + 22, 2);
			}
		}
		
		drawWind(painter);
		if (Camera.mode == 0) {
			drawArrow(painter);
		}
		ItemList dlg = GameCanvas.activeDialog;
		String dstr = inputField.getText();
		// Chat is sent from paint once the field holds non-blank text after the chat button was
		// used. During the cooldown the text is discarded instead of sent.
		if ((!MathUtil.isBlank(dstr)) && (isChatPending)) {
			isChatPending = false;
			if (msgCooldown == 0) {
				dstr = inputField.getText();
				Client.getInstance().sendChat(dstr);
				inputField.setText("");
				addMessage(Prefs.currentScene.turn, dstr);
				GameCanvas.playerSession.addFloatText(
						Prefs.currentScene.turn, dstr, 90);
				// The cooldown lasts as long as the current message's remaining display time.
				msgCooldown = msgRemain;
			} else {
				inputField.setText("");
			}
			MapPanel.resetInput();
		}
		drawMessage(painter);
		super.paint(painter);
	}

	@Override
	public void open() {
		super.open();
		MapPanel.drawBorder = false;
	}

	/**
	 * previousPanel is recorded before open runs.
	 */
	@Override
	public void openFrom(MapPanel source) {
		// Records the panel this screen was opened from.
		MapPanel.previousPanel = source;
		MapPanel.drawBorder = false;
		super.open();
	}

	@Override
	public void update() {
		if (isFrozen) {
			runConfirmFlow();
		}
		if (msgCooldown > 0) {
			msgCooldown -=1;
		}
		inputField.tick();
		updateMessages();
		shotController.update();
		playerManager.updateUnits();
		effectPool.update();
		camera.updateOffset();
		if (snow != null) {
			snow.update();
		}
		for (int i = 0; i < effectList.size(); i++) {
			Particle eff = effectList.elementAt(i);
			if (eff != null) {
				eff.update();
			}
		}
		for (int i = 0; i < particleList.size(); i++) {
			app.snow.Particle v2 = particleList.elementAt(i);
			v2.update();
		}
		countdown.tick();
		if (++frameCount > 10000) {
			frameCount = 0;
		}
		// The reward line rises one pixel per tick from mid-map; once it passes y = 50 it stops
		// and is parked at mid-map minus 15.
		if ((showMsg)
				&& (--msgScrollY < 50)) {
			showMsg = false;
			msgScrollY = (MapPanel.screenHeight / 2 - 15);
		}
		if ((showGain)
				&& (--gainTimer < UnitManager.units[gainPlayerIndex].y + 100)) {
			showGain = false;
		}
		// Every 10 ticks while bubbles exist, the first hidden bubble is made visible, so bubbles
		// appear one at a time.
		if ((speechBubbles.size() != 0) && (++effectTick == 10)) {
			for (int i = 0; i < speechBubbles.size(); i++) {
				if (!((SpeechBubble) speechBubbles.elementAt(i)).visible) {
					((SpeechBubble) speechBubbles.elementAt(i)).visible = (true);
					break;
				}
			}
			effectTick = (0);
		}
		for (int i = 0; i < speechBubbles.size(); i++) {
			((SpeechBubble) speechBubbles.elementAt(i)).update();
		}
	}

	public void showGainText(int amount, int team) {
		// The team is turned into a unit slot with indexOfSlotType; the line is added to the chat
		// queue, not drawn over the unit.
		if ((UnitManager.units[UnitManager.indexOfSlotType(team)] == null)
				|| (UnitManager.units == null)) {
			return;
		}
		// Positive amounts get a leading plus. Returns early when the
		// team's slot is empty.
		addMessage(team, (amount > 0 ? " +" : " ") + amount + Strings.unitSuffix());
	}

	public void addEffect(Particle eff) {
		// Adding an effect also runs endTurn, which extends the countdown by 2 seconds and
		// requests a repaint.
		effectList.addElement(eff);
		endTurn();
	}

}
