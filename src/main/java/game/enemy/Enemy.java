/*
 * Draws and animates boss and special enemy units on top of Player, choosing the behaviour by
 * characterType. The constructor sets per-type flags and starting positions. update advances each
 * type's motion and counters once per tick after Player.update, and paint picks a draw method and
 * a health-bar height for the same type. Some counters advance inside the draw methods, so fan
 * spin, beam width and flame flicker follow the paint rate, while bobbing and jumps follow the
 * update rate. Static fields are shared by every instance: a type 17 unit writes hoverOffset and
 * moves units of types 18 to 21 in UnitManager.units, and their draw methods read hoverOffset, so
 * the group bobs together.
 */
package game.enemy;

import app.clan.GameScreen;
import app.clan.RoomScreen;
import app.core.ImageWrapper;
import app.core.Painter;
import app.frame.GameConfig;
import app.snow.Camera;
import app.snow.Particle;
import app.ui.GameCanvas;
import dialog.Input;
import dialog.ServerConnection;
import game.Debug;
import game.ui.CountdownTimer;
import game.ui.MathUtil;
import game.ui.TextRenderer;

import java.util.Vector;

/**
 * Most instance fields serve only one or a few characterType values, which are set once by the
 * Player constructor and then branched on in paint and update.
 */
public class Enemy extends Player {
    /**
     * Grows by 2 per tick while a moving type 17 unit has bulletType 43, and returns to 0 when it
     * stops. The camera focus therefore slides further below the unit the longer it moves.
     */
    public static int swayOffset = 0;
    /**
     * Copied from UnitManager.waveOffset by a type 17 unit that is not moving, and set to 0 while
     * it moves. The gun, bomb, turret, eye and floating draws add it to their y, so they rise and
     * fall as one.
     */
    static int hoverOffset = 0;
    /**
     * Read by faceTarget, which drawTurret calls on each draw. Because it is static, every turret
     * aims at the same point.
     */
    public static int targetX = 0;
    // Laps of a flying boss across the map, and the end x of its last path
    public static int loopCount;
    public static short pathEndX;

    // Boss states that the server's messages drive
    int crawlFrame;
    /**
     * Together with jumping, enables the flame tiles that paint draws for types 14 and 27 to 29.
     */
    public boolean flaming;
    /**
     * For types 14, 15 and 27 to 29, update lifts y by jumpTicks on each tick while this is set.
     */
    public boolean jumping;
    /**
     * Only zero or negative values are kept. Type 13 recovers it by 2 per tick, and drawBugUnit
     * uses it as a sideways recoil, mirrored by direction.
     */
    int stunTimer;
    /**
     * Added to the body and arm y in drawBugUnit for frames 2 and 3, and reduced by 1 per tick
     * down to 0.
     */
    int lastDamage;
    /**
     * Selects which pair of spider tiles drawSpiderUnit draws. A value outside 0 to 3 draws no
     * body at all.
     */
    int pathState;
    /**
     * Row index into bugBodySprite, whose rows are 30 px tall. State 5 forces it to 1.
     */
    int idleCounter;
    /**
     * Row index into bugLegSprite, whose rows are 25 px tall. While it is nonzero, type 13 turns
     * toward strikeX on every tick.
     */
    int idleCounter2;
    /**
     * Widens the landing burst of type 15: both speed ranges grow by chargeCount / 3, rounded
     * down.
     */
    int chargeCount;
    /**
     * One-shot flag. It is raised on landing and cleared on the same tick once the burst has
     * spawned.
     */
    boolean landed;
    /**
     * While set, type 22 applies gravity on each tick and drawSpiderUnit draws a 1 px thread from
     * savedX down to the unit.
     */
    boolean pendingHit;
    /**
     * Anchor of the thread and of the three web lines in drawSpiderUnit.
     */
    int savedX;
    int savedY;
    /**
     * Gates the pulsing beam in drawUfoUnit. Without it, only the body and exhaust are drawn.
     */
    public boolean beamShown;

    /**
     * Static, so constructing any enemy of types 27 to 29 sets 43 by 67 for every instance.
     */
    public static int hitboxWidth = 0;
    public static int hitboxHeight = 0;

    /**
     * Loaded once for the class. An exception in the loader is printed and the class still loads,
     * but the image that failed and those after it in the try stay unset.
     */
    public static ImageWrapper boxImage;
    public static ImageWrapper bongImage;
    public static ImageWrapper box2Image;
    public static ImageWrapper boxEmptyImage;

    // Offsets of the snowman body parts
    public static int[] partOffsetX = new int[4];
    /**
     * Indices 0 to 2 give how far each snowman body sprite sits above y (1, 17 and 32 px). Index 3
     * places the leg sprite 3 px right of x and 1 px below y.
     */
    public static int[] partOffsetY = new int[4];
    /**
     * partDeltaY[1], [4] and [6] are the arm heights that drawSnowManUnit uses for types 27, 28
     * and 29. partDeltaY[3] and [5] lower the top body sprite of types 28 and 29.
     */
    public static int[] partDeltaX = new int[7];
    public static int[] partDeltaY = new int[7];

