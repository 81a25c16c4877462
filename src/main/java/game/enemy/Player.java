/*
 * Runs one unit of a turn-based artillery match. Each unit holds its own position, aim angle, shot
 * charge, hp, state and animation frame, while the sprites and several input and animation flags
 * are static and shared by every unit. The touch handlers feed move, rotateUp, rotateDown and
 * chargeFire, and the charge ends in shoot() and sendShoot(), which report the shot through
 * Client. startShot, setHp and useItem with fromServer true apply results passed in from outside.
 * update() runs once per frame and handles hurt, stun and death timers, aim offsets, remote
 * walking, gravity, smoke and respawn, and paint() draws the body, texts and aim marker.
 * loadImages must run before any unit is built, because the constructor reads the aim image size
 * and the sprite table.
 */
package game.enemy;

import app.clan.GameScreen;
import app.clan.MapPanel;
import app.clan.RoomScreen;
import app.core.ImageWrapper;
import app.core.Painter;
import app.core.Platform;
import app.core.SoundManager;
import app.frame.GameConfig;
import app.frame.Overlay;
import app.shoot.Bullet;
import app.shoot.ShotController;
import app.snow.Camera;
import app.snow.Geometry;
import app.snow.Marker;
import app.snow.Particle;
import app.ui.GameCanvas;

import data.ItemBank;

import dialog.Client;

import game.Debug;
import game.map.Terrain;
import game.turn.TurnState;
import game.ui.MathUtil;
import game.ui.Rect;
import game.ui.ResourceArchive;
import game.ui.SpriteFrames;
import game.ui.TextRenderer;

public class Player {
    public static ImageWrapper bugGunSprite;
    public static ImageWrapper bugBodySprite;
    public static ImageWrapper bugLegSprite;
    /**
     * Target point of the most recently started shot. startShot overwrites it, so all units see
     * only the last value.
     */
    public static int strikeX;
    public static int strikeY;
    /**
     * Set by chargeFire once a fully charged shot fires. While it is true, pointerPressed,
     * pointerDragged and pointerHeld return at once; this class never clears it.
     */
    public static boolean inputLocked;
    /**
     * The constructor writes these from its spawn arguments, so they hold the spawn of the last
     * unit built, with startY 50 pixels above it.
     */
    public static int startX;
    public static int startY;
    public static boolean hitFlashOn;
    /**
     * While pending, each drawBody call by any non-skipped unit advances the shared hitFlashTimer.
     * The flash therefore clears after 10 such calls in total, not 10 frames per unit.
     */
    public static boolean hitFlashPending;
    /**
     * Set by shoot() and by startShot for the local active unit. Once set, the pointer handlers
     * stop registering aim, fire or movement touches.
     */
    public static boolean trainingDone;
    public static int hitFlashTimer;
    public static boolean switchActive;
    /**
     * Shared by drawArmBoss and drawBug, both of which step bobFrame. Drawing both in one frame
     * advances the cycle twice.
     */
    public static int bobOffset;
    public static ResourceArchive resourceArchive;
    public static int bobFrame;
    public static byte[] resourceBytes;
    static int spinOffset;
    /**
     * Aim marker image, taken from GameScreen.imgTarget in loadImages. The constructor reads its
     * width and height for the aim touch box.
     */
    static ImageWrapper playerSprite;
    public static int floatTimer;
    public static int floatOffset;
    public static ImageWrapper armSprite;
    public static ImageWrapper legSprite;
    public static ImageWrapper bodySprite;
    public static ImageWrapper bodyInjuredSprite;
    public static ImageWrapper khiCauSprite;
    public static ImageWrapper gunSprite;
    public static ImageWrapper bombSprite;
    public static ImageWrapper fan1Sprite;
    public static ImageWrapper fan2Sprite;
    public static ImageWrapper gunBigSprite;
    public static ImageWrapper mainGunSprite;
    public static ImageWrapper eyeSprite;
    public static ImageWrapper backFanSprite;
    public static ImageWrapper frontFanSprite;
    public static ImageWrapper injuredSprite;
    public static ImageWrapper diamondSprite;
    public static ImageWrapper maSprite;
    public static ImageWrapper ma2Sprite;
    public static ImageWrapper fireSprite;
    public static ImageWrapper ufoSprite;
    public static ImageWrapper ufoFireSprite;
    public static ImageWrapper spiderSprite;
    public static ImageWrapper unusedSprite;
    public static ImageWrapper fullBodySprite;
    public static ImageWrapper magentaSprite;
    public static ImageWrapper snowBody1Sprite;
    public static ImageWrapper snowBody2Sprite;
    public static ImageWrapper snowBody3Sprite;
    public static ImageWrapper snowBodyInjuredSprite;
    public static ImageWrapper snowFireSprite;
    public static ImageWrapper snowLegSprite;
    public static SpriteFrames snowArmFrames;
    public static SpriteFrames snowFireFrames;
    /**
     * Indexed by characterType. loadImages fills entries 0 to 15, 18, 21 and 27 to 29. The
     * constructor and drawPreview read spriteTable[type].image, so the entry for a type must be
     * loaded before either of them runs for it.
     */
    public static ImageWrapper[] spriteTable = new ImageWrapper[10000];
    // Minimum aiming angle per character type
    public static short[] aimLimitTable = {-45, -90, -45, 0, 20, -45, -45, 1, -45, -45, -45};
    /**
     * Copy of aimLimitTable. shoot() copies an entry back from here after every shot, so a change
     * made to aimLimitTable lasts only until that player's next shot.
     */
    public static short[] defaultAimLimitTable = {-45, -90, -45, 0, 20, -45, -45, 1, -45, -45, -45};
    /**
     * Read from Geometry.auraImage once, when the class initializes. Reassigning that field later
     * does not change this reference.
     */
    public static ImageWrapper auraSprite = Geometry.auraImage;

