/*
 * Runs one shooting turn and the follow-up shots that hang off it. startShoot stores the pattern,
 * level, coordinate tables and burst count. After that, update is called each frame: it advances
 * the bullets and, when nothing is in flight and bursts remain, calls createBullet. createBullet
 * spawns the first volley through spawnBullets and sets how many bullet removals end the shot.
 * onBulletDestroyed records each hit rectangle in the static slot arrays and counts pending down;
 * at zero with no bursts left it ends the shot and reports to Client. The setters raise static
 * flags that the next update turns into extra bullets of fixed types, so all instances share that
 * state.
 */
package app.shoot;

import app.clan.GameScreen;
import app.core.GameImage;
import app.core.ImageWrapper;
import app.core.Painter;
import app.frame.GameConfig;
import app.snow.Particle;
import app.snow.SnowPuff;
import app.ui.GameCanvas;
import data.ItemBank;
import dialog.Client;
import game.enemy.Player;
import game.enemy.UnitManager;
import game.ui.Callback;
import game.ui.MathUtil;
import game.ui.Rect;
import game.ui.SpriteFrames;

import java.util.Vector;

public class ShotController {
    public static boolean sparkActive;
    public static int aimAngle;
    public static byte shotType;

    public static byte bulletMode;
    public static boolean shooting;
    public static boolean homingMode;
    static boolean pendingMove;
    static boolean moveStarted;
    static boolean pendingLazer;
    public static boolean effectsActive;
    static boolean pendingSpread;
    static boolean pendingRotate;
    static boolean pendingScale;
    static boolean pendingFire;
    static boolean pendingReset;
    /**
     * Must not exceed the length of the four slot arrays below (20); createBullet clears exactly
     * maxSlots entries.
     */
    static int maxSlots = 20;
    public static int slotCount;
    public static int moveStep = 20;
    public static int moveX;
    public static int moveY;
    static int lazerX;
    static int lazerY;
    static int effectX;
    static int effectY;
    static int aimOriginX;
    static int aimOriginY;
    static byte strikePower;
    static int strikeAngle;
    static int bulletOffsetX;
    static int bulletOffsetY;
    static int rotateX;
    static int rotateY;
    static int sweepX;
    static int sweepOffsetY;
    static int sweepStartX;
    static int sweepY;
    static int targetX;
    static int targetY;
    static int targetW;
    static int targetH;
    static int aimSign;
    static int aimAngleAdj;
    static int spinX;
    static int spinY;
    static int savedBulletX;
    static int savedBulletY;
    public static int spawnDelay;
    /**
     * Image drawn as the moving sprite while pendingMove is set.
     */
    public static ImageWrapper image = GameScreen.imgFighter;
    /**
     * One record per destroyed bullet, filled in order by onBulletDestroyed; -1 in all four means
     * a miss or an unused slot.
     */
    public static int[] slotX = new int[20];
    public static int[] slotY = new int[20];
    public static int[] slotW = new int[20];
    public static int[] slotH = new int[20];
    public static Vector effects = new Vector<>();
    public static boolean endPending = false;

    public static boolean endAllowed = true;
    /**
     * Queue of Rect entries that update turns into bursts and particles, one entry every third
     * frame while sparkActive is set.
     */
    public static Vector sparks = new Vector<>();
    int bulletX, bulletY;
    byte pattern;
    byte shooterIndex;
    int cycle;
    public ImageWrapper frameSprite;
    /**
     * Rows of spawn coordinates, one row per bullet; spawnBullets picks a row either by a fixed
     * index or by slotIndex.
     */
    short[][] xTable, yTable;
    short[][] xOffsets, yOffsets;
    public byte level;
    private int ownerId;
    boolean finished;
    public Vector<Bullet> bullets = new Vector<>();

    public byte burstCount = 0;
    /**
     * Frames left until the next delayed volley; -1 means this pattern has no delayed volleys.
     */
    byte delayTimer = -1;
    byte delayReload = -1;
    /**
     * Volleys still to spawn in delayed or homing mode, copied from pending by createBullet.
     */
    int remaining = 1;
    int lazerTicks = 0;
    int tickCount = 0;
    int counter = 0;
    /**
     * False while delayed or homing volleys are still due; update creates a new burst only while
     * this is true.
     */
    boolean idle = true;
    /**
     * Row index matches the bullet type numbers used in spawnBullets (0..57); the second index
     * selects one of two sprite variants.
     */
    public SpriteFrames[][] bulletSprites = new SpriteFrames[58][2];