    static {
        // Runs once when the class is first used, before any constructor.
        try {
            boxImage = ImageWrapper.load("/item/box.png");
            bongImage = ImageWrapper.load("/item/bongbong.png");
            box2Image = ImageWrapper.load("/item/box2.png");
            boxEmptyImage = ImageWrapper.load("/item/boxEmpty.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        partOffsetX[0] = 18;
        partOffsetX[1] = 11;
        partOffsetX[2] = 18;
        partOffsetX[3] = 3;
        partOffsetY[0] = 1;
        partOffsetY[1] = 17;
        partOffsetY[2] = 32;
        partOffsetY[3] = 1;
        partDeltaX[0] = 0;
        partDeltaX[1] = -9;
        partDeltaX[2] = 0;
        partDeltaX[3] = 0;
        partDeltaX[4] = -14;
        partDeltaX[5] = 0;
        partDeltaX[6] = -14;
        partDeltaY[0] = 0;
        partDeltaY[1] = 40;
        partDeltaY[2] = 0;
        partDeltaY[3] = 20;
        partDeltaY[4] = 55;
        partDeltaY[5] = 32;
        partDeltaY[6] = 65;
    }

public static Vector<Integer> pendingValues = new Vector<>();

    /**
     * Six positions are generated for type 22, but drawSpiderUnit draws only the first three.
     */
    int[] boxX = new int[6];
    int[] boxY = new int[6];

    /**
     * Grows by 1 on each falling tick, so the box falls 1, 2, 3 px and so on. After n ticks it has
     * fallen n(n+1)/2 px.
     */
    int fallAccel;
    /**
     * Type 24 shows tile row 0 for five draws and row 1 for the next five.
     */
    int animFrame2;
    int blinkTick;
    /**
     * Ensures that the death particle of types 23 and 24 is spawned once only.
     */
    public boolean dropped;

    /**
     * Toggled between 0 and 1 on each draw of the floating unit. It selects the 23 px row of
     * fan1Sprite.
     */
    int fanFrame;
    /**
     * Added to the UFO sprite and to its health bar. Type 16 cycles it while idle and zeroes it in
     * states 4 and 5.
     */
    int swayX;
    int swayY;
    /**
     * bobTick runs over a 20-tick cycle and bobCounter over a 10-tick cycle. Both are counted only
     * on even frames.
     */
    int bobTick;
    int bobCounter;
    /**
     * Direction of the beam pulse. It is set when tailLength reaches 0 and cleared when it reaches
     * 8.
     */
    boolean pulseDown;
    /**
     * Either 0 or 1. It becomes 1 at tick 5 and 0 at tick 0 of a 10-tick cycle, and it shifts body
     * and arm sprites down by one pixel for half of each cycle.
     */
    int bobOffset2;
    int frameCounter2;
    /**
     * Row of the 32 px tiles that drawMaUnit draws. 0 and 1 are the idle pair, and 2 and 3 are the
     * shot phases.
     */
    int animPhase;
    int tickCounter;
    /**
     * Ticks since the unit was marked. It is reset to 0 on each unmarked tick, so each new mark
     * counts from 1.
     */
    int countdown;
    int blinkState;
    int flickerTick;
    /**
     * Shared by idleAnimate, jumpAnimate and the type 22 crawl. Whichever runs advances the same
     * counter.
     */
    int stepTick;
    /**
     * Beam width in lines, pulsing between 8 and 0.
     */
    int tailLength = 8;
    /**
     * Recomputed by the draw methods from frame and direction. A frame with no matching case keeps
     * the previous values.
     */
    int partX;
    int partY;
    int partFlip;
    /**
     * While set, jumpAnimate holds frame 4 instead of cycling.
     */
    boolean jumpHeld = false;
    int attackPhase = MathUtil.randomBetween(5, 6);
    int idleTicks = 0;
    int waitTicks = 0;
    // Remaining upward speed of a jump
    int jumpTicks = 18;
    /**
     * Set when the falling box of type 23 reaches y, or at once on a skip.
     */
    boolean fallDone = false;
    /**
     * Starts at 0, so the box begins its fall from the top of the world.
     */
    int fallY = 0;

    /**
     * riseDone marks arrival of the rising item of type 24. descending and ascending then bob
     * riseY about y.
     */
    boolean riseDone = false;
    boolean descending = true;
    boolean ascending = false;
    /**
     * Starts 30 px below the world height, so the item rises from below.
     */
    int riseY = GameConfig.worldHeight + 30;

    /**
     * Player's constructor sets characterType and the position. The checks below then add per-type
     * flags, particles and random layout.
     */
    public Enemy(int id, byte type, int x, int y, boolean flag, int ownerId, byte extra, int extraValue) {
        super(id, type, x, y, flag, ownerId, extra, null, extraValue);
        if (this.characterType == 11)
            new Particle(this.x, this.y, (byte) 1);
        if (this.characterType == 13 || this.characterType == 14)
            this.moving = true;
        // These types start with flying set; type 23 is not among them.
        if (this.characterType == 16 || this.characterType == 17 || this.characterType == 19 || this.characterType == 18
                || this.characterType == 21 || this.characterType == 20 || this.characterType == 22 || this.characterType == 24
                || this.characterType == 25 || this.characterType == 26)
            this.flying = true;
        // Box 0 lands between x 20 and a third of the screen width. Each later box is at least 25
        // px right of the previous one plus a random step of up to worldWidth / 3 - 20, so the
        // boxes always run left to right. Every y is within 44 px above the unit.
        if (this.characterType == 22)
            for (int i = 0; i < 6; i++) {
                if (i == 0) {
                    this.boxX[i] = MathUtil.randomBetween(20, GameCanvas.screenWidth / 3);
                    this.boxY[i] = MathUtil.randomBetween(this.y - 44, this.y);
                } else {
                    this.boxX[i] = this.boxX[i - 1] + 25 + MathUtil.randomBetween(0, GameConfig.worldWidth / 3 - 20);
                    this.boxY[i] = MathUtil.randomBetween(this.y - 44, this.y);
                }
            }
        // Field initializers run before this body, so fallY is still 0 and the particle appears at
        // the top of the world.
        if (this.characterType == 23)
            new Particle(this.x, this.fallY, (byte) 1);
        if (this.characterType == 25 || this.characterType == 26)
            new Particle(this.x, this.y, (byte) 1);
        // These types also start moving.
        if (this.characterType == 27 || this.characterType == 28 || this.characterType == 29) {
            hitboxWidth = 43;
            hitboxHeight = 67;
            this.moving = true;
        }
    }

    @Override
    public void pointerPressed(int pointerX, int pointerY, int pointer) {
        super.pointerPressed(pointerX, pointerY, pointer);
    }

    /**
     * Types 13, 15, 16 and 18 to 22 get their own sprite, then a health bar with a per-type
     * height, then damage text. Type 17 skips the bar and text. Types 27 to 29 draw their own bar,
     * text and name. Types 23 and 24 return early. Type 14 and any type not listed fall through to
     * Player.paint.
     */
    @Override
    public void paint(Painter painter) {
        if (!this.visible) return;

        if (this.characterType == 13) {
            drawBugUnit(painter);
            drawHealthBar(painter, 50);
        } else if (this.characterType == 15) {
            drawArmBossUnit(painter);
            drawHealthBar(painter, 60);
        } else if (this.characterType == 16) {
            drawUfoUnit(painter);
            drawHealthBar(painter, 55);
        } else if (this.characterType == 17) {
            drawFloatingUnit(painter);
            return;
        } else if (this.characterType == 18) {
            drawTurret(painter);
            drawHealthBar(painter, -7);
        } else if (this.characterType == 21) {
            drawEyeUnit(painter);
            drawHealthBar(painter, 15);
        } else if (this.characterType == 19) {
            drawGunUnit(painter);
            drawHealthBar(painter, -7);
        } else if (this.characterType == 20) {
            drawBombUnit(painter);
            drawHealthBar(painter, 30);
        } else if (this.characterType == 22) {
            drawSpiderUnit(painter);
            drawHealthBar(painter, 48);
        } else {
            // Type 14 adds two flame tiles under it and then reaches the final else, which draws
            // the Player sprite.
            if (this.characterType == 14 && (this.flaming || this.jumping)) {
                // flickerTick runs 0 to 9. Values 0 to 5 give blinkState 0 and values 6 to 9 give
                // 1, so the flame shows row 0 for six draws and row 1 for four.
                if (++this.flickerTick == 10) this.flickerTick = 0;
                if (this.flickerTick <= 5) this.blinkState = 0;
                else this.blinkState = 1;
                painter.drawTile(fireSprite, 0, this.blinkState * 10, 5, 10, 0, this.x - 5, this.y + 2, Painter.flagSixteen | Painter.flagOne, false);
                painter.drawTile(fireSprite, 0, this.blinkState * 10, 5, 10, 0, this.x + 5, this.y + 2, Painter.flagSixteen | Painter.flagOne, false);
            }
            // Each of these draws its own bar, damage text and name in drawSnowManUnit, so it
            // returns before the shared bar below.
            if (this.characterType == 27 || this.characterType == 28 || this.characterType == 29) {

                if (this.flaming || this.jumping) {
                    if (++this.flickerTick == 10) this.flickerTick = 0;
                    if (this.flickerTick <= 5) this.blinkState = 0;
                    else this.blinkState = 1;
                    // In state 5 the flame counter still runs, but no flame is drawn.
                    if (this.state != 5) {
                        painter.drawTile(snowFireSprite, 0, this.blinkState * 10, 32, 32, 0, this.x - 5, this.y + 2, Painter.flagSixteen | Painter.flagOne, true);
                        painter.drawTile(snowFireSprite, 0, this.blinkState * 10, 32, 32, 0, this.x + 5, this.y + 2, Painter.flagSixteen | Painter.flagOne, false);
                    }
                }
                drawSnowManUnit(painter);
                return;
            }
            if (this.characterType == 25) {
                drawMaUnit(painter, 0);
            } else if (this.characterType == 26) {
                drawMaUnit(painter, 1);
            } else if (this.characterType == 23) {
                // Drawn at fallY rather than y, so the box appears where the fall animation has
                // reached.
                if (this.state != 5 && this.hp > 0) painter.drawImage(boxImage, x, fallY, 33, false);
                return;
            } else if (this.characterType == 24) {

                // blinkTick advances here, at the paint rate, and only while state is not 5.
                if (this.state != 5) {
                    ++this.blinkTick;
                    if (this.blinkTick == 10) this.blinkTick = 0;
                    if (this.blinkTick < 5) this.animFrame2 = 0;
                    else this.animFrame2 = 1;
                    // The box sits 8 px above the bobbing tile, and both follow riseY.
                    painter.drawImage(box2Image, x, riseY - 8, 33, false);
                    painter.drawTile(bongImage, 0, this.animFrame2 * 35, 35, 35, 0, x, riseY, 33, false);
                }
                return;
            } else {
                super.paint(painter);
                return;
            }
            // Reached only by types 25 and 26. Every other branch of this else returns first.
            drawHealthBar(painter, 40);
        }
        // Reached by types 13, 15, 16, 18 to 22, 25 and 26.
        this.drawDamageText(painter);

    }

    /**
     * Player.update runs first, so position and state changes from it are already applied when the
     * per-type logic below reads them. Types without a case do nothing more.
     */
    @Override
    public void update() {
        super.update();
        switch (this.characterType) {
            case 11:
            case 12: {
                // A unit in state 5 is held on frame 3 and skips the walk-back logic.
                if (this.state == 5) {
                    this.frame = 3;
                    return;
                }
                // When it is not moving and is off the ground, the unit turns back toward
                // respawnX with the idle animation and skips jumpAnimate for that tick.
                if (this.hitable && !this.moving) {
                    if (this.respawnX < this.x && !this.needsGravity) {
                        this.move(0);
                        this.idleAnimate();
                        return;
                    }
                    if (this.respawnX > this.x && !this.needsGravity) {
                        this.move(2);
                        this.idleAnimate();
                        return;
                    }
                    // y snaps back to respawnY only once x is back at respawnX and state is
                    // 0.
                    if (this.respawnX == this.x && this.respawnY != this.y && this.state == 0 && !this.needsGravity) {
                        this.y = this.respawnY;
                    }
                }
                // Only type 12 holds the jump frame while active. Type 11 keeps cycling frames 0
                // and 1.
                if (this.active) {
                    if (this.characterType == 12) this.jumpHeld = true;
                } else {
                    this.jumpHeld = false;
                }
                // Reached only when the unit was not walking back on this tick.
                this.jumpAnimate();
                return;
            }
            case 13: {
                // State 5 resets the body rows and the frame, and skips the recoil decay.
                if (this.state == 5) {
                    this.idleCounter2 = 2;
                    this.idleCounter = 1;
                    this.frame = 0;
                    return;
                }
                // stunTimer climbs back toward zero by 2 per tick, and lastDamage decays by 1 per
                // tick. For example, stunTimer -5 goes -3, -1, then 1 is clamped to 0. Both feed
                // the recoil offsets in drawBugUnit.
                if (this.stunTimer < 0) this.stunTimer += 2;
                if (this.stunTimer > 0) this.stunTimer = 0;
                if (this.lastDamage > 0) --this.lastDamage;
                if (this.lastDamage < 0) this.lastDamage = 0;
                // Outside state 4 the bob runs a 10-tick cycle. State 4 freezes it at 0, so a
                // sprite never stays shifted down.
                if (this.state != 4) {
                    if (++this.frameCounter2 == 10) this.frameCounter2 = 0;
                    if (this.frameCounter2 == 5) this.bobOffset2 = 1;
                    if (this.frameCounter2 == 0) this.bobOffset2 = 0;
                }
                if (this.state == 4) {
                    this.frameCounter2 = 0;
                    this.bobOffset2 = 0;
                }
                // Facing is only updated while idleCounter2 is nonzero. strikeX is compared
                // directly with x.
                if (this.idleCounter2 != 0) {
                    if (this.x < this.strikeX) {
                        this.direction = 2;

                    } else {
                        this.direction = 0;
                    }
                }
                return;
            }
            case 14: {
                // Rise while jumping, then land
                if (!this.jumping) return;
                // The rise sums 18 + 17 + … + 1 = 171 px over 18 ticks. jumpTicks is then restored
                // to 18 and gravity takes over.
                this.y -= this.jumpTicks;
                --this.jumpTicks;
                if (this.jumpTicks == 0) {
                    this.jumping = false;
                    this.jumpTicks = 18;
                    this.needsGravity = true;
                }
                return;
            }
            case 15: {
                // Unlike types 13 and 27 to 29, the bob is not reset in state 4; it only stops
                // advancing.
                if (this.state != 4) {
                    if (++this.frameCounter2 == 10) this.frameCounter2 = 0;
                    if (this.frameCounter2 == 5) this.bobOffset2 = 1;
                    if (this.frameCounter2 == 0) this.bobOffset2 = 0;
                }
                if (this.jumping) {
                    // After jumpTicks reaches zero it keeps counting down, so y starts growing
                    // by 1, 2, 3 px per tick. The unit falls faster each tick until the map
                    // reports a blocked point.
                    this.y -= this.jumpTicks--;
                    // This fires on the 18th tick, after a 171 px rise, but jumping stays set
                    // until the map reports a block.
                    if (this.jumpTicks == 0) this.needsGravity = true;
                }
                // Landing is checked only while jumping is set. It restores jumpTicks to 18 for the
                // next jump and raises landed, so the impact burst below runs once.
                if (this.jumping && GameScreen.worldMap.isBlocked(this.x, this.y)) {
                    this.landed = true;
                    this.jumpTicks = 18;
                    this.jumping = false;
                }
                if (this.landed) {
                    this.landed = false;
                    for (int j = 0; j < 4; ++j) {
                        // Eight pieces fly out in pairs at x, x ± 20, x ± 40 and x ± 60. With
                        // chargeCount 6, the horizontal speed comes from random(6) and the
                        // vertical from -10 to -7.
                        GameScreen.effectPool.spawnMoving(this.x - j * 20, this.y, MathUtil.random(4 + this.chargeCount / 3), MathUtil.randomBetween(-8 - this.chargeCount / 3, -5 - this.chargeCount / 3), (byte) 3);
                        GameScreen.effectPool.spawnMoving(this.x + j * 20, this.y, MathUtil.random(4 + this.chargeCount / 3), MathUtil.randomBetween(-8 - this.chargeCount / 3, -5 - this.chargeCount / 3), (byte) 3);
                    }
                    // Set on each landing.
                    Camera.shakeMode = 3;
                }
                return;
            }
            case 16: {
                // While moving, the unit only steps and keeps its current sway.
                if (this.moving) {
                    this.moveStep(10);
                    return;
                }
                if (this.state != 4 && this.state != 5) {
                    // The sway advances on even frames only. Over 20 counted ticks swayX goes up
                    // 10 steps and down 10, and over 10 ticks swayY goes down 5 and up 5, so each
                    // returns to where its cycle began.
                    if (GameCanvas.frameCounter % 2 != 0) return;
                    if (++this.bobTick == 20) this.bobTick = 0;
                    if (this.bobTick < 10) ++this.swayX;
                    else --this.swayX;
                    if (++this.bobCounter == 10) this.bobCounter = 0;

                    if (this.bobCounter < 5) --this.swayY;
                    else ++this.swayY;
                } else {

                    // Zeroing here puts the sprite and the health bar back exactly on x and
                    // y.
                    this.swayX = 0;
                    this.swayY = 0;
                }
                return;
            }
            case 17: {
                // A unit in state 5 sinks 1 px per tick with gravity off and spawns a particle
                // every fifth frame, within 50 px to either side and 40 px above.
                if (this.state == 5) {
                    ++this.y;
                    this.needsGravity = false;
                    if (GameCanvas.frameCounter % 5 == 0)
                        new Particle(MathUtil.randomBetween(this.x - 50, this.x + 50), MathUtil.randomBetween(this.y - 40, this.y), (byte) 0);
                }
                if (this.moving) {
                    this.moveStep(10);
                    Enemy.hoverOffset = 0;
                    // Only this bulletType steers the camera.
                    if (this.bulletType == 43) {
                        Enemy.swayOffset += 2;
                        GameScreen.camera.focusPoint(this.x, this.y + Enemy.swayOffset);
                    }
                } else {
                    Enemy.swayOffset = 0;
                    // The parts read hoverOffset when drawn, so they bob with this unit's wave.
                    Enemy.hoverOffset = UnitManager.waveOffset;
                }
                // Attached parts follow this unit
                for (int j = 0; j < UnitManager.units.length; ++j) {
                    if (UnitManager.units[j] != null) {
                        if (UnitManager.units[j].state != 5) {
                            // Types 18 to 20 are moved only while they are not in state 5, so a
                            // destroyed part stays where it was. Type 21 below is moved in every
                            // state.
                            if (UnitManager.units[j].characterType == 18) {
                                UnitManager.units[j].x = this.x + 51;
                                UnitManager.units[j].y = this.y + 10;
                            }
                            if (UnitManager.units[j].characterType == 19) {
                                UnitManager.units[j].x = this.x - 10;
                                UnitManager.units[j].y = this.y + 30;
                            }
                            if (UnitManager.units[j].characterType == 20) {
                                UnitManager.units[j].x = this.x - 60;
                                UnitManager.units[j].y = this.y - 13;
                            }
                        }
                        if (UnitManager.units[j].characterType == 21) {
                            UnitManager.units[j].x = this.x + 53;
                            UnitManager.units[j].y = this.y - 24;
                        }
                    }
                }
                return;
            }
            case 22: {
                // Written on every tick, so this overrides any speed set elsewhere for type 22.
                this.moveSpeed = 5;
                if (this.moving) {
                    // stepTick runs 0 to 3, giving crawlFrame 0 for two ticks and 1 for two.
                    if (++this.stepTick == 4) this.stepTick = 0;
                    if (this.stepTick < 2) this.crawlFrame = 0;
                    else this.crawlFrame = 1;
                } else if (this.state == 5) this.crawlFrame = 3;
                else if (this.state == 8) this.crawlFrame = 2;
                else this.crawlFrame = 0;
                if (this.moving) this.moveStep(8);
                // Gravity applies only while pendingHit is set.
                if (this.pendingHit) this.applyGravity();
                return;
            }
            case 23: {
                // A skip in gameMode 7 places the box at once. Because fallDone is set first, the
                // landing branch below never runs, so no seconds are added and the message timer
                // is not restarted.
                if (RoomScreen.gameMode == 7 && Input.skipPressed) {
                    this.fallY = this.y;
                    this.fallDone = true;
                    ServerConnection.sendDelay = 0;
                }
                // The box falls in from above until it reaches its place
                if (!this.fallDone) {
                    // With y = 100 and fallY starting at 0, the box is at 91 after 13 ticks and at
                    // 105 after 14. It is then snapped back to 100.
                    ++this.fallAccel;
                    this.fallY += this.fallAccel;
                    GameScreen.camera.focusPoint(this.x, this.fallY);
                    if (this.fallY > this.y) {
                        this.fallDone = true;
                        this.fallY = this.y;
                        // A normal landing adds 2 seconds to the countdown and restarts the
                        // on-screen message timer.
                        CountdownTimer.secondsLeft += 2;
                        GameCanvas.messageFrames = 0;
                        GameCanvas.messageTimerActive = true;
                    }
                }
                // The death particle spawns at y, and dropped keeps it from repeating on later
                // ticks.
                if (this.state == 5 && !this.dropped) {
                    this.dropped = true;
                    new Particle(this.x, this.y, (byte) 1);
                }
                return;
            }
            case 24: {
                if (RoomScreen.gameMode == 7 && Input.skipPressed) {
                    // As with type 23, skipping bypasses the 2-second bonus and the message
                    // restart.
                    this.riseY = this.y;
                    this.riseDone = true;
                    ServerConnection.sendDelay = 0;
                }

                if (!this.riseDone) {
                    // The item rises 9 px per tick from its start 30 px below the screen height
                    // until it passes y.
                    this.riseY -= 9;
                    // If worldHeight + 30 were 270 and y were 100, riseY would reach 99 after 19
                    // ticks and be snapped to 100.
                    GameScreen.camera.focusPoint(this.x, this.riseY);
                    if (this.riseY < this.y) {
                        this.riseDone = true;
                        this.riseY = this.y;
                        CountdownTimer.secondsLeft += 2;
                        GameCanvas.messageFrames = 0;
                        GameCanvas.messageTimerActive = true;

                    }
                } else {

                    // After arrival, riseY bobs between y - 4 and y + 4, reversing once it
                    // passes 3 px either side.
                    if (descending) {
                        riseY--;
                    }
                    if (ascending) {
                        riseY++;
                    }
                    if (riseY < y - 3) {
                        ascending = true;
                        descending = false;
                    }
                    if (riseY > y + 3) {
                        ascending = false;
                        descending = true;
                    }
                }
                if (this.state == 5 && !this.dropped) {
                    this.dropped = true;
                    new Particle(this.x, this.y, (byte) 1);
                }
                return;
            }
            case 25:
            case 26: {
                // An unmarked unit alternates phases 0 and 1 every 5 ticks.
                if (!this.marked) {
                    if (++this.tickCounter == 10) this.tickCounter = 0;
                    if (this.tickCounter < 5) this.animPhase = 0;
                    else this.animPhase = 1;
                    this.countdown = 0;
                } else {
                    // Shot sequence: phase 2 at tick 5, phase 3 and the knockback at tick 10,
                    // finished at tick 18. UnitManager.units[markValue] must be non-null at
                    // tick 10. Facing 2 knocks back with 0, and any other direction with 2.
                    if (++this.countdown == 5) this.animPhase = 2;
                    if (this.countdown == 10) {
                        this.animPhase = 3;
                        UnitManager.units[this.markValue].hurt(this.direction == 2 ? 0 : 2);
                        GameScreen.effectPool.spawnEffect(UnitManager.units[this.markValue].x, UnitManager.units[this.markValue].y, (byte) 22);
                    }
                    if (this.countdown == 18) {
                        this.marked = false;
                        // Clearing the mark returns the unit to its idle animation on the next
                        // tick.
                        ServerConnection.sendDelay = 0;
                    }
                }
                if (this.moving) {
                    this.moveStep(10);
                }
                return;
            }
            case 27:
            case 28:
            case 29: {

                // The same 10-tick bob as type 13, frozen at 0 in state 4.
                if (this.state != 4) {
                    if (++this.frameCounter2 == 10) this.frameCounter2 = 0;
                    if (this.frameCounter2 == 5) this.bobOffset2 = 1;
                    if (this.frameCounter2 == 0) this.bobOffset2 = 0;
                }
                if (this.state == 4) {
                    this.frameCounter2 = 0;
                    this.bobOffset2 = 0;
                }

                // An angle below 90 gives direction 2; otherwise direction is 0.
                if (this.angle < 90) this.direction = 2;
                else {
                    this.direction = 0;
                }


                // Keeps frame within 0 to 3, the range that the state 4 shake in drawSnowManUnit
                // maps to arm offsets.
                if (this.frame > 3) this.frame = 0;


                // Same 171 px, 18-tick rise as type 14. Both paths return, so nothing follows it.
                if (this.jumping) {
                    this.y -= this.jumpTicks;
                    --this.jumpTicks;
                    if (this.jumpTicks == 0) {
                        this.jumping = false;
                        this.jumpTicks = 18;
                        this.needsGravity = true;
                    }
                    return;
                }
                return;
            }
        }
    }

    /**
     * Within 50 px of targetX either way, the unit keeps its direction and shows frame 1. Beyond that
     * it shows frame 0, direction 0 for a target to the right and 2 for one to the left. targetX is
     * static and shared by all instances.
     */
    public void faceTarget() {
        // With x = 100, a targetX of 140 gives frame 1 and no turn. A targetX of 160 gives frame 0
        // and direction 0.
        if (targetX <= this.x + 50 && targetX >= this.x - 50) {
            this.frame = 1;
        } else if (targetX > this.x + 50) {
            this.frame = 0;
            this.direction = 0;
        } else if (targetX < this.x - 50) {
            this.frame = 0;
            this.direction = 2;
        }
    }

    /**
     * Shows frame 1 for five calls and frame 2 for five. stepTick is shared with jumpAnimate.
     */
    public void idleAnimate() {
        if (++this.stepTick == 10) this.stepTick = 0;
        if (this.stepTick < 5) this.frame = 1;
        else this.frame = 2;
    }

    /**
     * Without jumpHeld, cycles frames 0 and 1 every five calls.
     */
    public void jumpAnimate() {
        if (this.jumpHeld) {
            this.frame = 4;
        } else {
            if (++this.stepTick == 10) this.stepTick = 0;
            if (this.stepTick < 5) this.frame = 0;
            else this.frame = 1;
        }
    }

    /**
     * In state 5 only gunBigSprite is drawn. Otherwise the legs, back arm, body and front arm are
     * layered in that order, and all but the legs are shifted by bobOffset2.
     */
    public void drawArmBossUnit(Painter painter) {
        if (this.state == 5) {
            painter.drawImage(gunBigSprite, this.x, this.y, 33, false);
        } else {
            // Any frame above 3 is stored back as 1. Frames 2 and 3 move the back arm 5 px closer
            // to x.
            if (this.frame > 3) this.frame = 1;
            painter.drawImage(legSprite, this.x, this.y, 33, false);
            int mode;
            // Frame 3 draws both arms with flag 33 rather than 3.
            if (this.frame != 3) mode = 3;
            else mode = 33;
            if (this.frame == 2 || this.frame == 3) {
                this.partX = -15;
            } else {
                this.partX = -20;
            }
            frames.drawFrame(this.frame, this.x + this.partX, this.y - 22 + this.bobOffset2, 0, mode, painter);
            painter.drawImage(bodySprite, this.x - 1, this.y - 10 + this.bobOffset2, 33, false);
            frames.drawFrame(this.frame, this.x, this.y - 20 + this.bobOffset2, 0, mode, painter);
            // Four flame tiles at ±10 and ±15 px. Their flicker advances only here, at the paint
            // rate.
            if (this.jumping) {
                if (++this.flickerTick == 10) this.flickerTick = 0;
                if (this.flickerTick <= 5) this.blinkState = 0;
                else this.blinkState = 1;
                painter.drawTile(fireSprite, 0, this.blinkState * 10, 5, 10, 0, this.x - 10, this.y, 17, false);
                painter.drawTile(fireSprite, 0, this.blinkState * 10, 5, 10, 0, this.x + 10, this.y, 17, false);
                painter.drawTile(fireSprite, 0, this.blinkState * 10, 5, 10, 0, this.x - 15, this.y, 17, false);
                painter.drawTile(fireSprite, 0, this.blinkState * 10, 5, 10, 0, this.x + 15, this.y, 17, false);
            }
        }
    }

    /**
     * A unit in state 5 drops the shared hover, so a destroyed gun stays at its own y.
     */
    public void drawGunUnit(Painter painter) {
        int offset;
        if (this.state == 5) offset = 0;
        else offset = hoverOffset;
        painter.drawImage(gunSprite, this.x, this.y + offset, 33, false);
    }

    /**
     * hpBarValue is on a 0 to 25 scale matching the 25 px frame: above 16 is green, above 8
     * orange, otherwise red. The offset raises the bar above y, so a negative offset puts it
     * below. Nothing is drawn in state 5 or at zero hp.
     */
    void drawHealthBar(Painter painter, int offset) {
        if (this.state == 5 || this.hp <= 0) return;
        painter.setColor(16777215);
        painter.drawTexture(this.x - 15 + this.swayX, this.y + 5 - offset + this.swayY, 25, 4, false);
        painter.setColor(this.hpBarValue > 16 ? 65280 : (this.hpBarValue > 8 ? 16744512 : 16711680));
        // The colour is chosen before this cap, and the capped value is stored, so the fill never
        // runs past the 25 px frame.
        if (this.hpBarValue > 25) this.hpBarValue = 25;
        painter.drawTexture(this.x - 15 + this.swayX, this.y + 5 - offset + this.swayY, this.hpBarValue, 4, false);
        painter.setColor(0);
        painter.drawRectOutline(this.x - 15 + this.swayX, this.y + 5 - offset + this.swayY, 25, 4, false);
        // Debug text: the angle is drawn 5 px below the top of the bar and the state 20 px above
        // it.
        if (Debug.isEnabled()) {
            String str = "1.GOC = " + this.angle;
            TextRenderer.defaultFont.drawString(painter, str, this.x - 15 + this.swayX, this.x - this.x + this.y + 5 - offset + this.swayY + 5, 0, false);
            str = "2.STATE = " + this.state;
            TextRenderer.defaultFont.drawString(painter, str, this.x - 15 + this.swayX, this.y + 5 - offset + this.swayY - 20, 0, false);
        }
    }

    /**
     * Body, legs and arm are placed from direction and frame, so type 13 faces left or right by
     * mirroring mode between 0 and 2.
     */
    public void drawBugUnit(Painter painter) {
        int mode;
        // Frames 1 to 3 set the arm offset. Any other frame keeps the previous partX and partY.
        if (this.direction == 2) {
            mode = 0;
            if (this.frame == 1) {
                this.partX = 15;
                this.partY = 0;
            }
            if (this.frame == 2) {
                this.partX = 15;
                this.partY = -5;
            }
            if (this.frame == 3) {
                this.partX = 7;
                this.partY = -12;
            }
            this.partFlip = 4;
        } else {

            mode = 2;
            if (this.frame == 1) {
                this.partX = -15;
                this.partY = 0;
            }
            if (this.frame == 2) {
                this.partX = -15;
                this.partY = -5;
            }
            if (this.frame == 3) {
                this.partX = -7;
                this.partY = -12;
            }
            this.partFlip = -4;
        }
        // Facing 0 negates stunTimer, so the recoil always pushes against the facing. For example,
        // stunTimer -3 facing 0 moves the body and arm 3 px right on frames 1 and 2.
        int recoil = this.direction == 0 ? -this.stunTimer : this.stunTimer;
        // The arm position uses the frame before it is reset below
        int armX = this.x + this.partX + ((this.frame == 1 || this.frame == 2) ? recoil : 0);
        int armY = this.y - 15 + this.bobOffset2 + this.partY + ((this.frame == 2 || this.frame == 3) ? this.lastDamage : 0);
        painter.drawTile(bugBodySprite, 0, this.idleCounter * 30, 42, 30, mode, this.x - this.partFlip + ((this.frame == 1 || this.frame == 2) ? recoil : 0), this.y - 10 + this.bobOffset2 + ((this.frame == 2 || this.frame == 3) ? this.lastDamage : 0), Painter.flagThirtyTwo | Painter.flagOne, false);
        painter.drawTile(bugLegSprite, 0, this.idleCounter2 * 25, 44, 25, mode, this.x, this.y, Painter.flagThirtyTwo | Painter.flagOne, false);
        // The reset is stored, so later draws and the next arm offset start from frame 1.
        if (this.frame == 0 || this.frame == 6) this.frame = 1;
        frames.drawFrame(this.frame, armX, armY, this.direction, Painter.flagThirtyTwo | Painter.flagOne, painter);
    }

    /**
     * In state 5 frame 2 is held. Otherwise frames 0 and 1 swap on each game frame, and every
     * frame follows hoverOffset.
     */
    public void drawEyeUnit(Painter painter) {
        if (this.state == 5) frames.drawFrame(2, this.x + 2, this.y + hoverOffset - 1, 0, 33, painter);
        else if (GameCanvas.frameCounter % 2 == 0)
            frames.drawFrame(0, this.x + 2, this.y + hoverOffset - 1, 0, 33, painter);
        else frames.drawFrame(1, this.x + 2, this.y + hoverOffset - 1, 0, 33, painter);
    }

    public void drawBombUnit(Painter painter) {
        int offset;
        if (this.state == 5) offset = 0;
        else offset = hoverOffset;
        painter.drawImage(bombSprite, this.x, this.y + offset, 33, false);
    }

    /**
     * Variant 0 uses maSprite and any other value ma2Sprite. animPhase picks the 32 px row, and
     * direction is passed as the tile transform.
     */
    public void drawMaUnit(Painter painter, int variant) {
        painter.drawTile(variant == 0 ? maSprite : ma2Sprite, 0, this.animPhase * 32, 35, 32, this.direction, this.x, this.y, 33, false);
    }

    /**
     * faceTarget sets frame 0 or 1 and may turn the turret.
     */
    public void drawTurret(Painter painter) {
        this.faceTarget();
        // Caps any higher frame left from elsewhere, since the turret frames used here are 0 and
        // 1.
        if (this.frame > 1) this.frame = 0;
        int offset;
        if (this.state == 5) offset = 0;
        else offset = hoverOffset;
        painter.drawImage(gunBigSprite, this.x, this.y - 7 + offset, Painter.flagThirtyTwo | Painter.flagOne, false);
        frames.drawFrame(this.frame, this.x + 2, this.y + offset - 7, this.direction, 3, painter);
    }

    /**
     * Body, two fan layers and a front cover are drawn, all following hoverOffset. Once the unit
     * is in state 5, three damage tiles are added at fixed points.
     */
    public void drawFloatingUnit(Painter painter) {
        painter.drawImage(khiCauSprite, this.x, this.y + hoverOffset, 33, false);
        painter.drawTile(fan1Sprite, 0, this.fanFrame * 23, 4, 23, 0, this.x - 8, this.y - 18 + hoverOffset, 33, false);
        // fanFrame toggles on every draw, so the fan spins at the draw rate, not the update rate.
        if (this.fanFrame == 0) this.fanFrame = 1;
        else if (this.fanFrame == 1) this.fanFrame = 0;
        // The side fans are drawn only on even frames, so they blink.
        if (GameCanvas.frameCounter % 2 == 0) {
            painter.drawImage(fan2Sprite, this.x + 10, this.y - 35 + hoverOffset, 33, false);
            painter.drawImage(fan2Sprite, this.x + 34, this.y - 35 + hoverOffset, 33, false);
        }
        painter.drawImage(frontFanSprite, this.x - 5, this.y - 43 + hoverOffset, 33, false);
        painter.drawTile(fan1Sprite, 0, this.fanFrame * 23, 4, 23, 0, this.x, this.y - 46 + hoverOffset, 33, false);
        // The three damage tiles sit at fixed offsets from x and y, and tile i uses row i * 12.
        int[] fxArr = new int[3];
        fxArr[0] = this.x;
        fxArr[1] = this.x - 30;
        fxArr[2] = this.x + 20;
        int[] fyArr = new int[3];
        fyArr[0] = this.y - 20;
        fyArr[1] = this.y - 35;
        fyArr[2] = this.y - 25;
        if (this.state == 5)
            for (int i = 0; i < 3; ++i)
                painter.drawTile(injuredSprite, 0, i * 12, 14, 12, 0, fxArr[i], fyArr[i] + hoverOffset, 0, false);
    }

    /**
     * The snowman types share one arm and shake, but stack a different number of body sprites.
     * Type 27 uses three, type 28 two and type 29 one.
     */
    public void drawSnowManUnit(Painter painter) {
        int mode;
        int barOffset = 0;
        // yOffset sets the arm height for each type. With partOffsetY[1] = 17, type 27 draws the
        // arm at y + 23, type 28 at y + 38 and type 29 at y + 48.
        int yOffset = partDeltaY[1];

        // Facing 2 draws unmirrored (mode 0). Any other facing uses mode 2.
        if (this.direction == 2) {
            mode = 0;

            // In state 4 the arm shakes around a 2 px square, following frame 0 to 3.
            if (this.state == 4) {

                if (this.frame == 0) {
                    this.partX = 0;
                    this.partY = 0;
                }
                if (this.frame == 1) {
                    this.partX = 2;
                    this.partY = 0;
                }
                if (this.frame == 2) {
                    this.partX = 2;
                    this.partY = 2;
                }
                if (this.frame == 3) {
                    this.partX = 0;
                    this.partY = 2;
                }
                // The shake ends on a frame counter that is a multiple of 50, so this draw method
                // itself returns the unit to state 0 and frame 0.
                if (GameCanvas.frameCounter % 50 == 0) {
                    this.state = 0;
                    this.frame = 0;
                    if (this.partX != 0) this.partX = 0;
                    if (this.partY != 0) this.partY = 0;
                }
            }
        } else {
            mode = 2;
            if (this.state == 4) {
                if (this.frame == 0) {
                    this.partX = 0;
                    this.partY = 0;
                }
                if (this.frame == 1) {
                    this.partX = 2;
                    this.partY = 0;
                }
                if (this.frame == 2) {
                    this.partX = 2;
                    this.partY = 2;
                }
                if (this.frame == 3) {
                    this.partX = 0;
                    this.partY = 2;
                }
                if (GameCanvas.frameCounter % 50 == 0) {
                    this.state = 0;
                    this.frame = 0;
                    if (this.partX != 0) this.partX = 0;
                    if (this.partY != 0) this.partY = 0;
                }
            }
        }


        // The health bar offset passed below: 80, 60 and 40 px for types 27, 28 and 29,
        // following the shorter stack of body sprites each one draws.
        if (this.characterType == 27) {
            yOffset = partDeltaY[1];
            barOffset = 80;
            if (this.state != 5) {
                // The lowest body part does not bob, the two upper parts do, and the leg sits at x
                // + 3, y + 1.
                painter.drawFlipped(snowBody3Sprite, this.x, this.y - partOffsetY[0], mode, 33, false);
                painter.drawFlipped(snowBody2Sprite, this.x, this.y - partOffsetY[1] + this.bobOffset2, mode, 33, false);
                painter.drawFlipped(snowBody1Sprite, this.x, this.y - partOffsetY[2] + this.bobOffset2, mode, 33, false);
                painter.drawFlipped(snowLegSprite, partOffsetX[3] + this.x, this.y + partOffsetY[3], mode, 33, false);
            }
        }
        if (this.characterType == 28) {
            yOffset = partDeltaY[4];
            barOffset = 60;
            if (this.state != 5) {
                // The top part is lowered by partDeltaY[3], from y - 32 to y - 12.
                painter.drawFlipped(snowBody2Sprite, this.x, this.y - partOffsetY[0], mode, 33, false);
                painter.drawFlipped(snowBody1Sprite, this.x + partDeltaX[3], this.y + partDeltaY[3] - partOffsetY[2] + this.bobOffset2, mode, 33, false);
                painter.drawFlipped(snowLegSprite, partOffsetX[3] + this.x, partOffsetY[3] + this.y, mode, 33, false);
            }
        }

        if (this.characterType == 29) {
            yOffset = partDeltaY[6];
            ImageWrapper img;
            int x2, y2;
            int flags2;
            // A live unit draws its body at y right away, and the shared call below then draws the
            // leg. In state 5 the shared call draws only the injured body, with different flags
            // and no bob.
            if (this.state != 5) {
                img = snowBody1Sprite;
                x2 = this.x + partDeltaX[5];
                y2 = this.y + partDeltaY[5] - partOffsetY[2] + this.bobOffset2;
                flags2 = 33;
                painter.drawFlipped(img, x2, y2, mode, flags2, false);
                img = snowLegSprite;
                x2 = this.x + partOffsetX[3];
                y2 = this.y + partOffsetY[3];
            } else {
                img = snowBodyInjuredSprite;
                x2 = this.x + partDeltaX[5];
                y2 = this.y + partDeltaY[5] - partOffsetY[2];
                flags2 = Painter.flagTwo | Painter.flagOne;
            }
            // Depending on the branch above, this draws either the leg or the injured body.
            painter.drawFlipped(img, x2, y2, mode, flags2, false);
            barOffset = 40;

        }

        // The arm is skipped in state 5. The health bar call below also draws nothing in that
        // state.
        if (this.state != 5) {
            Player.snowArmFrames.drawFrame(this.frame, this.x + this.partX, this.y - partOffsetY[1] + yOffset + this.partY + this.bobOffset2, mode, 33, painter);
        }

        drawHealthBar(painter, barOffset);
        drawDamageText(painter);
        drawName(painter);
    }

    /**
     * Three web lines span the world width at savedY - 44, savedY - 22 and savedY. The first three
     * boxes and the spider follow, with the thread drawn last.
     */
    public void drawSpiderUnit(Painter painter) {
        painter.setColor(8026746);
        for (int i = 0; i < 3; ++i) {
            // Lines are 22 px apart, starting from savedY. They do not follow the spider's own y.
            int lineY = (this.savedY + i * 22);
            painter.drawLine(0, lineY - 44, GameConfig.worldWidth, lineY - 44, false);
        }
        for (int i = 0; i < 3; ++i)
            painter.drawImage(diamondSprite, this.boxX[i], this.boxY[i], 3, false);
        // Each pathState draws two tiles with its own transforms. States 2 and 3 place the tiles
        // side by side, 22 px apart, instead of stacked.
        if (this.pathState == 0) {
            painter.drawTile(spiderSprite, 0, this.crawlFrame * 22, 41, 22, 1, this.x + 1, this.y, 33, false);
            painter.drawTile(spiderSprite, 0, this.crawlFrame * 22, 41, 22, 0, this.x, this.y - 22, 33, false);
        }
        if (this.pathState == 1) {
            painter.drawTile(spiderSprite, 0, this.crawlFrame * 22, 41, 22, 3, this.x, this.y, 33, false);
            painter.drawTile(spiderSprite, 0, this.crawlFrame * 22, 41, 22, 2, this.x, this.y - 22, 33, false);
        }
        if (this.pathState == 2) {
            painter.drawTile(spiderSprite, 0, this.crawlFrame * 22, 41, 22, 4, this.x, this.y, 40, false);
            painter.drawTile(spiderSprite, 0, this.crawlFrame * 22, 41, 22, 5, this.x + 22, this.y, 40, false);
        }
        if (this.pathState == 3) {
            painter.drawTile(spiderSprite, 0, this.crawlFrame * 22, 41, 22, 6, this.x, this.y, 40, false);
            painter.drawTile(spiderSprite, 0, this.crawlFrame * 22, 41, 22, 7, this.x + 22, this.y, 40, false);
        }
        // The thread is 1 px wide and y - savedY px tall, so it grows as the spider falls below
        // its anchor.
        if (this.pendingHit) {
            painter.setColor(5395026);
            painter.drawTexture(this.savedX, this.savedY - 41, 1, this.y - this.savedY, false);
        }
    }

    /**
     * The body row is 0 normally, 46 in state 8 and 92 in state 5. A unit in state 5 stops after
     * the body, with no exhaust or beam.
     */
    public void drawUfoUnit(Painter painter) {
        int offset = 0;
        ImageWrapper sheet = ufoSprite;
        if (this.state == 8) offset = 46;
        else if (this.state == 5) offset = 92;
        painter.drawTile(sheet, 0, offset, 51, 46, 0, this.x + this.swayX, this.y + this.swayY, 33, false);
        if (this.state == 5) return;
        // The exhaust uses row 0 on one frame in three and row 11 on the other two.
        int tick = GameCanvas.frameCounter % 3;
        sheet = ufoFireSprite;
        if (tick == 0) offset = 0;
        else offset = 11;
        painter.drawTile(sheet, 0, offset, 16, 11, 0, this.x + this.swayX, this.y + this.swayY - 5, 17, false);
        if (!this.beamShown) return;
        // Beam down to the ground, pulsing in width
        painter.setColor(149905);
        // One vertical line per unit of width, centred on x and running from the UFO down to
        // groundY.
        for (int i = 0; i < this.tailLength; ++i) {
            painter.setColor(i < this.tailLength / 2 + this.tailLength / 3 && i > this.tailLength / 2 - this.tailLength / 3 ? 16777215 : 5880763);
            painter.drawLine(this.x - this.tailLength / 2 + i + this.swayX, this.y + this.swayY, this.x - this.tailLength / 2 + i + this.swayX, groundY, false);
        }
        // The turn checks run before the step, so the width runs 8 down to 0 and back to 8. At
        // width 0 no lines are drawn.
        if (this.tailLength == 0) this.pulseDown = true;
        if (this.tailLength == 8) this.pulseDown = false;
        // The width changes on even frames only.
        if (GameCanvas.frameCounter % 2 == 0)
            if (!this.pulseDown) --this.tailLength;
            else ++this.tailLength;
    }
}