    int moneyChange;
    public boolean itemUsed;
    /**
     * drawDamageText draws the text at y minus this value and adds 1 per frame. setHp starts it at
     * 25, and the text hides once it passes 50, giving 26 drawn frames.
     */
    int damageTextOffset;
    public boolean specialItem;
    public String playerName;
    /**
     * Starts at 30 in addExp and rises by 1 per drawn frame until it passes 200, so the exp text
     * shows for 171 frames.
     */
    int expTextOffset;
    /**
     * Starts at 35 in addMoney and rises by 1 per drawn frame until it passes 200, so the money
     * text shows for 166 frames.
     */
    int moneyTextOffset;
    public int level;
    boolean healed;
    /**
     * Set when a touch lands on the shoot button. pointerReleased then calls releaseFire instead
     * of returning to idle, and clears this flag.
     */
    boolean firePressed;
    private int rotationDir;
    boolean aimTouched;
    public boolean justLanded;
    /**
     * Counts touches in the current gesture. The aim and fire buttons register only when this
     * reaches 1, and pointerDragged resets it when that pointer is released.
     */
    int touchCount;
    public boolean inMotion;
    /**
     * Phase flags of the lift carried out by updateLift. startLift sets descending, reaching the
     * target switches to ascending, and reaching the start height clears both.
     */
    boolean ascending;
    boolean descending;
    int markValue;
    /**
     * moveTo records the destination and the start point. moveStep heads for the destination and,
     * after wrapping past the world's right edge, aims again at the stored origin.
     */
    int moveTargetX;
    int moveTargetY;
    int moveOriginX;
    public int aimOffsetX;
    int moveOriginY;
    public int aimOffsetY;
    /**
     * Per-call displacement that velocity() returns in moveStep.
     */
    int stepX;
    /**
     * One counter shared by animateWalk, animateStun and updateHurt. Switching between them
     * carries the count over unless hurt() resets it.
     */
    int frameTimer;
    int stepY;
    /**
     * Cleared by startShot and set by moveStep when the unit snaps onto its move target.
     */
    boolean arrived;
    boolean pickedItem;
    /**
     * Set by moveStep on arrival: the first blocked pixel at or below the destination, or
     * worldHeight if none is found.
     */
    public int groundY;
    public boolean hasShot;
    public boolean frozen;
    int respawnTimer;
    int spareDelay;
    /**
     * Position that update() snaps the unit to after 200 frames of respawnPending, unless the unit
     * reaches it while walking first.
     */
    public int respawnX;
    public int respawnY;
    /**
     * While flying is set, applyGravity stops falling for a live unit and update() skips walking
     * toward the remote target.
     */
    public boolean flying;
    public boolean bossLanding;
    public boolean spareSwitch;
    public int spareCount;
    public int spareLevel;
    public boolean marked;
    public int spareScore;
    public ImageWrapper headIcon;
    /**
     * For bullet 43, startShot stores the first path index whose x lies within the last tenth of
     * the world width.
     */
    public int pathIndex;
    byte shotRepeat;
    /**
     * Outer index selects a path and inner index a point. startShot reads [i][0], and
     * updateMoveDirection reads [2][3].
     */
    public short[][] pathX;
    public byte targetPower;
    public short[][] pathY;
    private int aimTouchX;
    /**
     * Shown charge level. For the active unit, update() raises it by 2 per frame toward
     * targetPower and never lets it exceed targetPower.
     */
    public byte displayPower;
    public boolean spareMark;
    private int aimTouchY;
    /**
     * True only while targetPower equals 100, as set by setTargetPower. drawBody then plays the
     * aura animation behind a live unit whose characterType is below 11.
     */
    public boolean fullPower;
    /**
     * Counts only on even frames while no bullets are in flight and this unit is the current
     * player, and goes back to 0 on reaching 2.
     */
    public int turnBlinkTimer;
    public boolean invisible;
    /**
     * auraTimer advances auraFrame every second drawBody call, and auraFrame cycles 0 to 3 to pick
     * a 47-pixel row of auraSprite.
     */
    public int auraTimer;
    public boolean autoMoveDisabled;
    public boolean spareToggle;
    public int auraFrame;
    /**
     * Set by item 3 and cleared by die(). While set, move() steps 2 pixels instead of moveSpeed.
     */
    public boolean speedBoost;
    public int auraLoop;
    public boolean spareState;
    /**
     * While set, update() spawns smoke particles on even frames. After 20 frames it clears itself
     * and requests a camera reset.
     */
    public boolean smoking;
    public int smokeTimer;
    int expAmount;
    public boolean visible = true;
    public boolean spareFlag = false;
    public boolean superShot = false;
    int spareTick = 0;
    public int spareTimer = 0;
    /**
     * -1 means no item. useItem with fromServer true stores the item id, and shoot() swaps the
     * bullet type for most ids and sets this back to -1.
     */
    public int currentItem = -1;
    public int spareIndex = 0;
    /**
     * Charges of the last shot, recorded after sendShoot caps force at maxForce and before it
     * zeroes both charges.
     */
    public int lastForce = 0;
    public int lastForce2 = 0;
    /**
     * Walk budget of the local unit. move() counts a step per call, refuses once the count passes
     * 60, and gives back the step when a wall blocks it.
     */
    public int moveSteps = 0;
    public byte characterType = 0;
    /**
     * Double-shot phase flag. It is set once the first charge of a double shot is complete, and
     * from then on chargeFire and releaseFire work on force2.
     */
    public boolean secondShotReady = false;
    /**
     * Chosen in chargeFire from the bullet type and specialItem, and forced on by useItem for
     * character types 6 and 8. It makes releaseFire and chargeFire need two charges.
     */
    public boolean doubleShot = false;
    /**
     * Charge counters that chargeFire increments once per call. A single shot fires itself at
     * maxForce, and releaseFire fires early only when the charge is above 1.
     */
    public byte force = 0;
    public byte force2 = 0;
    int maxForce = 30;
    /**
     * Distance of the aim marker from the unit. update() turns it into aimOffsetX and aimOffsetY
     * along the current angle.
     */
    int gunLength = 30;
    /**
     * Aim in degrees. Facing right (direction 2) uses angles near 0, and facing left uses the
     * mirror 180 - angle, which is why move() flips angle when the facing changes.
     */
    public int angle = 0;
    int spareOffset = 0;
    int frame = 5;
    /**
     * move(0) decreases x and move(2) increases it, so 0 faces left and 2 faces right.
     */
    public int direction = 2;
    public int spareDirection = 2;
    int hurtDirection = 2;
    /**
     * Values set in this class: 0 idle, 1 walking, 2 after releaseFire, 3 charging, 4 shooting, 5
     * dead, 7 stunned, 8 hurt. setState never leaves 5.
     */
    protected byte state = 0;
    public int moveDirection = 1;
    public boolean canAct = false;
    boolean fellOut = false;
    String damageText = "";
    String expText = "";
    String moneyText = "";
    public byte bulletType = 0;
    /**
     * Accumulates gravity on each applyGravity call, so the fall speeds up by one pixel per frame
     * and resets to 0 on landing.
     */
    int fallDistance = 0;
    int gravity = 1;
    boolean respawnPending = false;
    /**
     * While dead, update() counts this down and spawns a death effect when it hits 0, then
     * restarts at 100, so an effect appears every 101 frames.
     */
    int deathEffectTimer = 100;
    boolean lifting = false;
    /**
     * Index into UnitManager.units of the unit being lifted; -1 until startLift sets it.
     */
    byte liftTarget = -1;
    boolean moving = false;
    boolean spareMode = false;
    int spareStep = 0;
    int spareRate = 1;
    int sparePhase = 0;
    boolean spareLock = false;
    public boolean spareEnabled = true;
    /**
     * Width in pixels of the filled part of the hp bar, out of a 25-pixel frame. setHp stores it,
     * and drawHpBar picks its color from it and caps it at 25.
     */
    public int hpBarValue = 25;
    boolean damageVisible = false;
    boolean expVisible = false;
    boolean moneyVisible = false;
    int damageAmount = 0;
    /**
     * Default walk speed in pixels per move() call; speedBoost raises the step to 2.
     */
    byte moveSpeed = 1;
    public int userId;
    /**
     * Slot number in the match. The constructor puts even slots on team A, and it is compared with
     * GameScreen.currentPlayerIndex to find the local unit.
     */
    byte index;
    public boolean remote;
    ItemBank avatar;
    public boolean teamA;
    public int avatarId;
    SpriteFrames frames;
    public boolean needsGravity;
    public boolean pendingGravity;
    public boolean reportLanding;
    public int x;
    public int y;
    int liftStartX;
    int liftStartY;
    /**
     * Last agreed position of the local unit. setSyncedPosition writes it only for the current
     * player, and restoreSyncedPosition moves x and y back to it.
     */
    public int syncedX;
    public int syncedY;
    /**
     * Position a remote unit walks toward in update(). Landing and climbing also write targetY for
     * every unit.
     */
    int targetX;
    int targetY;
    /**
     * x last sent with sendMove. pointerReleased sends a move only when x differs from it, and
     * startShot overwrites it with the shot origin.
     */
    short lastSentX;
    public int[] itemSlots;
    public int maxHp;
    public int hp;
    public boolean burning;
    /**
     * Size of the aim marker, used with aimTouchX and aimTouchY as the touch box for grabbing the
     * aim.
     */
    private int aimHeight;
    private int aimWidth;
    // Flags the match screen, the unit table and the countdown set and test
    public boolean pathDone;
    public boolean active;
    public boolean hitable;
    public boolean dead2;
    public boolean canShoot;
    public boolean specialUsed;
    public boolean canFall;
    public boolean ready;
    public int mapWidth;
    public boolean skipIcon;
    public int teamId;
    public static boolean drawAllowed;

    /**
     * The start angle comes from aimLimitTable, which has 11 entries. Types 11 and above therefore
     * start at 0, and for the rest the start is the limit mirrored to the unit's facing.
     */
    public Player(int userId, byte index, int x, int y, boolean remote, int direction, byte characterType,
            ItemBank avatar, int maxHp) {
        MathUtil.log("=====> Cplayer create " + characterType);
        this.userId = userId;
        this.index = index;
        this.remote = remote;
        this.direction = direction;
        this.characterType = characterType;
        this.avatar = avatar;
        respawnPending = false;
        // Facing right, a negative limit starts at 0, so type 1 (limit -90) starts at 0 and type 4
        // (limit 20) starts at 20. Facing left the start is 180 minus the limit: 160 for type 4
        // and 270 for type 1.
        if (characterType >= 11) {
            angle = 0;
        } else {
            int startAngle;
            if (direction == 2) {
                short[] limits = Player.aimLimitTable;
                startAngle = limits[characterType] < 0 ? 0 : limits[characterType];
            } else {
                startAngle = 180 - Player.aimLimitTable[characterType];
            }
            angle = startAngle;
        }
        teamA = index % 2 == 0;
        if (avatar != null) {
            // avatarId comes from the first avatar slot. The same slot id is passed to startShoot
            // in startShot.
            avatarId = avatar.slots[0].id;
        }
        // Frame width and height of each character sheet. Types 16, 17, 19, 20 and 22 to 29 get no
        // SpriteFrames, so frames stays null for them and drawing has to take another path.
        if (characterType == 3) {
            frames = new SpriteFrames(spriteTable[characterType].image, 30, 32);
        } else if (characterType == 6) {
            frames = new SpriteFrames(spriteTable[characterType].image, 29, 24);
        } else if (characterType == 7) {
            frames = new SpriteFrames(spriteTable[characterType].image, 32, 32);
        } else if (characterType == 11) {
            frames = new SpriteFrames(spriteTable[characterType].image, 18, 19);
        } else if (characterType == 12) {
            frames = new SpriteFrames(spriteTable[characterType].image, 30, 28);
        } else if (characterType == 14) {
            frames = new SpriteFrames(spriteTable[characterType].image, 24, 30);
        } else if (characterType == 13) {
            frames = new SpriteFrames(spriteTable[characterType].image, 15, 15);
        } else if (characterType == 15) {
            frames = new SpriteFrames(spriteTable[characterType].image, 35, 40);
        } else if (characterType == 9) {
            frames = new SpriteFrames(spriteTable[characterType].image, 24, 24);
        } else if (characterType == 10) {
            frames = new SpriteFrames(spriteTable[characterType].image, 32, 32);
        } else if (characterType != 16) {
            if (characterType == 18) {
                frames = new SpriteFrames(spriteTable[characterType].image, 21, 20);
            } else if (characterType != 17 && characterType != 19) {
                if (characterType == 21) {
                    frames = new SpriteFrames(spriteTable[characterType].image, 12, 12);
                } else if (characterType != 20 && characterType != 22 && characterType != 23 && characterType != 24
                        && characterType != 25 && characterType != 26 && characterType != 27
                        && characterType != 28 && characterType != 29) {
                    frames = new SpriteFrames(spriteTable[characterType].image, 24, 24);
                }
            }
        }
        // Starts in the air so the first update() calls applyGravity and lets the unit fall onto
        // the terrain below its spawn point.
        needsGravity = true;
        pendingGravity = false;
        reportLanding = true;
        this.x = x;
        this.y = y;
        startX = x;
        startY = y - 50;
        liftStartX = x;
        liftStartY = y;
        syncedX = x;
        syncedY = y;
        targetX = x;
        targetY = y;
        lastSentX = (short) x;
        currentItem = -1;
        // One entry per item slot. The local useItem call writes -1 into a used slot.
        itemSlots = new int[RoomScreen.slotCount2];
        this.maxHp = maxHp;
        hp = maxHp;
        burning = false;
        // Reads the aim image, so loadImages must already have set playerSprite.
        aimHeight = playerSprite.image.getHeight();
        aimWidth = playerSprite.image.getWidth();
    }

    public static void drawFloatingSprite(Painter painter, int x, int y) {
        // floatTimer runs 0 to 19. During 11 of those 20 frames (values 0 to 10) the sprite is
        // drawn 1 pixel higher.
        if (++floatTimer == 20) {
            floatTimer = 0;
        }
        if (floatTimer <= 10) {
            floatOffset = -1;
        } else {
            floatOffset = 0;
        }
        painter.drawImage(khiCauSprite, x, y + floatOffset, 33, false);
    }

    public static void drawArmBoss(Painter painter, int x, int y) {
        // bobFrame and bobOffset are shared with drawBug. Each call advances the same 10-frame
        // cycle: the body drops 1 pixel at frame 5 and returns at frame 0.
        if (++bobFrame == 10) {
            bobFrame = 0;
        }
        int currentFrame = bobFrame;
        if (currentFrame == 5) {
            bobOffset = 1;
        }
        if (currentFrame == 0) {
            bobOffset = 0;
        }
        // Drawn back to front: the legs without bob, the rear arm 20 pixels left, the body, then
        // the front arm. Every part above the legs is shifted by bobOffset.
        painter.drawImage(legSprite, x, y, Painter.flagOne | Painter.flagThirtyTwo, false);
        int anchor = Painter.flagOne | Painter.flagThirtyTwo;
        spinOffset = -20;
        painter.drawTile(armSprite, 0, 0, 35, 40, 0, x - 20, y - 22 + bobOffset, anchor, false);
        painter.drawImage(bodySprite, x - 1, y - 10 + bobOffset, Painter.flagOne | Painter.flagThirtyTwo, false);
        painter.drawTile(armSprite, 0, 0, 35, 40, 0, x, y - 20 + bobOffset, anchor, false);
    }

