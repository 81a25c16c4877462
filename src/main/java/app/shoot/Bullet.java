package app.shoot;

import app.clan.GameScreen;
import app.core.ImageWrapper;
import app.core.Painter;
import app.frame.GameConfig;
import game.enemy.Player;
import game.enemy.UnitManager;

import java.util.Arrays;

/**
 * One projectile of a shot. It steps through the path the server sent, one point per update.
 * When the path is spent before it has hit anything, it flies on from its last step under gravity
 * and wind. It ends on solid ground or a unit (an explosion that carves the world and hits the
 * units in its blast), on leaving the world, or after lifeTime updates, and then reports to the
 * shot controller.
 */
public class Bullet {
    /**
     * Blast damage at the centre by character type, the third stat on ChangePlayerScreen.
     */
    public static int[] bulletStats = {30, 25, 35, 28, 40, 32, 20, 27, 24, 30};
    public static ImageWrapper bulletImage = ImageWrapper.load("/bullet.png");
    public static ImageWrapper spriteSheet7 = ImageWrapper.load("/bullet7.png");
    public static ImageWrapper spriteSheet9 = ImageWrapper.load("/bullet9.png");
    public static ImageWrapper spriteSheet21 = ImageWrapper.load("/bullet21.png");
    /**
     * Updates a bullet may fly before it ends as a miss.
     */
    public static int lifeTime = 200;

    /**
     * Added to the vertical speed each update, in 1/100 px per update.
     */
    static final int GRAVITY = 50;
    /**
     * Radius of the crater; units whose body centre is within BLAST + 12 px are hit.
     */
    static final int BLAST = 24;
    // Own bullet type of character types 0 to 9
    static final byte[] OWN_BULLET = {0, 1, 2, 9, 10, 11, 13, 17, 19, 21};

    public int type;
    public int kind;
    /**
     * Direction of the first step in degrees, screen axes (y down): -90 is straight up.
     */
    public int angle;
    public short[] xPath;
    public short[] yPath;
    public int pathIndex;
    public int offsetX;
    public int offsetY;
    byte shooter;
    // Position and speed in 1/100 px
    int fx;
    int fy;
    int vx;
    int vy;
    int ticks;
    boolean ended;

    /**
     * shooter is the slot of the unit that fired; the shot controller is told it when the bullet
     * ends.
     */
    public Bullet(byte type, short[] xPath, short[] yPath, byte shooter) {
        this.type = type;
        kind = type;
        this.xPath = xPath;
        this.yPath = yPath;
        this.shooter = shooter;
        fx = xPath[0] * 100;
        fy = yPath[0] * 100;
        if (xPath.length > 1) {
            angle = (int) Math.round(Math.toDegrees(Math.atan2(yPath[1] - yPath[0], xPath[1] - xPath[0])));
        }
    }

    /**
     * ownerId picks the gun's sprite in the shot controller's tables; the flight is the same.
     */
    public Bullet(byte type, short[] xPath, short[] yPath, byte shooter, int ownerId) {
        this(type, xPath, yPath, shooter);
    }

    /**
     * xOffsets and yOffsets are added to the path point by point (on a copy).
     */
    public Bullet(byte type, short[] xPath, short[] yPath, byte shooter, short[] xOffsets, short[] yOffsets) {
        this(type, xPath.clone(), yPath.clone(), shooter);
        for (int i = 0; i < this.xPath.length && i < xOffsets.length && i < yOffsets.length; i++) {
            this.xPath[i] += xOffsets[i];
            this.yPath[i] += yOffsets[i];
        }
        fx = this.xPath[0] * 100;
        fy = this.yPath[0] * 100;
    }

    public static byte bulletFor(byte characterType) {
        return characterType >= 0 && characterType < OWN_BULLET.length ? OWN_BULLET[characterType] : characterType;
    }

    /**
     * Bullets charged twice, one shot per charge: those of character types 6 and 8.
     */
    public static boolean isDoubleShot(byte type) {
        return type == 13 || type == 19;
    }

    /**
     * Boss volleys whose next volley starts where the last one hit; their ends are not recorded.
     */
    public static boolean skipsRecord(int type) {
        return type == 43 || type == 44 || type == 47;
    }