    /**
     * Next unused row of xTable/yTable; patterns that fire several volleys advance it so each
     * volley reads fresh rows.
     */
    int slotIndex = 0;
    boolean lockedPhase = false;
    /**
     * Bullet removals still expected before the shot ends; onBulletDestroyed decrements it once
     * per removed bullet.
     */
    public int pending;

    public ShotController() {
        shooting = false;
        pending = 0;
        burstCount = 0;
    }

    /**
     * Adds the bullets of one type to the list, using rows of xTable/yTable. Types that read rows
     * at slotIndex move it forward by the number of bullets added. Types with fixed rows (0, 1,
     * 1..6 and so on) leave it unchanged, so they can repeat without running past the table. An
     * unknown type adds nothing.
     */
    private void spawnBullets(byte type) {

        int index = 0;
        int count;
        switch (type) {
            case 0:
                Player shooter = UnitManager.getUnit(shooterIndex);
                Bullet unitBullet;
                if (shooter != null && shooter.characterType == 27) {
                    unitBullet = new Bullet(type, xTable[slotIndex], yTable[slotIndex], shooterIndex, ownerId);

                } else unitBullet = new Bullet(type, xTable[slotIndex], yTable[slotIndex], shooterIndex, ownerId);
                bullets.addElement(unitBullet);
                slotIndex++;
                return;
            case 1:
                bullets.addElement(new Bullet(type, xTable[slotIndex], yTable[slotIndex], shooterIndex, ownerId));
                slotIndex++;
                return;
            case 2:

                // Level 0 spreads three bullets and any other level seven; with slotIndex 0 and
                // level 1 this reads rows 0..6 and leaves slotIndex at 7.
                if (level == 0) {
                    count = 3;
                } else count = 7;
                for (index = 0; index < count; index++) {
                    bullets.addElement(new Bullet(type, xTable[index + slotIndex], yTable[index + slotIndex], shooterIndex, ownerId));
                }
                slotIndex += count;

                return;
            case 3:
                bullets.addElement(new Bullet(type, xTable[1], yTable[1], shooterIndex));
                GameScreen.showHighlight = false;
                return;
            case 4:

                bullets.addElement(new Bullet(type, xTable[0], yTable[0], shooterIndex));
                return;
            case 5:
            case 36:
                bullets.addElement(new Bullet(type, xTable[0], yTable[0], shooterIndex));
                return;
            case 6:
                for (index = 0; index < 3; ) {
                    bullets.addElement(new Bullet(type, xTable[index], yTable[index], shooterIndex, ownerId));
                    ++index;
                }
                return;
            case 7:
            case 31:
                bullets.addElement(new Bullet(type, xTable[0], yTable[0], shooterIndex));
                return;
            case 8:
                bullets.addElement(new Bullet(type, xTable[0], yTable[0], shooterIndex));
                return;
            case 9:
                for (index = 0; index < 4; index++) {
                    bullets.addElement(new Bullet(type, xTable[index + slotIndex], yTable[index + slotIndex], shooterIndex, ownerId));
                }
                slotIndex += 4;
                return;
            case 10:
                bullets.addElement(new Bullet(type, xTable[slotIndex], yTable[slotIndex], shooterIndex, ownerId));
                slotIndex++;
                return;
            case 11:
                MathUtil.log("ID BULLET= " + ownerId);
                bullets.addElement(new Bullet(type, xTable[slotIndex], yTable[slotIndex], shooterIndex, ownerId));
                slotIndex++;

                return;
            case 12:
                for (index = 1; index <= 6; index++) {
                    bullets.addElement(new Bullet(type, xTable[index], yTable[index], shooterIndex));
                }
                return;
            case 13:
            case 17:
                bullets.addElement(new Bullet(type, xTable[slotIndex], yTable[slotIndex], shooterIndex, ownerId));
                slotIndex++;

                return;
            case 14:
            case 40:
                bullets.addElement(new Bullet(type, xTable[0], yTable[0], shooterIndex));
                return;
            case 15:
                bullets.addElement(new Bullet(type, xTable[1], yTable[1], shooterIndex));
                return;
            case 16:
                bullets.addElement(new Bullet((byte) 16, xTable[0], yTable[0], shooterIndex));
                return;
            case 18:
                // Once endShoot has set finished, a late spread request adds no bullets.
                if (finished) return;
                for (index = 0; index < 3; index++) {
                    // Advances slotIndex inside the loop, so three calls with slotIndex 0 read
                    // rows 0-2, then 3-5, then 6-8.
                    bullets.addElement(new Bullet(type, xTable[slotIndex], yTable[slotIndex], shooterIndex, ownerId));
                    slotIndex++;
                }
                return;
            case 19:
                bullets.addElement(new Bullet(type, xTable[slotIndex], yTable[slotIndex], shooterIndex, ownerId));
                slotIndex++;
                return;

            case 20:
                Bullet newBullet = new Bullet(type, xTable[slotIndex], yTable[slotIndex], shooterIndex);
                bullets.addElement(newBullet);
                // This type is spawned from update's pendingRotate step outside createBullet, so
                // pending is raised here to cover the extra removal that onBulletDestroyed will
                // count.
                pending++;
                slotIndex++;
                return;
            case 21:
                bullets.addElement(new Bullet(type, xTable[slotIndex], yTable[slotIndex], shooterIndex, ownerId));
                slotIndex++;
                return;
            case 22:
                // Reads the row at slotIndex but does not advance it, so repeated spawns reuse the
                // same row.
                bullets.addElement(new Bullet(type, xTable[slotIndex], yTable[slotIndex], shooterIndex));
                return;
            case 23:
                for (index = 0; index < 1; index++) {
                    bullets.addElement(new Bullet(type, xTable[index], yTable[index], shooterIndex));
                }
                return;
            case 24:
                for (index = 1; index <= 7; index++) {
                    bullets.addElement(new Bullet(type, xTable[index], yTable[index], shooterIndex));
                }
                return;
            case 25:
                for (index = 0; index < 1; index++) {
                    bullets.addElement(new Bullet(type, xTable[index], yTable[index], shooterIndex));
                }
                return;
            case 26:
                bullets.addElement(new Bullet(type, xTable[0], yTable[0], shooterIndex));
                return;
            case 27:
                for (index = 1; index <= 4; index++) {
                    bullets.addElement(new Bullet(type, xTable[index], yTable[index], shooterIndex));
                }
                return;
            case 28:
                bullets.addElement(new Bullet(type, xTable[0], yTable[0], shooterIndex));
                return;
            case 29:
                for (index = 1; index <= 13; ++index) {
                    newBullet = new Bullet(type, xTable[index], yTable[index], shooterIndex);
                    bullets.addElement(newBullet);
                }
                return;
            case 30:
                bullets.addElement(new Bullet(type, xTable[0], yTable[0], shooterIndex));
                return;
            case 32:
            case 34:
            case 35:
            case 37:
            case 41:
            case 42:
            case 45:
            case 50:
            case 51:
            case 52:
            case 54:
            case 55:
            case 57:

                Bullet groupBullet = new Bullet(type, xTable[slotIndex], yTable[slotIndex], shooterIndex);
                bullets.addElement(groupBullet);
                slotIndex++;
                return;
            case 33:
            case 44:
            case 47:
                bullets.addElement(new Bullet(type, xTable[slotIndex], yTable[slotIndex], shooterIndex));
                slotIndex++;
                return;
            case 43:
                bullets.addElement(new Bullet(type, xTable[slotIndex], yTable[slotIndex], shooterIndex));
                slotIndex++;
                return;
            case 48:
                // This constructor also takes per-bullet offset rows from the same slotIndex.
                bullets.addElement(new Bullet(type, xTable[slotIndex], yTable[slotIndex], shooterIndex, xOffsets[slotIndex], yOffsets[slotIndex]));
                slotIndex++;
                return;
            case 49:
                bullets.addElement(new Bullet(type, xTable[slotIndex], yTable[slotIndex], shooterIndex, ownerId));
                slotIndex++;
                return;
            case 56:
                for (index = 0; index < 3; index++) {
                    bullets.addElement(new Bullet(type, xTable[index + slotIndex], yTable[index + slotIndex], shooterIndex));
                }
                slotIndex += 3;
                return;
        }

    }