    public static void drawBug(Painter painter, int x, int y) {
        if (++bobFrame == 10) {
            bobFrame = 0;
        }
        int currentFrame = bobFrame;
        if (currentFrame == 5) {
            bobOffset = 1;
        }
        if (currentFrame == 0) {
            bobOffset = 0;
        }
        int bodyX = x + 4;
        int bodyY = y - 10;
        int bob = bobOffset;
        // The body is drawn 4 pixels right of and 10 above the anchor and bobs, the legs stay at
        // the anchor, and the gun tile, which starts at row 15 of its sheet, bobs 15 pixels up and
        // left.
        painter.drawTile(bugBodySprite, 0, 0, 42, 30, 2, bodyX, bodyY + bob, Painter.flagOne | Painter.flagThirtyTwo, false);
        painter.drawTile(bugLegSprite, 0, 0, 44, 25, 2, x, y, Painter.flagOne | Painter.flagThirtyTwo, false);
        painter.drawTile(bugGunSprite, 0, 15, 15, 15, 0, x - 15, y - 15 + bob, Painter.flagOne | Painter.flagThirtyTwo, false);
    }

    private void drawAim(Painter painter) {
        // Enemy units have no player aim marker. For the rest, the marker sits at aimOffsetX and
        // aimOffsetY from the unit, 11 pixels higher, and update() computes those offsets from
        // angle and gunLength.
        if (this instanceof Enemy) {
            return;
        }
        painter.drawImage(playerSprite, x + aimOffsetX, y - aimOffsetY - 11, Painter.flagThirtyTwo | Painter.flagOne, false);
        if (Debug.isEnabled()) {
            String text = "a " + angle;
            TextRenderer.smallFont.drawText(painter, text, x + aimOffsetX + 5, y - aimOffsetY - 11 + 5, 2, false);
            // aimTouchX and aimTouchY, which the pointer handlers test for grabbing the aim,
            // change only inside this Debug branch.
            aimTouchX = x - aimOffsetX;
            aimTouchY = y + (aimOffsetY + 11);
        }
    }

    public static void drawMa(Painter painter, int variant, int x, int y) {
        // variant 0 draws maSprite and any other value draws ma2Sprite, both as a 35 by 32 tile.
        painter.drawTile(variant == 0 ? maSprite : ma2Sprite, 0, 0, 35, 32, 0, x, y, 33, false);
    }

    private void drawBody(Painter painter) {
        // The aura tile steps every second call. With auraFrame 3, the next step wraps it to 0 and
        // the source row goes from 141 back to 0.
        if (this.state != 5 && characterType < 11 && fullPower) {
            if (++auraTimer == 2) {
                auraTimer = 0;
                if (++this.auraFrame > 3) {
                    this.auraFrame = 0;
                    auraLoop = 0;
                }
            }
            painter.drawTile(auraSprite, 0, this.auraFrame * 47, 41, 47, 0, this.x, this.y, 33, false);
        }
        int currentDirection = this.direction;
        byte currentState = this.state;
        // During state 8 the body faces hurtDirection, the side the hit came from, instead of the
        // unit's own facing.
        int drawDirection = currentState == 8 ? hurtDirection : currentDirection;
        byte type = characterType;
        // Types 15, 16, 17, 19, 21 and 22 return here, and 23 and 24 skip the block below. For
        // them no body, head icon, hit-flash timing, burn particles or turn blink happen in this
        // method.
        if (type == 15) {
            return;
        }
        if (type == 16) {
            return;
        }
        if (type == 17) {
            return;
        }
        if (type == 19) {
            return;
        }
        if (type == 21) {
            return;
        }
        if (type == 22) {
            return;
        }
        if (type != 23 && type != 24) {
            byte mode = RoomScreen.gameMode;
            // In mode 7 a dead unit or one with hp 0 skips the body but still gets the head icon
            // and the timers below.
            if (mode != 7 || mode == 7 && currentState != 5 && hp != 0) {
                ItemBank currentAvatar = avatar;
                if (currentAvatar != null) {
                    currentAvatar.drawAll(painter, drawDirection, frame, this.x, this.y);
                    // The marker sits 5 pixels on the facing side. Facing left it is drawn
                    // unmirrored, and otherwise it is mirrored with transform 2 and the opposite
                    // anchor.
                    if (Marker.enabled) {
                        int anchor;
                        int offsetX;
                        int transform;
                        if (this.direction == 0) {
                            anchor = Painter.flagTwo | Painter.flagFour;
                            offsetX = 5;
                            transform = 0;
                        } else {
                            anchor = Painter.flagTwo | Painter.flagEight;
                            offsetX = -5;
                            transform = 2;
                        }
                        painter.drawFlipped(Particle.markerImage, this.x + offsetX, this.y - 20, transform, anchor,
                                false);
                    }
                } else {
                    frames.drawFrame(frame, this.x, this.y, drawDirection, 33, painter);
                }
            }
            ImageWrapper icon = this.headIcon;
            if (icon != null && GameScreen.showIcons) {
                painter.drawImage(icon, this.x, this.y - 47, 33, false);
            }
            if (hitFlashPending && ++hitFlashTimer == 10) {
                hitFlashTimer = 0;
                hitFlashOn = false;
                hitFlashPending = false;
            }
            // A burning unit emits a flame particle every fifth frame, within 10 pixels sideways
            // and from 20 above to 2 below its feet.
            if (burning && GameCanvas.frameCounter % 5 == 0) {
                new Particle(MathUtil.randomRange(this.x - 10, this.x + 10), MathUtil.randomRange(this.y - 20, this.y + 2),
                        (byte) 10);
            }
            if (GameScreen.shotController.bullets.size() == 0 && index == GameScreen.currentPlayerIndex
                    && GameCanvas.frameCounter % 2 == 0 && ++turnBlinkTimer == 2) {
                turnBlinkTimer = 0;
            }
        }
    }

    /**
     * The tile height comes from the type. Types 3 and 7 use 32, type 12 uses 28, type 14 uses 30
     * with frame forced to 0, type 10 uses 22, and the rest use 24. For example, type 12 at frame
     * 2 reads the tile at y 56.
     */
    public static void drawPreview(int type, int frame, int x, int y, int direction, ItemBank avatar, Painter painter) {
        int frameHeight = 32;
        int defaultHeight = type == 3 ? 32 : 24;
        if (type != 7) {
            frameHeight = defaultHeight;
        }
        if (type == 12) {
            frameHeight = 28;
        }
        int transform = 0;
        if (type == 14) {
            frameHeight = 30;
            frame = 0;
        }
        if (type == 10) {
            frameHeight = 22;
        }
        // These types are built from separate part sprites, so each is drawn by its own helper and
        // not cut from spriteTable.
        if (type == 13) {
            drawBug(painter, x, y);
            return;
        }
        if (type == 15) {
            drawArmBoss(painter, x, y);
            return;
        }
        if (type == 16) {
            drawUfo(painter, x, y);
            return;
        }
        if (type == 17) {
            drawFloatingSprite(painter, x, y);
            return;
        }
        if (type == 22) {
            drawSpider(painter, x, y);
            return;
        }
        if (type == 25) {
            drawMa(painter, 0, x, y);
            return;
        }
        if (type == 26) {
            drawMa(painter, 1, x, y);
            return;
        }
        if (type == 27) {
            drawSnowMan(painter, x, y);
            return;
        }
        if (avatar != null) {
            avatar.drawAll(painter, direction, frame, x, y);
            if (Marker.enabled) {
                int anchor;
                int offsetX;
                if (direction == 0) {
                    anchor = Painter.flagTwo | Painter.flagFour;
                    offsetX = 5;
                } else {
                    anchor = Painter.flagTwo | Painter.flagEight;
                    offsetX = -5;
                    transform = 2;
                }
                painter.drawFlipped(Particle.markerImage, offsetX + x, y - 20, transform, anchor, false);
            }
        } else {
            // Without an avatar, the tile is cut from the full-width sheet for the type. direction
            // is passed as the tile transform, so the sheet must hold the frames stacked
            // vertically.
            ImageWrapper[] table = spriteTable;
            painter.drawTile(table[type], 0, frame * frameHeight, table[type].image.getWidth(), frameHeight,
                    direction, x, y, Painter.flagOne | Painter.flagThirtyTwo, false);
        }
    }

    public static void drawSnowMan(Painter painter, int x, int y) {
        // On screens shorter than 480 pixels the snowman is shifted 27 pixels down.
        int offset = GameCanvas.screenHeight < 480 ? 27 : 0;
        painter.drawFlipped(fullBodySprite, x, y + offset, 0, 33, false);
    }

    public static void drawSpider(Painter painter, int x, int y) {
        // Two tiles from one sheet: one drawn with transform 1 at the anchor shifted one pixel
        // right, and one with transform 0 drawn 22 pixels higher.
        painter.setColor(8026746);
        painter.drawTile(spiderSprite, 0, 0, 41, 22, 1, x + 1, y, 33, false);
        painter.drawTile(spiderSprite, 0, 0, 41, 22, 0, x, y - 22, 33, false);
    }

    public static void drawUfo(Painter painter, int x, int y) {
        painter.drawTile(ufoSprite, 0, 0, 51, 46, 0, x, y, 33, false);
        // The flame uses row 0 on every third frame and row 11 on the other two, which gives a
        // flicker.
        if (GameCanvas.frameCounter % 3 == 0) {
            painter.drawTile(ufoFireSprite, 0, 0, 16, 11, 0, x, y - 5, 17, false);
        } else {
            painter.drawTile(ufoFireSprite, 0, 11, 16, 11, 0, x, y - 5, 17, false);
        }
    }

