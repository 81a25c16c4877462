// Game-server stand-in: what each bullet type's replay reads, in one switch keyed by bullet type
// (the paths the client's ShotController spawns and counts, the set-up it waits for), and the
// flight of a shot's paths. Not the real game server.
package server;

import java.util.ArrayList;
import java.util.List;

/** One bullet type's shot, as the client's replay reads it at level 0. */
final class ShotTypes {

    /** No SHOT_SETUP. */
    static final int NONE = -1;
    // SHOT_SETUP kinds, as MessageType.SHOT_SETUP numbers them
    static final int TARGET = 0;
    static final int MOVE_TARGET = 1;
    static final int LAUNCH = 2;
    static final int LAZER = 4;
    static final int SWEEP = 5;
    static final int SPIN = 6;
    static final int DRIFT = 7;
    /** Degrees between the paths of a type that fires a spread. */
    static final int SPREAD = 4;
    /** A set-up's bullets fall from this height above the first path's end, this far apart. */
    static final int DROP_HEIGHT = 300;
    static final int DROP_GAP = 20;

    /** Paths from the gun in one burst. */
    final int rows;
    final boolean spread;
    /** Each burst reads the next rows (ShotController advances its row for these types). */
    final boolean repeats;
    /** The SHOT_SETUP kind the replay waits for before the rest of its bullets, or NONE. */
    final int setup;
    /** Paths the set-up spawns after the gun's: they fall onto the first path's end. */
    final int drops;
    /** False for a type that spawns no bullet of its own: only its set-up does. */
    final boolean volley;

    private ShotTypes(int rows, boolean spread, boolean repeats, int setup, int drops, boolean volley) {
        this.rows = rows;
        this.spread = spread;
        this.repeats = repeats;
        this.setup = setup;
        this.drops = drops;
        this.volley = volley;
    }

    private ShotTypes(int rows, boolean spread, boolean repeats) {
        this(rows, spread, repeats, NONE, 0, true);
    }

    private ShotTypes(int setup, int drops) {
        this(1, false, false, setup, drops, true);
    }

    /** What the client's ShotController (spawnBullets, createBullet, update) reads for the type. */
    static ShotTypes of(int type) {
        switch (type) {
        case 0: case 13: case 17: case 19: case 21:
        case 50: case 51: case 52: case 54: case 55: case 57:
            return new ShotTypes(1, false, true);
        // volleys a few ticks apart: 2, 3 and 5 at level 0
        case 1:
            return new ShotTypes(2, false, true);
        case 10:
            return new ShotTypes(3, false, true);
        case 11:
            return new ShotTypes(5, false, true);
        // bullets spawned together
        case 2: case 56:
            return new ShotTypes(3, true, true);
        case 6:
            return new ShotTypes(3, true, false);
        case 9:
            return new ShotTypes(4, true, true);
        // the set-up spawns the rest: a bomb (type 3), a beam (15), a drift (12), a sweep (24),
        // a volley at the target (27), a spin (29)
        case 4:
            return new ShotTypes(MOVE_TARGET, 1);
        case 14:
            return new ShotTypes(LAZER, 1);
        case 16:
            return new ShotTypes(DRIFT, 6);
        case 23:
            return new ShotTypes(SWEEP, 7);
        case 26:
            return new ShotTypes(TARGET, 4);
        case 28:
            return new ShotTypes(SPIN, 13);
        // no volley of its own: the launch's bullet (type 20) flies the gun's path
        case 53:
            return new ShotTypes(1, false, false, LAUNCH, 0, false);
        // 5, 7, 8, 22, 25, 30 and the rest: one bullet, once
        default:
            return new ShotTypes(1, false, false);
        }
    }

    /** The bursts the replay runs: a second for a second charge or item 2's double shot, where the type reads new rows for it. */
    int bursts(int shots, int force2) {
        if (!volley) {
            return 0;
        }
        return repeats ? Math.max(shots, force2 > 1 ? 2 : 1) : 1;
    }

    /**
     * Flies the paths in the order the replay reads them (each burst's from the gun, with its own
     * charge, then the set-up's drops) and lets each blast do its share of the shooter's damage.
     */
    List<Match.Shot> fly(Match m, Match.Fighter f, int bursts, int angle, int force, int force2) {
        int count = Math.max(1, bursts) * rows + drops;
        int damage = (f.damage + f.bonus) / count;
        f.bonus = 0;
        List<Match.Shot> paths = new ArrayList<>();
        for (int b = 0; b < Math.max(1, bursts); b++) {
            int power = b % 2 == 1 && force2 > 1 ? force2 : force;
            for (int i = 0; i < rows; i++) {
                int a = spread ? angle + (2 * i - rows + 1) * SPREAD / 2 : angle;
                paths.add(m.shoot(f, f.x, f.y - 20, a, power, damage));
            }
        }
        Match.Shot first = paths.get(0);
        for (int i = 0; i < drops; i++) {
            int x = first.hitX + (2 * i - drops + 1) * DROP_GAP / 2;
            paths.add(m.shoot(f, x, first.hitY - DROP_HEIGHT, -90, 5, damage));
        }
        return paths;
    }

    /** The SHOT_SETUP values: the launch at the gun, the others at the first path's end. */
    Object[] setupValues(Match.Fighter f, Match.Shot first) {
        int x = setup == LAUNCH ? f.x : first.hitX;
        int y = setup == LAUNCH ? f.y - 20 : first.hitY;
        return new Object[] {(byte) setup, x, y, 0, 0, 0, 0, 0, 0};
    }
}