    /**
     * Starts one burst. update calls it only when the bullet list is empty, so indexes into
     * bullets refer to the bullets spawned here. It sets pending to the number of removals that
     * end the burst. For delayed patterns it also sets delayReload and clears idle, so update
     * spawns the rest. Example: pattern 11 gives pending 5 and a reload of 5 frames; one bullet is
     * spawned now, and update adds one every 5 frames while remaining falls 5→4→3→2→1, which makes
     * five bullets.
     */
    private void createBullet() {
        System.out.println("===================>BM CReateBullet nShoot: " + this.pattern);

        idle = true;
        // Wipes the hit records of the previous burst so onBulletDestroyed starts filling from
        // slot 0.
        slotCount = 0;
        int focusIndex;
        int i;
        for (i = 0; i < maxSlots; i++) {
            slotX[i] = -1;
            slotY[i] = -1;
            slotW[i] = -1;
            slotH[i] = -1;
        }
        spawnBullets(this.pattern);
        switch (pattern) {
            case 0:
            case 5:
            case 7:
            case 8:
            case 13:
            case 17:
            case 19:
            case 21:
            case 22:
            case 25:
            case 30:
            case 31:
            case 32:
            case 35:
            case 36:
            case 37:
            case 40:
            case 41:
            case 42:
            case 45:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 54:
            case 55:
            case 57:
                // Only one bullet removal ends the burst for these patterns.
                focusIndex = 0;
                pending = 1;
                break;
            case 1:
                focusIndex = 0;
                delayReload = 5;
                idle = false;
                // Trace for level 0: remaining 2, delayTimer 5. After 5 frames update spawns the
                // second bullet and remaining drops to 1, which sets idle again. That makes two
                // bullets in total, matching pending 2.
                if (level == 0) pending = 2;
                else {
                    pending = 6;
                }
                break;

            case 2:
                // 1 focuses the camera on the second bullet spawned, the middle one of the three
                // for pattern 6.
                focusIndex = 1;
                if (level == 0) pending = 3;
                if (level == 1) pending = 7;
                break;
            case 4:
                focusIndex = 0;
                pendingMove = false;
                this.moveStarted = false;
                // Starts the flying sprite at x 400; update moves it moveStep pixels per frame.
                moveX = 400;
                this.moveY = moveStep;
                pending = 2;
                break;
            case 6:
                focusIndex = 1;
                pending = 3;
                break;

            case 9:
                focusIndex = 0;
                pending = 4;
                break;
            case 10:
                focusIndex = 0;
                if (level == 0 || level == 1) {
                    delayReload = 3;
                    idle = false;
                    pending = 3;
                }
                break;
            case 11:
            case 33:
                focusIndex = 0;
                delayReload = 5;
                idle = false;
                pending = 5;
                break;
            case 14:
                focusIndex = 0;
                pending = 2;
                break;
            case 16:
                focusIndex = 0;
                pending = 7;
                break;
            case 23:
                focusIndex = 0;
                pending = 8;
                break;
            case 26:
                focusIndex = 0;
                pending = 5;
                break;

            case 28:
                focusIndex = 0;
                pending = 14;
                break;
            case 34:
                focusIndex = 0;
                pending = 1;
                break;
            case 43:
                focusIndex = 0;
                // Pattern 43 is homing (see startShoot); update spawns its later bullets when the
                // unit lines up with the next slot, not when the timer expires.
                delayReload = 11;
                idle = false;
                pending = 10;
                break;
            case 44:
                focusIndex = 0;
                delayReload = 3;
                idle = false;
                pending = 15;
                break;
            case 47:
                focusIndex = 0;
                delayReload = 2;
                idle = false;
                pending = 5;
                break;
            case 56:
                focusIndex = 0;
                pending = 3;
                break;
            default:
                focusIndex = 0;
                break;
        }

        // Pattern 43 leaves the camera where it is.
        if (pattern != 43) {

            GameScreen.camera.focusOnTarget(bullets.elementAt(focusIndex));
        }
        remaining = pending;
        delayTimer = delayReload;
    }

