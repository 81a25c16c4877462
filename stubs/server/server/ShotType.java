// Game-server stand-in: what each bullet type's replay reads, in one switch keyed by bullet type
// (the paths the client's ShotController spawns and counts, the set-up it waits for, the users'
// bullets and those only bosses and monsters fire), and the flight of a shot's paths. Not the real
// game server.
package server;

import java.util.ArrayList;
import java.util.List;

/** One bullet type's shot, as the client's replay reads it at level 0. */
final class ShotType {

    /** No SHOT_SETUP. */
    static final int NONE = -1;
    // SHOT_SETUP kinds, as MessageType.SHOT_SETUP numbers them
    static final int TARGET = 0;
    static final int MOVE_TARGET = 1;
    static final int LAUNCH = 2;
    static final int STRIKE = 3;
    static final int LAZER = 4;
    static final int SWEEP = 5;
    static final int SPIN = 6;
    static final int DRIFT = 7;
    static final int EFFECT = 8;
    // Where the paths start: the gun; below the shooter as it flies across the map and back (43);
    // the gun, each with a row of offsets that sways it (48)
    static final int GUN = 0;
    static final int ACROSS = 1;
    static final int SWAY = 2;
    /** Degrees between the paths of a type that fires a spread. */
    static final int SPREAD = 4;
    /** A set-up's bullets fall from this height above the first path's end, this far apart. */
    static final int DROP_HEIGHT = 300;
    static final int DROP_GAP = 20;
    /** A flying shooter's drops start this far below it (under its parts), this far apart. */
    static final int UNDER = 40;
    static final int ACROSS_GAP = 30;
    /** The most a swaying path is pushed sideways, mid-flight. */
    static final int SWAY_WIDTH = 10;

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
    /** Where its paths start (GUN, ACROSS, SWAY). */
    final int form;

    private ShotType(int rows, boolean spread, boolean repeats, int setup, int drops, boolean volley, int form) {
        this.rows = rows;
        this.spread = spread;
        this.repeats = repeats;
        this.setup = setup;
        this.drops = drops;
        this.volley = volley;
        this.form = form;
    }

    private ShotType(int rows, boolean spread, boolean repeats, int setup, int drops, boolean volley) {
        this(rows, spread, repeats, setup, drops, volley, GUN);
    }

    private ShotType(int rows, boolean spread, boolean repeats) {
        this(rows, spread, repeats, NONE, 0, true);
    }

    private ShotType(int setup, int drops) {
        this(1, false, false, setup, drops, true);
    }

    /** What the client's ShotController (spawnBullets, createBullet, update) reads for the type. */
    static ShotType of(int type) {
        switch (type) {
        case 0: case 13: case 17: case 19: case 21:
        case 35: case 37: case 41: case 42: case 45: case 49:
        case 50: case 51: case 52: case 54: case 55: case 57:
            return new ShotType(1, false, true);
        // volleys a few ticks apart: 2, 3 and 5 at level 0
        case 1:
            return new ShotType(2, false, true);
        case 10:
            return new ShotType(3, false, true);
        case 11: case 33: case 47:
            return new ShotType(5, false, true);
        // 15 volleys fanned out; the strike (type 18) its set-up starts takes the three rows that come next
        case 44:
            return new ShotType(18, true, false, STRIKE, 0, true);
        // ten drops, one each time the shooter passes the next path's start
        case 43:
            return new ShotType(10, false, false, NONE, 0, true, ACROSS);
        case 48:
            return new ShotType(1, false, true, NONE, 0, true, SWAY);
        // a snow puff where it lands
        case 32: case 34:
            return new ShotType(1, false, true, EFFECT, 0, true);
        // bullets spawned together
        case 2: case 56:
            return new ShotType(3, true, true);
        case 6:
            return new ShotType(3, true, false);
        case 9:
            return new ShotType(4, true, true);
        // the set-up spawns the rest: a bomb (type 3), a beam (15), a drift (12), a sweep (24),
        // a volley at the target (27), a spin (29)
        case 4:
            return new ShotType(MOVE_TARGET, 1);
        case 14:
            return new ShotType(LAZER, 1);
        case 16:
            return new ShotType(DRIFT, 6);
        case 23:
            return new ShotType(SWEEP, 7);
        case 26:
            return new ShotType(TARGET, 4);
        case 28:
            return new ShotType(SPIN, 13);
        // no volley of its own: the launch's bullet (type 20) flies the gun's path
        case 53:
            return new ShotType(1, false, false, LAUNCH, 0, false);
        // 5, 7, 8, 22, 25, 30, 31, 36, 40 and the rest: one bullet, once
        default:
            return new ShotType(1, false, false);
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
        if (form == ACROSS) {
            // the first where it starts, the others around the nearest enemy as it comes back from the west edge
            Match.Fighter t = m.nearestEnemy(f);
            int c = Math.max(150, Math.min(t == null ? f.x / 2 : t.x, f.x - 150));
            for (int i = 0; i < rows; i++) {
                paths.add(m.shoot(f, i == 0 ? f.x : c + (i - rows / 2) * ACROSS_GAP, f.y + UNDER, -90, 5, damage));
            }
            return paths;
        }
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

    /** The SHOT_SETUP values: the launch at the gun, the others at the first path's end (a strike from the gun). */
    Object[] setupValues(Match.Fighter f, Match.Shot first) {
        int x = setup == LAUNCH ? f.x : first.hitX;
        int y = setup == LAUNCH ? f.y - 20 : first.hitY;
        int from = setup == STRIKE ? 1 : 0;
        return new Object[] {(byte) setup, x, y, f.x * from, (f.y - 20) * from, 0, 0, 0, 0};
    }

    /** The offset rows the replay adds to the paths (SWAY): each path pushed sideways mid-flight, none at its ends. */
    List<Match.Shot> offsets(List<Match.Shot> paths) {
        List<Match.Shot> rows = new ArrayList<>();
        for (Match.Shot p : form == SWAY ? paths : new ArrayList<Match.Shot>()) {
            Match.Shot row = new Match.Shot();
            int n = p.path.size();
            for (int i = 0; i < n; i++) {
                row.path.add(new int[] {(int) (SWAY_WIDTH * Math.sin(Math.PI * i / Math.max(1, n - 1))), 0});
            }
            rows.add(row);
        }
        return rows;
    }
}