    /**
     * The first solid point of the world on the straight line from (x0, y0) to (x1, y1), end
     * included, as {x, y}; null when the line is clear.
     */
    public static int[] trace(int x0, int y0, int x1, int y1) {
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= steps; i++) {
            int x = steps == 0 ? x0 : x0 + (x1 - x0) * i / steps;
            int y = steps == 0 ? y0 : y0 + (y1 - y0) * i / steps;
            if (GameScreen.worldMap.isBlocked(x, y)) {
                return new int[] {x, y};
            }
        }
        return null;
    }

    public void update() {
        if (ended) {
            return;
        }
        if (++ticks > lifeTime) {
            end(false);
            return;
        }
        int x = xPath[pathIndex];
        int y = yPath[pathIndex];
        if (pathIndex + 1 < xPath.length) {
            // Server path: take the next point as it is
            pathIndex++;
            int nx = xPath[pathIndex];
            int ny = yPath[pathIndex];
            vx = (nx - x) * 100;
            vy = (ny - y) * 100;
            fx = nx * 100;
            fy = ny * 100;
            if (pathIndex == xPath.length - 1) {
                if (GameScreen.worldMap.isBlocked(nx, ny) || unitAt(nx, ny)) {
                    end(true);
                } else if (outside(nx, ny)) {
                    end(false);
                }
            }
            return;
        }
        // Path spent: gravity and the wind (GameScreen.windX, windY, in 1/100 px per update)
        vx += GameScreen.windX;
        vy += GRAVITY + GameScreen.windY;
        int nfx = fx + vx;
        int nfy = fy + vy;
        int nx = Math.floorDiv(nfx, 100);
        int ny = Math.floorDiv(nfy, 100);
        int steps = Math.max(Math.abs(nx - x), Math.abs(ny - y));
        for (int i = 1; i <= steps; i++) {
            int cx = x + (nx - x) * i / steps;
            int cy = y + (ny - y) * i / steps;
            if (GameScreen.worldMap.isBlocked(cx, cy) || unitAt(cx, cy)) {
                moveTo(cx, cy);
                end(true);
                return;
            }
        }
        moveTo(nx, ny);
        fx = nfx;
        fy = nfy;
        if (outside(nx, ny)) {
            end(false);
        }
    }

    public void draw(Painter painter) {
        int x = xPath[pathIndex] + offsetX;
        int y = yPath[pathIndex] + offsetY;
        if (bulletImage != null) {
            painter.drawImage(bulletImage, x, y, Painter.flagOne | Painter.flagTwo, false);
        } else {
            painter.setColor(0x202020);
            painter.drawTexture(x - 3, y - 3, 6, 6, false);
        }
    }

    // Appends a point to the path, so that xPath[pathIndex] stays the bullet's position
    void moveTo(int x, int y) {
        xPath = Arrays.copyOf(xPath, pathIndex + 2);
        yPath = Arrays.copyOf(yPath, pathIndex + 2);
        pathIndex++;
        xPath[pathIndex] = (short) x;
        yPath[pathIndex] = (short) y;
        fx = x * 100;
        fy = y * 100;
    }

    static boolean outside(int x, int y) {
        return x < -200 || x > GameConfig.worldWidth + 200 || y > GameConfig.worldHeight + 200;
    }

    /**
     * True when (x, y) is inside the body (20 x 24 px above the feet) of a living unit. The
     * shooter is skipped for the first 10 updates, while the bullet leaves it.
     */
    boolean unitAt(int x, int y) {
        Player[] units = UnitManager.units;
        if (units == null) {
            return false;
        }
        for (int i = 0; i < units.length; i++) {
            Player u = units[i];
            if (u == null || u.hp <= 0 || u.getState() == 5 || i == shooter && ticks <= 10) {
                continue;
            }
            if (Math.abs(x - u.x) <= 10 && y <= u.y && y >= u.y - 24) {
                return true;
            }
        }
        return false;
    }

    /**
     * A hit carves a crater of radius BLAST and knocks every living unit whose body centre
     * (12 px above its feet) lies within BLAST + 12 px into its hurt state, facing the blast, and lets
     * it fall once the shot is over. The hp they lose comes from the server's HP message after the
     * replay.
     */
    void end(boolean hit) {
        ended = true;
        int x = xPath[pathIndex];
        int y = yPath[pathIndex];
        if (hit) {
            GameScreen.worldMap.spawnEffect(x, y, (byte) type, BLAST);
            Player[] units = UnitManager.units;
            for (int i = 0; units != null && i < units.length; i++) {
                Player u = units[i];
                if (u == null || u.hp <= 0 || u.getState() == 5) {
                    continue;
                }
                int dx = u.x - x;
                int dy = u.y - 12 - y;
                if (dx * dx + dy * dy <= (BLAST + 12) * (BLAST + 12)) {
                    u.hurt(x >= u.x ? 2 : 0);
                    // the crater may have taken its ground: it falls once the shot is over
                    u.pendingGravity = true;
                }
            }
        }
        GameScreen.shotController.onBulletDestroyed(this, hit, x, y, x, y, shooter);
    }
}