    public static void clearEffects() {
        effects.removeAllElements();
    }

    /**
     * Stores the target box and raises pendingFire; the next update spawns type 27. Angles outside
     * (-90, 90) are mirrored. Example: aimAngle 120 gives aimSign -1 and aimAngleAdj 60; aimAngle
     * 45 gives 1 and 45.
     */
    public void setTarget(int x, int y, int width, int height) {

        int sign = 1;
        pendingFire = true;
        targetX = x;
        targetY = y;
        targetW = width;
        targetH = height;
        int angle = aimAngle;
        if (angle >= 90 || angle <= -90) {
            sign = -1;
        }

        aimSign = sign;
        aimAngleAdj = sign > 0 ? angle : 180 - angle;
    }

    public void setMoveTarget(int x, int y) {
        pendingMove = true;
        // Stored relative to the screen, so x 1000 starts the sprite at 600. update then moves it
        // right until it reaches GameConfig.worldWidth.
        moveX = x - 400;
        moveY = y - 320;
        GameScreen.camera.focusPoint(x - 180, moveY);
        GameScreen.showHighlight = false;
    }

    /**
     * Raises pendingRotate; the next update spawns type 20 and focuses the camera on it only when
     * both values are above -500.
     */
    public void setLaunchOffset(int x, int y) {
        pendingRotate = true;
        rotateX = x;
        rotateY = y;
    }

