// Game-server stand-in: a match's state (turn order, positions, hit points) and the shot's flight
// along a simple ballistic path with wind. Not the real game server.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** One match in a room: fighters per seat, whose turn it is, wind, shots and damage. */
class Match {

    static final int TURN_SECONDS = 20;
    static final double SPEED_PER_FORCE = 0.8;
    static final double GRAVITY = 0.5;
    static final double WIND_PER_UNIT = 0.01;
    static final int BLAST_RADIUS = 60;
    static final int MAX_PATH = 120;

    /** A seat's unit in the match. */
    static class Fighter {
        final int seat;
        final Session session;
        int x;
        int y;
        int hp;
        final int maxHp;
        int damage;
        int bonus;
        boolean itemUsed;
        int dealt;

        Fighter(int seat, Session session, int x, int y, int hp, int damage) {
            this.seat = seat;
            this.session = session;
            this.x = x;
            this.y = y;
            this.hp = hp;
            this.maxHp = hp;
            this.damage = damage;
        }

        boolean alive() {
            return hp > 0;
        }

        int team() {
            return seat % 2;
        }
    }

    /** The flight and outcome of one shot. */
    static class Shot {
        final List<int[]> path = new ArrayList<>();
        int hitX;
        int hitY;
        /** Fighters hit, with the damage each took. */
        final List<int[]> hits = new ArrayList<>();
    }

    final GameData.MapInfo map;
    final Fighter[] fighters = new Fighter[8];
    final Random random = new Random();
    int turn = -1;
    int wind;
    /** Shots fired so far (the shot id). */
    int shots;
    boolean over;
    /** Set while a shot is being replayed by the clients; the next turn waits for it. */
    boolean shotPending;
    final boolean training;
    /** The pending turn time-out. */
    java.util.concurrent.ScheduledFuture<?> timeout;

    Match(GameData.MapInfo map, boolean training) {
        this.map = map;
        this.training = training;
    }

    /** Seats a fighter at its side of the map: even seats on the left, odd seats on the right. */
    void seat(int seat, Session s, int hp, int damage) {
        int x = seat % 2 == 0 ? 120 + 40 * seat : map.width - 120 - 40 * (seat - 1);
        fighters[seat] = new Fighter(seat, s, x, map.groundAt(x), hp, damage);
    }

    Fighter current() {
        return turn < 0 ? null : fighters[turn];
    }

    /** Moves the turn to the next living fighter in seat order and draws a new wind. */
    Fighter nextTurn() {
        for (int i = 1; i <= 8; i++) {
            int seat = (turn + i + 8) % 8;
            if (fighters[seat] != null && fighters[seat].alive()) {
                turn = seat;
                wind = random.nextInt(21) - 10;
                fighters[seat].itemUsed = false;
                return fighters[seat];
            }
        }
        return null;
    }

    /** The winning team (0 even seats, 1 odd seats), -2 while both still stand, -1 if none. */
    int winner() {
        boolean[] standing = new boolean[2];
        for (Fighter f : fighters) {
            if (f != null && f.alive()) {
                standing[f.team()] = true;
            }
        }
        if (standing[0] && standing[1]) {
            return -2;
        }
        return standing[0] ? 0 : standing[1] ? 1 : -1;
    }

    /** Moves a fighter along the ground; x stays on the map. */
    void move(Fighter f, int x) {
        f.x = Math.max(0, Math.min(map.width, x));
        f.y = map.groundAt(f.x);
    }

    /**
     * Flies a shot from (x, y) at angle degrees (0 right, 90 up) and force 0..30, pushed by the
     * wind, until it meets a fighter, the ground or the map's edge; damages what the blast reaches.
     */
    Shot shoot(Fighter shooter, int angle, int force) {
        Shot shot = flight(shooter, shooter.x, shooter.y - 20, angle, force);
        for (Fighter f : fighters) {
            if (f == null || !f.alive()) {
                continue;
            }
            double d = Math.hypot(f.x - shot.hitX, f.y - 10 - shot.hitY);
            if (d < BLAST_RADIUS) {
                int dmg = (int) ((shooter.damage + shooter.bonus) * (1 - d / BLAST_RADIUS));
                if (dmg > 0) {
                    f.hp = Math.max(0, f.hp - dmg);
                    shooter.dealt += dmg;
                    shot.hits.add(new int[] {f.seat, dmg});
                }
            }
        }
        shooter.bonus = 0;
        return shot;
    }

    /** The path alone, without damage (also used by the stand-in's player to aim). */
    Shot flight(Fighter shooter, int x0, int y0, int angle, int force) {
        Shot shot = new Shot();
        double a = Math.toRadians(angle);
        double v = force * SPEED_PER_FORCE;
        double x = x0;
        double y = y0;
        double vx = Math.cos(a) * v;
        double vy = -Math.sin(a) * v;
        List<int[]> points = new ArrayList<>();
        for (int step = 0; step < 1000; step++) {
            x += vx;
            y += vy;
            vy += GRAVITY;
            vx += wind * WIND_PER_UNIT;
            points.add(new int[] {(int) x, (int) y});
            if (x < 0 || x > map.width || y >= map.groundAt((int) x) || hitsFighter(shooter, x, y)) {
                break;
            }
        }
        int[] last = points.get(points.size() - 1);
        shot.hitX = last[0];
        shot.hitY = Math.min(last[1], map.groundAt(last[0]));
        int every = (points.size() + MAX_PATH - 1) / MAX_PATH;
        for (int i = 0; i < points.size(); i += every) {
            shot.path.add(points.get(i));
        }
        if (shot.path.get(shot.path.size() - 1) != last) {
            shot.path.add(last);
        }
        return shot;
    }

    private boolean hitsFighter(Fighter shooter, double x, double y) {
        for (Fighter f : fighters) {
            if (f != null && f != shooter && f.alive() && Math.abs(f.x - x) < 15 && y > f.y - 30 && y <= f.y) {
                return true;
            }
        }
        return false;
    }

    /** Angle and force near those that land the shot closest to the nearest enemy. */
    int[] aim(Fighter shooter) {
        Fighter target = null;
        for (Fighter f : fighters) {
            if (f != null && f.alive() && f.team() != shooter.team()
                    && (target == null || Math.abs(f.x - shooter.x) < Math.abs(target.x - shooter.x))) {
                target = f;
            }
        }
        if (target == null) {
            return new int[] {45, 15};
        }
        int bestAngle = 45;
        int best = 1;
        double bestD = Double.MAX_VALUE;
        for (int a = 30; a <= 80; a += 5) {
            int angle = target.x >= shooter.x ? a : 180 - a;
            for (int force = 1; force <= 30; force++) {
                Shot s = flight(shooter, shooter.x, shooter.y - 20, angle, force);
                double d = Math.hypot(s.hitX - target.x, s.hitY - target.y);
                if (d < bestD) {
                    bestD = d;
                    bestAngle = angle;
                    best = force;
                }
            }
        }
        int angle = bestAngle;
        // the stand-in's player is not a perfect shot
        return new int[] {angle, Math.max(1, Math.min(30, best + random.nextInt(5) - 2))};
    }
}