    /**
     * resourceBytes must be set and GameScreen.imgTarget loaded before this runs. Any exception
     * stops loading at that point, so every sprite after it stays null, and the exception is only
     * printed.
     */
    public static void loadImages() {
        try {
            resourceArchive = new ResourceArchive(resourceBytes);
            // GameScreen.imgTarget must be loaded already; otherwise playerSprite is null and the
            // constructor's size read fails.
            playerSprite = GameScreen.imgTarget;
            spriteTable[0] = resourceArchive.getImage("yellowP.png");
            spriteTable[1] = resourceArchive.getImage("cuteGirl.png");
            spriteTable[2] = resourceArchive.getImage("greenP.png");
            spriteTable[3] = resourceArchive.getImage("conKhiP.png");
            spriteTable[4] = resourceArchive.getImage("rocketer.png");
            spriteTable[5] = resourceArchive.getImage("robot.png");
            spriteTable[6] = resourceArchive.getImage("ga.png");
            spriteTable[7] = resourceArchive.getImage("tazz.png");
            spriteTable[8] = resourceArchive.getImage("apache.png");
            spriteTable[9] = resourceArchive.getImage("cowg.png");
            spriteTable[10] = resourceArchive.getImage("magenta.png");
            spriteTable[11] = resourceArchive.getImage("bosssmall.png");
            spriteTable[12] = resourceArchive.getImage("bossbig.png");
            bugGunSprite = resourceArchive.getImage("bug_gun.png");
            bugBodySprite = resourceArchive.getImage("bug_body.png");
            bugLegSprite = resourceArchive.getImage("bug_leg.png");
            fireSprite = resourceArchive.getImage("fire.png");
            armSprite = resourceArchive.getImage("arm.png");
            legSprite = resourceArchive.getImage("leg.png");
            bodySprite = resourceArchive.getImage("body.png");
            bodyInjuredSprite = resourceArchive.getImage("body_injured.png");
            spriteTable[14] = resourceArchive.getImage("bossrobot.png");
            ufoSprite = resourceArchive.getImage("UFO.png");
            ufoFireSprite = resourceArchive.getImage("UFOFire.png");
            khiCauSprite = resourceArchive.getImage("khicau.png");
            gunSprite = resourceArchive.getImage("gun.png");
            bombSprite = resourceArchive.getImage("bomb.png");
            fan1Sprite = resourceArchive.getImage("fan1.png");
            fan2Sprite = resourceArchive.getImage("fan2.png");
            gunBigSprite = resourceArchive.getImage("gunbig.png");
            mainGunSprite = resourceArchive.getImage("mainGun.png");
            eyeSprite = resourceArchive.getImage("eye.png");
            maSprite = resourceArchive.getImage("ma.png");
            ma2Sprite = resourceArchive.getImage("ma2.png");
            backFanSprite = resourceArchive.getImage("back_fan.png");
            frontFanSprite = resourceArchive.getImage("front_fan.png");
            injuredSprite = resourceArchive.getImage("injured.png");
            spiderSprite = resourceArchive.getImage("spider.png");
            diamondSprite = resourceArchive.getImage("diamond.png");
            magentaSprite = resourceArchive.getImage("magenta.png");
            // These entries reuse part sprites, so the constructor finds a sheet for types 13, 15,
            // 18 and 21 even though those bosses are drawn from parts.
            spriteTable[18] = resourceArchive.getImage("mainGun.png");
            spriteTable[21] = eyeSprite;
            spriteTable[13] = bugGunSprite;
            spriteTable[15] = armSprite;
            snowBody1Sprite = ImageWrapper.load("/Boss/SnowMan/body1.png");
            snowBody2Sprite = ImageWrapper.load("/Boss/SnowMan/body2.png");
            snowBody3Sprite = ImageWrapper.load("/Boss/SnowMan/body3.png");
            snowBodyInjuredSprite = ImageWrapper.load("/Boss/SnowMan/body_injured3.png");
            snowFireSprite = ImageWrapper.load("/Boss/SnowMan/snowman_fire_bum.png");
            snowLegSprite = ImageWrapper.load("/Boss/SnowMan/leg.png");
            snowArmFrames = new SpriteFrames(ImageWrapper.load("/Boss/SnowMan/arm.png").image, 80, 96);
            snowFireFrames = new SpriteFrames(ImageWrapper.load("/Boss/SnowMan/snowman_fire_bum.png").image, 32, 32);
            fullBodySprite = ImageWrapper.load("/Boss/SnowMan/fullBody.png");
            // Types 27 to 29 share one picture but each entry gets its own load call.
            spriteTable[27] = ImageWrapper.load("/Boss/SnowMan/fullBody.png");
            spriteTable[28] = ImageWrapper.load("/Boss/SnowMan/fullBody.png");
            spriteTable[29] = ImageWrapper.load("/Boss/SnowMan/fullBody.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The archive is dropped after loading, whether or not an exception stopped it, so any
        // later image lookup has to load the archive again.
        resourceArchive = null;
    }

    public void move(int newDirection) {
        // An idle, post-shot or hurt unit switches to walking with frame 4, the first walk frame.
        // A dead unit stays in state 5 because setState refuses to leave it, so it never reaches
        // the walking branch.
        byte currentState = this.state;
        int depth = 4;
        if (currentState == 0 || currentState == 2 || currentState == 8) {
            setState((byte) 1);
            frame = 4;
        }
        byte movingState = this.state;
        // While charging (state 3) the facing cannot change. Otherwise, turning around mirrors the
        // aim: angle 30 facing right becomes 150 after move(0).
        if (movingState != 3) {
            if (newDirection == 0 ? this.direction != 0 : newDirection == 2 && this.direction != 2) {
                angle = 180 - angle;
            }
            this.direction = newDirection;
        }
        // A frozen unit can still turn around but does not step.
        if (frozen) {
            return;
        }
        if (movingState == 1) {
            if (!inMotion) {
                inMotion = true;
            }
            // Walking picks up map items only while no effects are running.
            if (Terrain.itemsEnabled && GameScreen.effectList.size() == 0) {
                Terrain.pickUp(this.x, this.y, (byte) 0);
            }
            byte speed = moveSpeed;
            if (speedBoost) {
                speed = 2;
            }
            // Only the local unit spends the walk budget. Remote units move freely toward their
            // target.
            if (!this.remote) {
                int steps = moveSteps;
                if (steps > 60) {
                    return;
                }
                moveSteps = steps + 1;
            }
            animateWalk();
            if (newDirection == 0) {
                this.x = this.x - speed;
            } else if (newDirection == 2) {
                this.x = this.x + speed;
            }
            needsGravity = true;
            // Something solid 5 pixels above the feet counts as a wall. The step is undone, a
            // local step is refunded, and needsGravity stays false for this call.
            if (GameScreen.worldMap.isBlocked(this.x, this.y - 5)) {
                boolean isRemote = this.remote;
                if (!isRemote) {
                    moveSteps--;
                }
                needsGravity = false;
                // Blocked by terrain: step back
                if (newDirection == 0) {
                    this.x = this.x + speed;
                } else if (newDirection == 2) {
                    this.x = this.x - speed;
                }
                // A remote unit pushed back exactly onto targetX takes targetY directly, so it
                // cannot stay stuck at the wrong height beside a wall.
                if (isRemote && this.x == targetX) {
                    int target = targetY;
                    if (this.y != target) {
                        this.y = target;
                    }
                }
            } else {
                // Climb small slopes
                for (; depth >= 0; depth--) {
                    if (GameScreen.worldMap.isBlocked(this.x, this.y - depth)) {
                        needsGravity = false;
                        targetY = this.y -= depth;
                    }
                }
            }
        }
    }

    public void pointerPressed(int pointerX, int pointerY, int pointer) {
        if (inputLocked) {
            return;
        }
        if (GameCanvas.activeDialog != null) {
            return;
        }
        // Touches in the strip from shootY - 10 to the bottom of the screen are ignored here.
        if (GameCanvas.isPointerInRect(0, GameScreen.shootY - 10, GameCanvas.screenWidth, GameCanvas.screenHeight,
                pointer)) {
            return;
        }
        if (GameCanvas.gameOverlay.shown) {
            return;
        }
        if (!GameCanvas.inputEnabled) {
            return;
        }
        // Aim and fire touches count only for a live, grounded unit that has not yet shot this
        // turn.
        if (state != 5 && !needsGravity) {
            if (trainingDone) {
                return;
            }
            if (++touchCount == 1) {
                if (GameCanvas.isPointerInRect(aimTouchX, aimTouchY, aimWidth, aimHeight, pointer)) {
                    aimTouched = true;
                }
                if (GameCanvas.isPointerInRect(GameScreen.shootX, GameScreen.shootY, 50, 50, 0)) {
                    firePressed = true;
                }
            }
        }
    }

    public void pointerDragged(int pointerX, int pointerY, int pointer) {
        if (inputLocked) {
            return;
        }
        if (GameCanvas.activeDialog != null) {
            return;
        }
        if (state != 5 && !needsGravity) {
            // When this pointer has been released, the gesture is over: the aim grab and touch
            // count reset so the next press is treated as a first touch again.
            if (GameCanvas.pointerReleased[pointer]) {
                aimTouched = false;
                touchCount = 0;
            }
            if (trainingDone) {
                return;
            }
            if (!GameCanvas.gameOverlay.shown) {
                if (GameCanvas.isPointerInRect(aimTouchX, aimTouchY, aimWidth, aimHeight, pointer)) {
                    aimTouched = true;
                }
                if (GameCanvas.isPointerInRect(GameScreen.shootX - 0, GameScreen.shootY - 0,
                        GameScreen.imgShootOff.getWidth() + 20, GameScreen.imgShootOff.getHeight() + 20, pointer)) {
                    firePressed = true;
                }
                // Checked in priority order: the move buttons return first, then the held fire
                // button charges and returns. Rotation is reached only when neither matched and
                // fire was not pressed.
                if (GameCanvas.isPointerInRect(GameScreen.moveLeftX, GameScreen.moveLeftY,
                        GameScreen.imgMove0.getFrameWidth() + 0, GameScreen.imgMove0.getFrameHeight() + 0, pointer)
                        && GameScreen.playerManager.isPlayerActive()) {
                    move(0);
                    return;
                }
                if (GameCanvas.isPointerInRect(GameScreen.moveRightX, GameScreen.moveRightY,
                        GameScreen.imgMove0.getFrameWidth() + 0, GameScreen.imgMove0.getFrameHeight() + 0, pointer)
                        && GameScreen.playerManager.isPlayerActive()) {
                    move(2);
                    return;
                }
                if (firePressed && GameCanvas.isPointerInRect(GameScreen.shootX - 0, GameScreen.shootY - 0,
                        GameScreen.imgShootOff.getWidth() + 20, GameScreen.imgShootOff.getWidth() + 20, pointer)
                        && !needsGravity) {
                    if (GameScreen.playerManager.isPlayerActive()) {
                        chargeFire();
                    }
                    return;
                }
                // Rotation is blocked until Overlay.unlockTime has passed, and during a drag it
                // turns 3 degrees per call.
                if (!firePressed && Platform.currentTimeMillis() > Overlay.unlockTime) {
                    if (GameCanvas.isPointerInRect(GameScreen.rotateUpX, GameScreen.rotateUpY,
                            GameScreen.imgMove0.getFrameWidth(), GameScreen.imgMove0.getFrameHeight(), pointer)
                            && GameScreen.playerManager.isPlayerActive()) {
                        rotateUp(3);
                    }
                    if (GameCanvas.isPointerInRect(GameScreen.rotateDownX, GameScreen.rotateDownY,
                            GameScreen.imgMove0.getFrameWidth(), GameScreen.imgMove0.getFrameWidth(), pointer)
                            && GameScreen.playerManager.isPlayerActive()) {
                        rotateDown(3);
                    }
                }
            }
        }
    }

    public void pointerHeld(int pointerX, int pointerY, int pointer) {
        // Same first-touch logic as pointerPressed, but it also runs for a dead unit when the
        // player manager is inactive. Rotation here turns 1 degree per call, a finer step than in
        // pointerDragged.
        if (this instanceof Enemy) {
            return;
        }
        if (inputLocked) {
            return;
        }
        if (GameCanvas.activeDialog != null) {
            return;
        }
        if (GameScreen.playerManager.isPlayerActive() && state == 5) {
            return;
        }
        if (trainingDone) {
            return;
        }
        if (!GameCanvas.gameOverlay.shown) {
            if (!GameCanvas.inputEnabled) {
                return;
            }
            if (++touchCount == 1) {
                if (GameCanvas.isPointerInRect(aimTouchX, aimTouchY, aimWidth, aimHeight, pointer)) {
                    aimTouched = true;
                }
                if (GameCanvas.isPointerInRect(GameScreen.shootX - 15, GameScreen.shootY - 15, 50, 50, pointer)) {
                    firePressed = true;
                }
            }
            if (GameCanvas.isPointerInRect(GameScreen.rotateUpX, GameScreen.rotateUpY, GameScreen.imgMove0.getFrameWidth(),
                    GameScreen.imgMove0.getFrameHeight(), pointer) && GameScreen.playerManager.isPlayerActive()) {
                rotateUp(1);
            }
            if (GameCanvas.isPointerInRect(GameScreen.rotateDownX, GameScreen.rotateDownY,
                    GameScreen.imgMove0.getFrameWidth(), GameScreen.imgMove0.getFrameWidth(), pointer)
                    && GameScreen.playerManager.isPlayerActive()) {
                rotateDown(1);
            }
        }
    }

    public void pointerReleased(int pointerX, int pointerY, int pointer) {
        // Ending a touch on a rotate button records the turn sign for the current facing. This
        // runs before the overlay and state checks, so it happens even when the rest of the
        // release is ignored.
        if (GameCanvas.isPointerInRect(GameScreen.rotateUpX, GameScreen.rotateUpY, GameScreen.imgMove0.getFrameWidth(),
                GameScreen.imgMove0.getFrameHeight(), pointer) && GameScreen.playerManager.isPlayerActive()) {
            if (direction == 2) {
                rotationDir = 1;
            } else {
                rotationDir = -1;
            }
        }
        if (GameCanvas.isPointerInRect(GameScreen.rotateDownX, GameScreen.rotateDownY, GameScreen.imgMove0.getFrameWidth(),
                GameScreen.imgMove0.getFrameWidth(), pointer) && GameScreen.playerManager.isPlayerActive()) {
            if (direction == 2) {
                rotationDir = -1;
            } else {
                rotationDir = 1;
            }
        }
        if (GameCanvas.gameOverlay.shown) {
            return;
        }
        if (GameScreen.playerManager.isPlayerActive() && state == 5) {
            return;
        }
        // The move is reported once per gesture end, and only when x differs from the last sent
        // value. lastSentX is updated in either case, so the next release compares against this
        // position.
        short lastX = lastSentX;
        int currentX = this.x;
        if (lastX != currentX) {
            setSyncedPosition(currentX, y);
            Client.getInstance().sendMove((short) this.x, (short) y);
        }
        lastSentX = (short) this.x;
        // A release after pressing fire tries to fire through releaseFire. Any other release drops
        // back to idle, which cancels walking.
        if (firePressed) {
            releaseFire();
            firePressed = false;
        } else {
            setState((byte) 0);
        }
    }

    public void paint(Painter painter) {
        if (!visible) {
            return;
        }
        byte mode = RoomScreen.gameMode;
        // Mode 7 hides dead units entirely. In other modes dead units are drawn, and drawBody and
        // drawHpBar handle state 5 themselves.
        if (mode != 7 || mode == 7 && state != 5 && hp > 0) {
            // In clan matches an invisible unit other than the local one is drawn only for players
            // on the same team. Its floating texts are drawn either way.
            if (MathUtil.hasText(GameScreen.clanName) && invisible && index != GameScreen.currentPlayerIndex) {
                // Invisible players are only shown to their own team
                if (this.teamA == UnitManager.getPlayerUnit().teamA) {
                    drawBody(painter);
                    drawHpBar(painter);
                    drawName(painter);
                }
            } else {
                drawBody(painter);
                drawHpBar(painter);
                drawName(painter);
            }
            drawDamageText(painter);
            drawExpText(painter);
            drawMoneyText(painter);
            // The aim marker shows for every unit while the player manager is active, except
            // during the hurt animation; drawAim itself skips Enemy units.
            if (GameScreen.playerManager.isPlayerActive() && state != 8) {
                drawAim(painter);
            }
        }
    }

    /**
     * Floats the money text upward by one pixel per frame with a coin icon beside it, then clears
     * the text when the offset passes 200.
     */
    void drawMoneyText(Painter painter) {
        if (moneyVisible) {
            TextRenderer.mediumFont.drawString(painter, moneyText, x, y - moneyTextOffset, Painter.flagOne | Painter.flagThirtyTwo);
            painter.drawImage(MapPanel.coinIcon, x + 20, y - moneyTextOffset + 10, 3, false);
            if (++moneyTextOffset > 200) {
                moneyVisible = false;
                moneyText = "";
            }
        }
    }

    void drawExpText(Painter painter) {
        if (expVisible) {
            painter.setColor(16711680);
            TextRenderer.mediumFont.drawString(painter, expText, x, y - expTextOffset, Painter.flagOne | Painter.flagThirtyTwo);
            if (++expTextOffset > 200) {
                expVisible = false;
                expText = "";
            }
        }
    }

    public void drawName(Painter painter) {
        // Names are drawn only in clan matches. drawHpBar does the reverse, so a unit shows either
        // its name or its hp bar.
        if (!MathUtil.hasText(GameScreen.clanName)) {
            return;
        }
        TextRenderer font;
        // The active unit's name shows only when frameCounter % 10 is 6 to 9, so it is visible 4
        // frames out of 10.
        if (UnitManager.activeIndex == index) {
            // Blink the name of the player whose turn it is
            if (GameCanvas.frameCounter % 10 > 5) {
                font = teamA ? TextRenderer.teamAFont : TextRenderer.teamBFont;
                font.drawString(painter, playerName.toUpperCase(), x, y - 44, 2);
            }
        } else {
            font = teamA ? TextRenderer.teamAFont : TextRenderer.teamBFont;
            font.drawString(painter, playerName.toUpperCase(), x, y - 44, 2);
        }
        if (!(this instanceof Enemy)) {
            // The level icon goes 27 pixels above the unit, or 35 for type 10, whose sheet is
            // taller.
            int offset = characterType != 10 ? 27 : 35;
            RoomScreen.drawCharacterIcon(level, x, y - offset, Painter.flagOne | Painter.flagThirtyTwo, painter);
        }
    }

    void drawHpBar(Painter painter) {
        // The hp bar is drawn only when clanName is empty.
        if (!GameScreen.clanName.equals("")) {
            return;
        }
        byte type = characterType;
        if (type == 15) {
            return;
        }
        if (state != 5 && hp > 0) {
            int barOffset;
            if (type != 10) {
                barOffset = 40;
            } else {
                barOffset = 46;
            }
            painter.setColor(16777215);
            painter.drawTexture(x - 15, y + 5 - barOffset, 25, 4, false);
            int bar = this.hpBarValue;
            // The color is chosen from the value before the cap below: above 16 gives one color, 9
            // to 16 a second and 8 or less a third. For example, hpBarValue 12 takes the middle
            // color.
            painter.setColor(bar > 16 ? 65280 : bar > 8 ? 16744512 : 16711680);
            if (this.hpBarValue > 25) {
                this.hpBarValue = 25;
            }
            painter.drawTexture(x - 15, y + 5 - barOffset, this.hpBarValue, 4, false);
            painter.setColor(0);
            painter.drawRectOutline(x - 15, y + 5 - barOffset, 25, 4, false);
        }
    }

    void drawDamageText(Painter painter) {
        if (damageVisible) {
            painter.setColor(16711680);
            TextRenderer.damageFont.drawString(painter, damageText, x, y - damageTextOffset, Painter.flagOne | Painter.flagThirtyTwo);
            if (++damageTextOffset > 50) {
                damageVisible = false;
                damageText = "";
            }
        }
    }

    public void setSyncedPosition(int newX, int newY) {
        // Only the local unit keeps a synced position, so restoreSyncedPosition on any other unit
        // returns it to its spawn or to the last value set by another path.
        if (index == GameScreen.currentPlayerIndex) {
            syncedX = newX;
            syncedY = newY;
        }
    }

    public void restoreSyncedPosition() {
        int currentX = this.x;
        int savedX = syncedX;
        if (currentX != savedX) {
            this.x = savedX;
        }
        int currentY = this.y;
        int savedY = syncedY;
        if (currentY != savedY) {
            this.y = savedY;
        }
    }

    void sendShoot(byte type, byte shots) {
        // In training the charges are sent as they are. In either mode, force2 is never capped
        // here.
        if (GameScreen.isFrozen) {
            MathUtil.log("Trainning mode!!!!");
            Client.getInstance().sendTrainingShoot(type, (short) x, (short) y, (short) angle, force, force2,
                    shots);
        } else {
            // Outside training the charge reached is sent, capped at maxForce.
            force = (byte) Math.min(force, maxForce);
            Client.getInstance().sendShoot(type, (short) x, (short) y, (short) angle, force, force2, shots);
        }
        // Both charges are zeroed after being recorded, so the next turn starts charging from 0.
        lastForce = force;
        lastForce2 = force2;
        force = 0;
        force2 = 0;
        TurnState.shotSent = true;
        MathUtil.trace("___ who send shoot: " + playerName);
        MathUtil.trace("___ send shoot: bulletType-[x,y]- angle - force - force_2-numShoot: " + type + "/[" + x
                + "," + y + "]/" + angle + "/" + force + "/" + force2 + "/" + shots);
    }

    public void setState(byte state) {
        // Once dead, a unit ignores every state change, so die() is the only way into state 5 and
        // nothing in this class leads out of it.
        if (this.state == 5) {
            return;
        }
        this.state = state;
    }

    public void stun() {
        // Frame 8 is the first stun frame, and animateStun then alternates frames 8 and 9.
        frame = 8;
        setState((byte) 7);
    }

    public void useItem(int itemId, boolean fromServer, int slot) {
        MathUtil.trace("___ who " + playerName + " use itemID " + itemId + " isCOM_Use " + fromServer + " " + slot);
        // The local call only sends the request and empties the slot (except in mode 7); the
        // effects wait for the call with fromServer true. itemUsed allows one local use, and this
        // class never clears it.
        if (!fromServer) {
            if (itemUsed) {
                return;
            }
            Client.getInstance().sendUseItem((byte) itemId);
            if (RoomScreen.gameMode != 7) {
                this.itemSlots[slot] = -1;
            }
            itemUsed = true;
        } else {
            if (itemId != 100) {
                // Every listed item spawns its activation particle. Items 0, 2, 3, 4, 5, 10, 32 to
                // 35 set specialItem, which chargeFire uses to choose double-shot mode. Items 3
                // and 4/34 also set speedBoost or invisible.
                switch (itemId) {
                    case 0:
                    case 2:
                    case 5:
                    case 10:
                    case 32:
                    case 33:
                        specialItem = true;
                        new Particle(x, y - 12, (byte) 5, index, (byte) itemId);
                        break;
                    case 1:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 11:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 21:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                        MathUtil.log("fly");
                        specialItem = false;
                        new Particle(x, y - 12, (byte) 5, index, (byte) itemId);
                        break;
                    case 3:
                        specialItem = true;
                        speedBoost = true;
                        new Particle(x, y - 12, (byte) 5, index, (byte) itemId);
                        if (!invisible) {
                            new Particle(x, y, (byte) 4, index, (byte) itemId);
                        }
                        break;
                    case 4:
                    case 34:
                        specialItem = true;
                        invisible = true;
                        new Particle(x, y - 12, (byte) 5, index, (byte) itemId);
                        new Particle(x, y, (byte) 4, index, (byte) itemId);
                        break;
                    case 20:
                        // Items 20, 22 and 23 preset the aim. limitAngle then keeps it within the
                        // item's range while itemUsed is set.
                        if (direction == 2) {
                            angle = 0;
                        }
                        if (direction == 0) {
                            angle = 180;
                        }
                        specialItem = false;
                        new Particle(x, y - 12, (byte) 5, index, (byte) itemId);
                        break;
                    case 22:
                        angle = 89;
                        specialItem = false;
                        new Particle(x, y - 12, (byte) 5, index, (byte) itemId);
                        break;
                    case 23:
                        angle = -89;
                        specialItem = false;
                        new Particle(x, y - 12, (byte) 5, index, (byte) itemId);
                        break;
                    case 35:
                        specialItem = true;
                        new Particle(x, y - 12, (byte) 5, index, (byte) itemId);
                        new Particle(x, y, (byte) 4, index, (byte) itemId);
                        break;
                    default:
                        break;
                }
            } else {
                // Item 100 gets its own particle and skips the specific effects, but it still
                // becomes currentItem and, unlike other items, does not clear secondShotReady.
                new Particle(x, y - 12, (byte) 5, index, (byte) 38);
            }
            currentItem = itemId;
            setState((byte) 0);
            if (!invisible) {
                new Particle(x, y - 12, (byte) 3, index, (byte) itemId);
            }
            // For the local unit, each use lowers the item's count in the shop table, except for
            // item 100.
            if (index == GameScreen.currentPlayerIndex && itemId != 100) {
                app.shop.TradeScreen.getItem(itemId).level--;
            }
            SoundManager.play(1, SoundManager.itemSound, 3);
            force = 0;
            force2 = 0;
            if (currentItem != 100 && secondShotReady) {
                secondShotReady = false;
            }
            byte type = characterType;
            // Types 6 and 8 become double-shot units after any item use.
            if (type == 6 || type == 8) {
                doubleShot = true;
            }
        }
    }

    void shoot() {
        canAct = false;
        byte shots = 1;
        trainingDone = true;
        hasShot = true;
        shotRepeat = 1;
        switchActive = true;
        // Starts from the character's own bullet. bulletType keeps that value even when an item
        // below sends a different type.
        byte type = Bullet.bulletFor(characterType);
        bulletType = type;
        // Items replace the character's own bullet
        switch (currentItem) {
            case 2:
                // Item 2 doubles the shot count rather than changing the bullet: shotRepeat 1
                // becomes 2 shots.
                shots = (byte) (shotRepeat * 2);
                shotRepeat = shots;
                currentItem = -1;
                break;
            case 1:
                currentItem = -1;
                type = 5;
                break;
            case 6:
                currentItem = -1;
                type = 6;
                break;
            case 7:
                currentItem = -1;
                type = 7;
                break;
            case 8:
                currentItem = -1;
                type = 4;
                break;
            case 9:
                currentItem = -1;
                type = 8;
                break;
            case 11:
                currentItem = -1;
                type = 16;
                break;
            case 16:
                currentItem = -1;
                type = 14;
                break;
            case 17:
                currentItem = -1;
                type = 13;
                break;
            case 18:
                currentItem = -1;
                type = 22;
                break;
            case 19:
                currentItem = -1;
                type = 26;
                break;
            case 20:
                currentItem = -1;
                type = 25;
                break;
            case 21:
                currentItem = -1;
                type = 23;
                break;
            case 22:
                currentItem = -1;
                type = 28;
                break;
            case 23:
                currentItem = -1;
                type = 30;
                break;
            case 24:
                currentItem = -1;
                type = 50;
                break;
            case 25:
                currentItem = -1;
                type = 51;
                break;
            case 26:
                currentItem = -1;
                type = 52;
                break;
            case 27:
                currentItem = -1;
                type = 53;
                break;
            case 28:
                currentItem = -1;
                type = 54;
                break;
            case 29:
                currentItem = -1;
                type = 55;
                break;
            case 30:
                currentItem = -1;
                type = 56;
                break;
            case 31:
                currentItem = -1;
                type = 57;
                break;
            default:
                shots = shotRepeat;
                break;
        }
        sendShoot(type, shots);
        // Any temporary change to this character type's aim limit ends with the shot.
        aimLimitTable[characterType] = defaultAimLimitTable[characterType];
    }

    public void hurt(int hurtDirection) {
        byte currentState = this.state;
        // A unit already hurt or dead ignores new hits, so the hurt timer is not restarted by
        // repeated damage.
        if (currentState == 8) {
            return;
        }
        if (currentState == 5) {
            return;
        }
        setState((byte) 8);
        frameTimer = 0;
        frame = 6;
        this.hurtDirection = hurtDirection;
    }

    public void startShot(byte shooter, byte shotId, short fromX, short fromY, byte bulletType, short[][] pathX,
            short[][] pathY, byte force, byte force2, short shotAngle, short[][] extraX, short[][] extraY,
            int strikeX, int strikeY) {
        hasShot = true;
        arrived = false;
        // When the local unit's shot starts, it can no longer act this turn, and the sent-shot
        // flag clears.
        if (GameScreen.playerManager.isPlayerActive() && index == GameScreen.currentPlayerIndex) {
            canAct = false;
            trainingDone = true;
            TurnState.shotSent = false;
        }
        lastSentX = fromX;
        targetX = fromX;
        x = fromX;
        targetY = fromY;
        y = fromY;
        Player.strikeX = strikeX;
        Player.strikeY = strikeY;
        setSyncedPosition(fromX, fromY);
        // The unit turns toward the first point of the first path; bullet 36 keeps its facing.
        if (bulletType != 36) {
            if (pathX[0][0] > fromX) {
                direction = 2;
            } else {
                direction = 0;
            }
        }
        this.bulletType = bulletType;
        angle = shotAngle;
        updateAimFrame();
        GameScreen.shotController.startShoot(shooter, shotId, bulletType, pathX, pathY, force, force2, extraX, extraY,
                avatar != null ? avatar.slots[0].id : 0);
        setState((byte) 4);
        if (bulletType == 35) {
            superShot = true;
        }
        if (bulletType == 43) {
            // Finds the first path whose first x lies within the last tenth of the world. With
            // worldWidth 1000 that is x >= 900. The unit is then moved 100 pixels past the right
            // edge at the first path's height.
            for (int i = 0; i < pathX.length; i++) {
                short pointX = pathX[i][0];
                int width = GameConfig.worldWidth;
                if (pointX + width / 10 >= width) {
                    pathIndex = i;
                    break;
                }
            }
            this.pathX = pathX;
            this.pathY = pathY;
            GameScreen.playerManager.moveUnit(shotId, (short) (GameConfig.worldWidth + 100), pathY[0][0]);
        }
        if (bulletType == 44) {
            Enemy.pathEndX = pathX[0][pathX[0].length - 1];
        }
        // updateMoveDirection reads pathX[2][3] and pathY[2][3], which were stored here only for
        // bullet 43. For bullet 47 those fields must already hold at least three paths of four
        // points.
        if (bulletType == 47) {
            updateMoveDirection();
        }
    }

    /**
     * Facing left, the angle rises and is capped at 225. Facing right it falls, and limitAngle
     * then applies the character or item limits.
     */
    public void rotateDown(int step) {
        if (direction == 0) {
            if ((angle += step) > 225) {
                angle = 225;
            }
        } else {
            angle -= step;
        }
        limitAngle();
        updateAimFrame();
    }

    public void update() {
        // Only while the local unit is the active one does displayPower chase targetPower, 2 per
        // frame, clamped so it never overshoots.
        if (UnitManager.activeIndex == GameScreen.currentPlayerIndex) {
            byte power = this.displayPower;
            byte target = this.targetPower;
            if (power < target) {
                this.displayPower = (byte) (power + 2);
            }
            if (this.displayPower > target) {
                this.displayPower = target;
            }
        }
        byte currentState = this.state;
        if (currentState != 5) {
            if (currentState != 7) {
                if (currentState == 8) {
                    updateHurt();
                }
            } else {
                animateStun();
            }
        } else {
            byte type = characterType;
            // Dead units of types 23 to 26 produce no repeating death effect.
            if (type != 23 && type != 24 && type != 25 && type != 26) {
                int timer = deathEffectTimer;
                int next;
                if (timer <= 0) {
                    GameScreen.effectPool.spawnEffect(this.x, this.y - 8, (byte) 5);
                    next = 100;
                } else {
                    next = timer - 1;
                }
                deathEffectTimer = next;
            }
        }
        // The shift divides by 1024, the scale of MathUtil.cos and sin, so the marker ends up
        // gunLength pixels from the unit along angle.
        aimOffsetX = gunLength * MathUtil.cos(angle) >> 10;
        aimOffsetY = gunLength * MathUtil.sin(angle) >> 10;
        // Remote players walk towards the position received from the server
        if (remote && !flying && !autoMoveDisabled) {
            // A remote unit standing on its target is put into the walking state unless it is type
            // 27, 28 or 29.
            if (targetX == this.x && targetY == this.y) {
                byte type = characterType;
                if (type != 27 && type != 28 && type != 29) {
                    setState((byte) 1);
                }
            }
            int destX = targetX;
            int currentX = this.x;
            // A remote unit steps one move() per frame toward targetX while grounded. Once on
            // targetX, an idle grounded unit snaps to targetY.
            if (destX < currentX && !needsGravity) {
                move(0);
            } else if (destX > currentX && !needsGravity) {
                move(2);
            }
            if (targetX == this.x) {
                int destY = targetY;
                if (destY != this.y && this.state == 0 && !needsGravity) {
                    this.y = destY;
                }
            }
        }
        // A gravity request made during a shot is delayed until ShotController.shooting clears, so
        // units do not fall mid-flight.
        if (pendingGravity && !ShotController.shooting) {
            needsGravity = true;
            pendingGravity = false;
            inMotion = true;
        }
        if (needsGravity) {
            applyGravity();
        }
        // clampAngle runs only while no item has been used this turn, because items 20, 22 and 23
        // need angles outside the normal limits.
        if (!itemUsed) {
            clampAngle();
        }
        if (smoking) {
            if (++smokeTimer == 20) {
                smokeTimer = 0;
                smoking = false;
                GameCanvas.cameraReset = true;
            }
            if (GameCanvas.frameCounter % 2 == 0) {
                new Particle(MathUtil.randomRange(this.x - 10, this.x + 10), MathUtil.randomRange(this.y - 20, this.y + 2),
                        (byte) 10);
            }
        }
        // Reaching the respawn point while walking cancels the pending respawn. Otherwise the unit
        // is moved there after 200 frames.
        if (this.state == 1 && this.x == respawnX && this.y == respawnY && respawnPending) {
            respawnPending = false;
            Client.waitTimer = 0;
        }
        if (respawnPending && ++respawnTimer == 200) {
            this.x = respawnX;
            this.y = respawnY;
            respawnTimer = 0;
            respawnPending = false;
            Client.waitTimer = 0;
        }
    }

    public void rotateUp(int step) {
        // Facing right the angle rises toward 90, and facing left it falls toward 90, stopping
        // there. For example, 88 facing right with step 3 becomes 91 and is set to 90.
        if (direction == 2 ? (angle += step) > 90 : (angle -= step) < 90) {
            angle = 90;
        }
        limitAngle();
        updateAimFrame();
    }

    public void setTargetPower(byte targetPower) {
        this.targetPower = targetPower;
        if (targetPower == 100) {
            fullPower = true;
        }
        if (targetPower != 100) {
            fullPower = false;
        }
    }

    /**
     * Only types 0 to 9 are clamped here; types above 9 return at once. Facing left the angle may
     * not exceed 180 - limit, and facing right it may not go below the limit. Type 4 facing right
     * at 10 becomes 20.
     */
    public void clampAngle() {
        byte type = characterType;
        if (type > 9) {
            return;
        }
        if (type == 15) {
            return;
        }
        if (type == 17) {
            return;
        }
        int currentDirection = this.direction;
        if (currentDirection == 0) {
            int current = angle;
            short[] limits = Player.aimLimitTable;
            if (current > 180 - limits[type]) {
                angle = 180 - limits[type];
            }
        }
        if (currentDirection == 2) {
            int current = angle;
            short[] limits = Player.aimLimitTable;
            if (current < limits[type]) {
                angle = limits[type];
            }
        }
    }

    /**
     * Shows the gain or loss with a leading plus for non-negative amounts, centres the camera on
     * the unit and ends the turn.
     */
    public void addMoney(int amount) {
        moneyVisible = true;
        moneyChange = amount;
        moneyTextOffset = 35;
        moneyText = (amount >= 0 ? " +" : "") + amount;
        GameScreen.camera.focusPoint(x, y);
        GameScreen.endTurn();
    }

    public void limitAngle() {
        // After an item, its own range applies. Item 20 holds 180 to 225 facing left and -45 to 0
        // facing right. Item 22 fixes 91 or 89 with the straight-up frame, and item 23 fixes -91
        // or -89.
        if (itemUsed) {
            if (direction == 0) {
                int item = currentItem;
                if (item == 20) {
                    if (angle > 225) {
                        angle = 225;
                    }
                    if (angle < 180) {
                        angle = 180;
                    }
                } else if (item == 22) {
                    if (angle != 91) {
                        angle = 91;
                        frame = 3;
                    }
                } else if (item == 23) {
                    angle = -91;
                } else {
                    clampAngleToLimit();
                }
            }
            // A left-facing unit has been fully handled by this point. Only a right-facing unit
            // whose item is not 20, 22 or 23 goes on to clampAngleToLimit.
            if (direction != 2) {
                return;
            }
            int item = currentItem;
            if (item == 20) {
                if (angle > 0) {
                    angle = 0;
                }
                if (angle < -45) {
                    angle = -45;
                }
                return;
            }
            if (item == 22) {
                if (angle != 89) {
                    angle = 89;
                    frame = 3;
                }
                return;
            }
            if (item == 23) {
                angle = -89;
                return;
            }
        }
        clampAngleToLimit();
    }

    /**
     * Like addMoney: floats the exp text, centres the camera and ends the turn.
     */
    public void addExp(int expAmount) {
        expVisible = true;
        this.expAmount = expAmount;
        expTextOffset = 30;
        expText = (expAmount >= 0 ? "exp: +" : "exp: ") + expAmount;
        GameScreen.camera.focusPoint(x, y);
        GameScreen.endTurn();
    }

    public void updateHurt() {
        // The hurt pose lasts 26 updates. Then the unit either dies or returns to idle with its
        // aim frame restored.
        if (++frameTimer > 25) {
            if (hp <= 0) {
                die();
            } else {
                setState((byte) 0);
                updateAimFrame();
                frameTimer = 0;
            }
        }
    }

    public void setHp(int newHp, byte hpBar) {
        damageVisible = true;
        this.hpBarValue = hpBar;
        int oldHp = this.hp;
        boolean gained = false;
        // Equal hp counts as a heal showing "+ 0". Only a real loss focuses the camera, and only a
        // loss, or a death, ends the turn.
        if (newHp < oldHp) {
            damageAmount = Math.abs(oldHp - newHp);
            damageText = "- " + damageAmount;
            healed = false;
            Camera camera = GameScreen.camera;
            if (camera != null) {
                camera.focusPoint(x, y);
            }
        } else {
            healed = true;
            damageAmount = Math.abs(newHp - oldHp);
            damageText = "+ " + damageAmount;
            gained = true;
        }
        damageTextOffset = 25;
        this.hp = newHp;
        if (newHp <= 0) {
            byte type = characterType;
            // Snowman types 27 to 29 burst into a particle as they die.
            if (type == 27 || type == 28 || type == 29) {
                new Particle(x, y, (byte) 1);
            }
            die();
        }
        if (gained) {
            return;
        }
        GameScreen.endTurn();
    }

    public void animateWalk() {
        // Walk frames alternate between 4 and 5, changing every third call.
        if (++frameTimer > 2) {
            if (++frame == 6) {
                frame = 4;
            }
            frameTimer = 0;
        }
    }

    public void animateStun() {
        // Stun frames alternate between 8 and 9, changing every fifth call.
        if (++frameTimer > 4) {
            if (++frame == 10) {
                frame = 8;
            }
            frameTimer = 0;
        }
    }

    /**
     * target indexes UnitManager.units. updateLift goes down to that player and then carries
     * it back to the starting height.
     */
    public void startLift(byte target) {
        lifting = true;
        liftTarget = target;
        descending = true;
        liftStartX = x;
        liftStartY = y;
    }

    public void updateLift() {
        if (lifting) {
            needsGravity = false;
            moveDirection = 3;
            if (descending) {
                // Descends 6 pixels per frame until 24 pixels above the target unit. For example,
                // from y 100 onto a target at 200 it stops at 176 after 13 frames, the last step
                // clamped.
                int newY = this.y += 6;
                Player[] players = UnitManager.units;
                byte target = liftTarget;
                if (newY >= players[target].y - 24) {
                    this.y = players[target].y - 24;
                    descending = false;
                    ascending = true;
                }
            }
            if (ascending) {
                // Carry the target player back up to the start height
                int newY = this.y -= 6;
                Player[] players = UnitManager.units;
                byte target = liftTarget;
                // While rising, the carried unit is kept 24 pixels below this unit and its targetY
                // is updated too, so a remote update does not pull it back.
                players[target].y = newY + 24;
                Player carried = players[target];
                int currentY = this.y;
                carried.targetY = currentY + 24;
                int originY = liftStartY;
                // The lift ends at the starting height: the position snaps to liftStartY and the
                // camera is told to reset.
                if (currentY <= originY) {
                    this.y = originY;
                    targetY = originY;
                    ascending = false;
                    lifting = false;
                    GameCanvas.cameraReset = true;
                }
            }
        }
    }

    public void updateAimFrame() {
        int current = angle;
        // Angles from 91 to 254 are left-facing: 91 to 115 gives frame 3, 116 to 165 frame 2, 166
        // to 195 frame 1 and 196 to 254 frame 0.
        if (current < 255 && current > 90) {
            if (current <= 195) {
                if (current <= 165) {
                    if (current <= 115) {
                        frame = 3;
                        return;
                    }
                    frame = 2;
                    return;
                }
                frame = 1;
                return;
            }
        } else {
            // Other angles are right-facing: above 65 gives frame 3, 16 to 65 frame 2, -14 to 15
            // frame 1 and anything lower frame 0. For example, angle 30 gives frame 2.
            if (current > 65) {
                frame = 3;
                return;
            }
            if (current > 15) {
                frame = 2;
                return;
            }
            if (current > -15) {
                frame = 1;
                return;
            }
        }
        frame = 0;
    }

    public void faceTowards(int targetValue, int currentValue) {
        // Faces right when the target value is greater, and left otherwise, including when they
        // are equal.
        direction = targetValue > currentValue ? 2 : 0;
    }

    public void clampAngleToLimit() {
        int currentDirection = this.direction;
        if (currentDirection == 0) {
            int current = angle;
            short[] limits = Player.aimLimitTable;
            byte type = characterType;
            if (current > 180 - limits[type]) {
                angle = 180 - limits[type];
            }
        }
        if (currentDirection == 2) {
            int current = angle;
            short[] limits = Player.aimLimitTable;
            byte type = characterType;
            if (current < limits[type]) {
                angle = limits[type];
            }
            // A right-facing angle above 270 is turned into its negative form. If that goes past
            // the limit's magnitude, it is set to the limit. With limit -45, angle 300 becomes
            // -60, which is then set to -45.
            int wrapped = angle;
            if (wrapped > 270) {
                wrapped -= 360;
                angle = wrapped;
                if (MathUtil.abs(wrapped) > MathUtil.abs(Player.aimLimitTable[characterType])) {
                    angle = Player.aimLimitTable[characterType];
                }
            }
        }
    }

    public void updateMoveDirection() {
        // Picks one of four move directions from the quadrant of the path point relative to the
        // unit. A quadrant value outside 0 to 3 leaves moveDirection unchanged.
        short pointX = pathX[2][3];
        short pointY = pathY[2][3];
        int quadrant = Geometry.quadrant(x, y, pointX, pointY);
        if (quadrant == 0) {
            moveDirection = 0;
        } else if (quadrant == 1) {
            moveDirection = 1;
        } else if (quadrant == 2) {
            moveDirection = 2;
        } else if (quadrant == 3) {
            moveDirection = 3;
        }
    }

    public void die() {
        // Clears invisibility and the speed boost, enters state 5 and zeroes Client.waitTimer.
        hp = 0;
        frame = 7;
        if (invisible) {
            invisible = false;
        }
        if (speedBoost) {
            speedBoost = false;
        }
        setState((byte) 5);
        Client.waitTimer = 0;
        // A flying unit falls when it dies, except types 21 and 17, which stay where they are.
        if (flying) {
            byte type = characterType;
            if (type == 21) {
                return;
            }
            if (type == 17) {
                return;
            }
            needsGravity = true;
        }
    }

    public void applyGravity() {
        // A live flying or lifting unit does not fall. Types 25 and 26 never fall, and when dead
        // they burst and become invisible.
        if (flying || lifting) {
            byte type = characterType;
            if (type == 25 || type == 26) {
                needsGravity = false;
                inMotion = false;
                if (state == 5) {
                    new Particle(x, this.y, (byte) 1);
                    visible = false;
                }
                return;
            }
            if (state != 5) {
                needsGravity = false;
                inMotion = false;
                return;
            }
        }
        int currentY = this.y;
        if (currentY <= GameConfig.worldHeight + 200) {
            // The distance equals the accumulated fallDistance, so falls speed up. With
            // fallDistance 3 the loop probes up to 4 pixels, moving down one pixel per clear
            // probe.
            int distance = Math.abs((fallDistance += gravity) + currentY - currentY);
            for (int step = 0; step <= distance; step++) {
                if (GameScreen.worldMap.isBlocked(x, this.y)) {
                    fallDistance = 0;
                    needsGravity = false;
                    // justLanded is raised only when the unit was in motion, so simply standing on
                    // ground does not count as landing.
                    if (inMotion) {
                        justLanded = true;
                        inMotion = false;
                        if (UnitManager.getActiveUnit().characterType == 15) {
                            bossLanding = true;
                        }
                    }
                    int groundedY = targetY = this.y;
                    if (state != 1) {
                        setSyncedPosition(x, groundedY);
                    }
                    // The local unit reports where it landed, except while walking, during a shot
                    // or when reportLanding is off. After item 23 the landing is also sent as a
                    // teleport.
                    if (index == GameScreen.currentPlayerIndex && state != 1 && !ShotController.shooting && reportLanding) {
                        Client.getInstance().sendLand((short) x, (short) this.y);
                        if (currentItem == 23) {
                            Client.getInstance().sendTeleport(index, (short) x, (short) this.y);
                        }
                    }
                    break;
                }
                this.y++;
            }
        } else {
            // Fell below the map
            if (inMotion) {
                justLanded = true;
                inMotion = false;
                if (state != 5 && GameScreen.currentPlayerIndex == index && !fellOut) {
                    Client.getInstance().sendMove((short) x, (short) this.y);
                    die();
                    fellOut = true;
                }
                needsGravity = false;
                if (GameScreen.isFrozen) {
                    Client.getInstance().sendTrainingEnd((byte) 1);
                    GameScreen.isFrozen = false;
                    die();
                }
            }
            int groundedY = targetY = this.y;
            if (state != 1) {
                setSyncedPosition(x, groundedY);
            }
        }
        // pickedItem limits pickups to one per unit through this path.
        if (Terrain.itemsEnabled && !pickedItem && Terrain.pickUp(x, this.y, (byte) 2)) {
            pickedItem = true;
        }
    }

    public void releaseFire() {
        // A single shot fires on release only when charging with force above 1, and force resets
        // either way.
        if (!doubleShot) {
            if (force > 1 && state == 3) {
                setState((byte) 2);
                shoot();
                MapPanel.resetInput();
            }
            force = 0;
        } else {
            // For a double shot, the first release only arms the second charge. The second release
            // fires if force2 is above 1.
            if (state == 3) {
                if (!secondShotReady) {
                    secondShotReady = true;
                    return;
                }
                if (force2 <= 1) {
                    return;
                }
                setState((byte) 2);
                shoot();
                secondShotReady = false;
                MapPanel.resetInput();
            }
            force = 0;
            force2 = 0;
        }
    }

    public void moveStep(int speed) {
        // Crossing the right edge wraps the unit to x -100, sets its target back to the move
        // origin and resets Enemy.loopCount.
        if (x >= GameConfig.worldWidth) {
            x = -100;
            moveTargetX = moveOriginX;
            moveTargetY = moveOriginY;
            Enemy.loopCount = 0;
        }
        int heading = MathUtil.atan2(moveTargetX - x, y - moveTargetY);
        stepX = velocity(heading, speed).originX;
        int deltaY = stepY = velocity(heading, speed).originY;
        int nextX = x + stepX;
        x = nextX;
        int nextY = y + deltaY;
        y = nextY;
        int destX = moveTargetX;
        int half = speed / 2;
        // Arrival window is from dest - speed/2 up to, not including, dest + speed/2 on both axes.
        // With speed 6, x 98 to 102 counts as arriving at 100.
        if (nextX < destX + half && nextX >= destX - half) {
            int destY = moveTargetY;
            if (nextY < destY + half && nextY >= destY - half) {
                x = destX;
                y = destY;
                this.groundY = destY;
                // Scans down from the destination to the first blocked pixel, stopping at
                // worldHeight, so groundY is the ground under the arrival point.
                while (!GameScreen.worldMap.isBlocked(x, this.groundY)) {
                    int ground = this.groundY;
                    if (ground >= GameConfig.worldHeight) {
                        break;
                    }
                    ground++;
                    this.groundY = ground;
                }
                bulletType = -1;
                arrived = true;
                moving = false;
                GameCanvas.cameraReset = true;
                return;
            }
        }
    }

    public void moveTo(int destX, int destY) {
        moving = true;
        moveTargetX = destX;
        moveTargetY = destY;
        int originX = moveOriginX = x;
        moveOriginY = y;
        int newDirection;
        // Faces right, with moveDirection 1, when the destination is to the right, and faces left
        // otherwise.
        if (destX > originX) {
            moveDirection = 1;
            newDirection = 2;
        } else {
            newDirection = 0;
            moveDirection = 0;
        }
        direction = newDirection;
    }

    /**
     * The firing pose of a unit on the winning side at the end of a match.
     */
    public void startAttack() {
        setState((byte) 4);
    }

    public byte getState() {
        return state;
    }

    public void mark(int value) {
        marked = true;
        markValue = value;
    }

    public void chargeFire() {
        // Releases key codes 12 and 13 on every call.
        boolean[] keys = GameCanvas.keyPressed;
        keys[12] = false;
        keys[13] = false;
        // Charging begins when force is above 1 and the unit is not yet charging. From 0, the
        // first two calls fall through to the counting branch and raise force to 2, and the third
        // enters state 3 and starts the power bar.
        if (state != 3 && force > 1) {
            setState((byte) 3);
            if (Bullet.isDoubleShot(bulletType = Bullet.bulletFor(characterType)) && !itemUsed) {
                doubleShot = true;
            } else if (specialItem) {
                doubleShot = Bullet.isDoubleShot(bulletType);
            } else {
                doubleShot = false;
            }
            GameScreen.powerBar.start();
        } else {
            if (!doubleShot) {
                // A single shot fires itself when force reaches maxForce: with maxForce 30, the
                // call that takes force to 30 shoots.
                if (++force < maxForce) {
                    return;
                }
                shoot();
                if (Bullet.isDoubleShot(bulletType)) {
                    doubleShot = true;
                }
            } else {
                // A double shot fills force to maxForce, then force2. It fires when force2 reaches
                // maxForce as well.
                if (!secondShotReady) {
                    if (++force >= maxForce) {
                        secondShotReady = true;
                    }
                    return;
                }
                if (++force2 < maxForce) {
                    return;
                }
                shoot();
                secondShotReady = false;
            }
            // After an automatic shot, touch input is reset and locked.
            MapPanel.resetInput();
            inputLocked = true;
        }
    }

    public void explode() {
        // Four debris pieces burst from 12 pixels above the feet, two thrown left and two right
        // with upward speeds from -8 to -4. The camera timer then restarts.
        GameScreen.effectPool.spawnMoving(x, y - 12, MathUtil.random(4), MathUtil.randomRange(-8, -5), (byte) 20);
        GameScreen.effectPool.spawnMoving(x, y - 12, MathUtil.random(3), MathUtil.randomRange(-8, -4), (byte) 20);
        GameScreen.effectPool.spawnMoving(x, y - 12, -MathUtil.random(4), MathUtil.randomRange(-8, -5), (byte) 20);
        GameScreen.effectPool.spawnMoving(x, y - 12, -MathUtil.random(3), MathUtil.randomRange(-8, -4), (byte) 20);
        GameCanvas.cameraTimer = 0;
        GameCanvas.cameraReset = true;
    }

    public Rect velocity(int heading, int speed) {
        // Splits speed along heading, scaled down by 1024. The y part is negated because screen y
        // grows downward, and the pair comes back in the Rect's originX and originY.
        int deltaX = MathUtil.cos(MathUtil.normalizeAngle(heading)) * speed >> 10;
        int deltaY = -(speed * MathUtil.sin(MathUtil.normalizeAngle(heading))) >> 10;
        return new Rect(deltaX, deltaY);
    }
}