    /**
     * Raises pendingSpread; the next update spawns type 18 and gives its first bullet the zero
     * offsets set here. The final strikePower is half of power, for example 60 gives 30.
     * strikeAngle is 180 minus the sum of angle and the angle from the origin to the current
     * bullet position.
     */
    public void startStrike(int x, int y, int originX, int originY, int x2, int y2, int power, int angle) {
        pendingSpread = true;
        aimOriginX = originX;
        aimOriginY = originY;
        bulletOffsetX = 0;
        bulletOffsetY = 0;
        strikePower = (byte) power;
        int angleToOrigin = MathUtil.angleTo(bulletX - originX, bulletY - originY);
        strikePower = (byte) (power / 2);
        strikeAngle = 180 - (angle + angleToOrigin);
    }

    /**
     * Starts a 20-frame beam. draw shows it on frames 6 to 19, update moves the camera to y 100 at
     * frame 10, and at frame 20 update spawns type 15.
     */
    public void startLazer(int x, int y) {
        pendingLazer = true;
        lazerX = x;
        lazerY = y;
        GameScreen.camera.focusPoint(x, y);
    }

    /**
     * Raises pendingScale; update waits 20 frames on tickCount, then spawns type 24.
     */
    public void startSweep(int x, int y, int delay) {
        pendingScale = true;
        sweepX = x;

        sweepOffsetY = -30;


        sweepStartX = x;
        sweepY = y;
    }

    /**
     * Raises pendingReset; the next update spawns type 29 and has the camera track its first
     * bullet.
     */
    public void setSpin(int x, int y) {
        pendingReset = true;
        spinX = x;
        spinY = y;

    }

    /**
     * Unlike the other setters, this spawns its bullets (type 12, rows 1..6) at once instead of
     * waiting for update.
     */
    public void setDrift(int x, int y) {
        bulletX = x;
        bulletY = y - 500;
        spawnBullets((byte) 12);
    }

    /**
     * Adds a puff to the shared effects list; update sets effectsActive while that list is
     * non-empty, and draw renders puffs only then.
     */
    public void addEffect(int x, int y) {

        effects.addElement(new SnowPuff(x, y, 3));
        effectX = x;
        effectY = y;
    }

    /**
     * Closes the turn. It clears the static shot flags and unlocks player input. It shortens the
     * life of every active puff by one and restarts the message timer at frame 0.
     */
    public void endShoot() {
        MathUtil.log("END SHOOT");
        shooting = false;
        pending = 0;
        burstCount = 0;
        finished = true;
        Player.inputLocked = false;

        decrementEffects();


        GameCanvas.messageTimerActive = true;
        GameCanvas.messageFrames = 0;
        Player.hitFlashPending = true;

    }

    /**
     * Drops what a shot of an earlier round left in the shared state.
     */
    public void clearState() {
        shooting = false;
        endPending = false;
        pendingMove = false;
        pendingLazer = false;
        clearEffects();
        sparks.removeAllElements();
        sparkActive = false;
    }

    /**
     * Runs with every frame of the match screen; builds the bullet sprites once the item icons
     * they are cut from have arrived.
     */
    public void start() {
        if (bulletSprites[2][0] == null && ItemBank.icons[2] != null) {
            initBulletSprites();
        }
    }

    public void initBulletSprites() {

        // These callbacks fill their slots later. bulletSprites[21][0], bulletSprites[9][0],
        // bulletSprites[17][0] and frameSprite stay unset until each one runs.
        ImageWrapper.extractSquareAsync(ItemBank.icons[7], 0, new Callback() {
            @Override
            public void onResult(Object result) {
                bulletSprites[21][0] = new SpriteFrames((GameImage) result, 4);
            }
        });
        ImageWrapper.extractSquareAsync(ItemBank.icons[3], ownerId, new Callback() {
            @Override
            public void onResult(Object result) {
                bulletSprites[9][0] = new SpriteFrames((GameImage) result, 4);
            }
        });

        ImageWrapper.extractSquareAsync(ItemBank.icons[8], ownerId, new Callback() {
            @Override
            public void onResult(Object result) {

                bulletSprites[17][0] = new SpriteFrames((GameImage) result, 8);
            }
        });

        ImageWrapper.extractSquareAsync(ItemBank.icons[6], ownerId, new Callback() {
            @Override
            public void onResult(Object result) {

                frameSprite = new ImageWrapper((GameImage) result);
            }
        });
        bulletSprites[7][0] = new SpriteFrames(Bullet.spriteSheet7.image, 8);
        bulletSprites[9][1] = new SpriteFrames(Bullet.spriteSheet9.image, 4);
        bulletSprites[21][1] = new SpriteFrames(Bullet.spriteSheet21.image, 4);


        // The build marker checked by start is set here synchronously. This slot is filled before
        // the async callbacks finish, so start does not call initBulletSprites again on later
        // frames.
        bulletSprites[2][0] = new SpriteFrames(ItemBank.icons[2].image, 20, 20);
        bulletSprites[2][1] = new SpriteFrames(ItemBank.icons[2].image, 20, 20);
    }

    /**
     * Bullets are drawn first, and the move sprite, beam and puffs are drawn over them.
     */
    public void draw(Painter painter) {

        int index = 0;
        Bullet bullet;
        for (index = 0; index < bullets.size(); index++) {
            bullet = bullets.elementAt(index);
            bullet.draw(painter);
        }

        if (pendingMove) {
            // frameCounter % 3 bobs the sprite by 0 to 2 pixels from frame to frame.
            painter.drawImage(image, moveX, moveY + GameCanvas.frameCounter % 3, Painter.flagTwo | Painter.flagOne, false);
        }

        if (pendingLazer && lazerTicks > 5 && lazerTicks < 20) {
            painter.setColor(16771821);
            // The beam is 4 px wide, centred on lazerX, and runs from y -100 down to lazerY.
            painter.drawTexture(lazerX - 2, -100, 4, lazerY + 100, false);
        }

        if (effectsActive) {
            for (index = 0; index < effects.size(); ++index) {
                ((SnowPuff) effects.elementAt(index)).render(painter);
            }
        }

    }

    /**
     * Called when a bullet leaves play. hit says whether the rectangle x, y, width, height is a
     * real hit, and playerIndex is the player who fired.
     */
    public void onBulletDestroyed(Bullet bullet, boolean hit, int x, int y, int width, int height, byte playerIndex) {

        bullets.removeElement(bullet);
        // A type 45 bullet ends the shot at once, without recording a slot or sending a result.
        if (bullet.type == 45) {
            this.endShoot();
            return;
        }

        Bullet first;
        // The camera moves to the new first bullet, except for types 19 and 43, which leave it in
        // place.
        if (bullets.size() > 0) {
            first = bullets.elementAt(0);

            switch (first.type) {
                case 19:
                case 43:
                    break;
                case 29:
                    GameScreen.camera.trackEnemy(first);
                    break;
                default:
                    GameScreen.camera.focusOnTarget(first);
            }

        }


        // Bullet types that Bullet.skipsRecord selects take no slot, except under pattern 14,
        // which records every removal. Each recorded removal takes the next slot in order.
        if (!Bullet.skipsRecord(bullet.type) || pattern == 14) {
            int slot = slotCount++;

            if (hit) {
                slotX[slot] = x;
                slotY[slot] = y;
                slotW[slot] = width;
                slotH[slot] = height;
            } else {
                slotX[slot] = -1;
                slotY[slot] = -1;
                slotW[slot] = -1;
                slotH[slot] = -1;
            }
        }

        if (Bullet.skipsRecord(bullet.type)) {
            if (hit) {

                bulletX = x;
                bulletY = y;
            } else {
                // A miss by a type that skipsRecord selects forces pending to 1, so the decrement
                // below reaches zero and ends the shot.
                pending = 1;
            }
        }
        if (pattern == 19) {
            // Pattern 19 puts the position back to the one saved when the shot started, undoing
            // any move made by a hit above.
            bulletX = savedBulletX;
            bulletY = savedBulletY;
        }
        // pending is decremented on every call, even while bursts remain. Example: pattern 6 sets
        // pending 3, and the third removal of the last burst ends the shot.
        if (--pending == 0 && burstCount == 0) {
            // Only the turn of the current player marks the end as pending and allowed locally.
            if (playerIndex == GameScreen.currentPlayerIndex) {
                endPending = true;
                endAllowed = true;
            }

            if (burstCount == 0) {

                endShoot();
            }
            MathUtil.log("BM end shoot ");
            // Sends the recorded slot count with the width and height arrays.
            Client.getInstance().sendResult((byte) slotCount, slotW, slotH);
        }


    }

    /**
     * Call before the first update of a shot; it sets up state but spawns nothing. update then
     * calls createBullet once the list is empty.
     */
    public void startShoot(byte level, byte shooterIndex, byte pattern, short[][] xTable, short[][] yTable, byte bursts, byte mode, short[][] xOffsets, short[][] yOffsets, int ownerId) {
        this.pattern = pattern;
        this.xTable = xTable;
        this.yTable = yTable;
        this.xOffsets = xOffsets;
        this.yOffsets = yOffsets;
        this.level = level;
        this.ownerId = ownerId;

        // Keeps the position from before the shot so onBulletDestroyed can restore it under
        // pattern 19.
        savedBulletX = bulletX;
        savedBulletY = bulletY;

        this.shooterIndex = shooterIndex;
        bulletMode = mode;
        shooting = true;
        burstCount = bursts;
        if (bursts == 2) {
            lockedPhase = true;
        }
        cycle = 1;
        slotIndex = 0;
        endPending = false;
        endAllowed = true;
        finished = false;
        homingMode = false;

        if (pattern == 43) {
            homingMode = true;
        }

    }

    /**
     * Lowers every puff's life by one, but only while effectsActive is set.
     */
    public void decrementEffects() {
        int index;
        SnowPuff puff;
        if (effectsActive) {
            for (index = 0; index < effects.size(); ++index) {
                puff = (SnowPuff) effects.elementAt(index);
                --puff.life;
            }

        }
    }

    /**
     * Called once per frame. It updates the bullets and runs the delayed or homing volleys, or
     * starts the next burst. It then handles each pending flag raised by the setters, the puffs,
     * and one queued spark.
     */
    public void update() {
        SnowPuff puff;
        Bullet bullet;
        int index;


        for (index = 0; index < bullets.size(); ++index) {
            bullet = bullets.elementAt(index);
            bullet.update();

        }

        Player target;

        if (!idle) {
            if (!homingMode) {
                // delayTimer is decremented first, so a reload of 5 fires on the fifth frame after
                // the previous volley.
                if (--delayTimer == 0 && remaining > 0) {
                    spawnBullets(pattern);
                    delayTimer = delayReload;
                    if (--remaining <= 1) {
                        idle = true;
                    }
                }
            } else {
                // homing shots fire once the target unit lines up with the next slot
                target = UnitManager.units[shooterIndex];
                // Fires when the unit at index shooterIndex is within ±10 px of the x of the next
                // slot. slotIndex must still index a row.
                if (xTable[slotIndex][0] <= target.x + 10 && xTable[slotIndex][0] >= target.x - 10) {
                    spawnBullets(pattern);
                    if (--remaining <= 1) {
                        idle = true;
                    }
                }
            }

        } else if (bullets.size() == 0 && pending <= 0 && burstCount > 0 && !endPending) {
            createBullet();
            --burstCount;
            ++cycle;
            // cycle counts up from the 1 set by startShoot and wraps to 0 when it equals the
            // bursts left.
            if (cycle == burstCount) {
                cycle = 0;
            }

        }


        if (pendingMove) {
            moveX += moveStep;
            // The type 3 bullet is spawned once, when the sprite passes bulletX - 165; moveStarted
            // stops it from spawning again on later frames.
            if (!moveStarted && moveX >= bulletX - 165) {
                spawnBullets((byte) 3);
                GameScreen.camera.focusOnTarget(bullets.elementAt(0));
                moveStarted = true;
            }

            if (moveX >= GameConfig.worldWidth) {
                pendingMove = false;
            }

        }

        if (pendingLazer) {
            ++lazerTicks;
            // At frame 10 of the beam the camera moves to the top of the beam, and at frame 20 the
            // beam gives way to a bullet.
            if (lazerTicks == 10) {
                GameScreen.camera.focusPoint(lazerX, 100);
            }

            if (lazerTicks == 20) {
                lazerTicks = 0;
                pendingLazer = false;
                MathUtil.log("======> CReate Bullet Lazer ");

                spawnBullets((byte) 15);
                GameScreen.camera.trackTarget(bullets.elementAt(0));
            }
        }


        // effectsActive follows whether the list is non-empty, so draw and decrementEffects stop
        // as soon as the last puff is removed.
        if (effects.size() != 0) {
            effectsActive = true;
            for (index = 0; index < effects.size(); ++index) {
                puff = (SnowPuff) effects.elementAt(index);
                puff.update();

            }
        } else {
            effectsActive = false;
        }


        if (pendingSpread) {
            pendingSpread = false;
            spawnBullets((byte) 18);
            GameScreen.camera.focusOnTarget(bullets.elementAt(0));

            // Gives the first bullet in the list the offsets set by startStrike, which are always
            // 0 there.
            bullets.elementAt(0).offsetX = bulletOffsetX;
            bullets.elementAt(0).offsetY = bulletOffsetY;
        }


        if (pendingRotate) {
            pendingRotate = false;
            spawnBullets((byte) 20);
            if (rotateX > -500 && rotateY > -500) {
                GameScreen.camera.focusOnTarget(bullets.elementAt(bullets.size() - 1));
            }

        }

        if (pendingScale) {
            if (++tickCount == 20) {
                tickCount = 0;
                pendingScale = false;
                spawnBullets((byte) 24);
                GameScreen.camera.trackPlayer(bullets.elementAt(0));
            }
        }


        if (pendingFire) {

            pendingFire = false;
            spawnBullets((byte) 27);
            GameScreen.camera.focusOnTarget(bullets.elementAt(0));
        }

        if (pendingReset) {

            pendingReset = false;
            spawnBullets((byte) 29);
            GameScreen.camera.trackEnemy(bullets.elementAt(0));
        }

        // Handles one spark every third frame. It treats the Rect's width and height fields as the
        // particle position, scattering two more particles up to 35 px sideways and 10 px
        // vertically. sparkActive is cleared once the queue is empty.
        if (sparkActive && GameCanvas.frameCounter % 3 == 0) {
            if (sparks.size() != 0) {
                Rect spark = (Rect) sparks.elementAt(0);
                GameScreen.effectPool.spawnBurst(spark.left, spark.top, spark.width, spark.height, 1);

                int x = spark.width + MathUtil.randomRange(-35, 35);
                int y = spark.height + MathUtil.randomRange(-10, 10);
                new Particle(spark.width, spark.height, (byte) 9);
                new Particle(x, y, (byte) 9);
                new Particle(x + MathUtil.randomRange(-30, 30), y + MathUtil.randomRange(-10, 10), (byte) 9);
                sparks.removeElement(spark);
            } else {
                sparkActive = false;
            }
        }


    }
}
