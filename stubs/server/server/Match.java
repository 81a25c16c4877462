// Game-server stand-in: a match's state (turn order, positions, hit points, the bosses and monsters
// the stand-in plays) and the shot's flight along a simple ballistic path with wind. Not the real
// game server.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledFuture;

/** One match in a room: fighters per seat, whose turn it is, wind, shots and damage. */
class Match {

    static final int TURN_SECONDS = 20;
    static final double SPEED_PER_FORCE = 1.0;
    static final double GRAVITY = 0.5;
    static final double WIND_PER_UNIT = 0.01;
    /** A unit is hit when its body centre (12 px above its feet) is this near; the client's Bullet agrees. */
    static final int BLAST_RADIUS = 36;
    /** The crater a hit blows into the ground, as the client's world carves it. */
    static final int CRATER = 24;
    static final int WORLD_HEIGHT = 700;
    static final int MAX_PATH = 120;

    /** A unit of the match: a seat's, or a boss or monster (the client's unit index is its seat). */
    static class Fighter {
        final int seat;
        final int team;
        final Session session;
        /** The unit type of a boss or monster (game.enemy.Enemy), -1 for a player. */
        int type = -1;
        /** A fallen boss or monster has been shown falling (UNIT_EVENT). */
        boolean fallen;
        /** The bullet types a boss or monster fires in turn (GameData.UNIT_BULLETS), null for a player. */
        byte[] bullets;
        /** It keeps its height (a flying kind): no ground under it. */
        boolean flying;
        /** The unit this one is a part of (the airship), which it follows and falls with. */
        Fighter carrier;
        int x;
        int y;
        int hp;
        final int maxHp;
        int damage;
        int bonus;
        boolean itemUsed;
        int dealt;
        /** Gold won, shown with the result. */
        int reward;
        /** The special's power (0-100), and the power the clients were last sent. */
        int power;
        int sentPower;

        Fighter(int seat, int team, Session session, int x, int y, int hp, int damage) {
            this.seat = seat;
            this.team = team;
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
            return team;
        }

        /** Whether it takes turns: a player, or a boss or monster that fires (not a part, the box or the bubble). */
        boolean acts() {
            return bullets == null || bullets.length > 0;
        }
    }

    /** The flight and outcome of one shot. */
    static class Shot {
        final List<int[]> path = new ArrayList<>();
        int hitX;
        int hitY;
        /** Fighters hit, with the damage each took. */
        final List<int[]> hits = new ArrayList<>();
        /** It ended on the ground or a unit (not off the map). */
        boolean hit;
    }

    final GameData.MapInfo map;
    /** Craters blown so far: centre x, y. */
    final List<int[]> craters = new ArrayList<>();
    /** The seats' units, then a stage's monsters. */
    final Fighter[] fighters;
    /** The seats MATCH_START places (8, or a stage's seats). */
    final int seats;
    final Random random = new Random();
    int turn = -1;
    int wind;
    /** Shots fired so far (the shot id). */
    int shots;
    boolean over;
    /** Set while a shot is being replayed by the clients; the next turn waits for it. */
    boolean shotPending;
    final boolean training;
    /** The battle items a stage allows, or null when the match allows every item. */
    int[] items;
    /** The pending turn time-out. */
    ScheduledFuture<?> timeout;

    Match(GameData.MapInfo map, boolean training) {
        this(map, training, 8, 0);
    }

    Match(GameData.MapInfo map, boolean training, int seats, int monsters) {
        this.map = map;
        this.training = training;
        this.seats = seats;
        this.fighters = new Fighter[seats + monsters];
    }

    /** Seats a fighter at its side of the map: even seats on the left, odd seats on the right. */
    void seat(int seat, Session s, int hp, int damage) {
        seat(seat, s, seat % 2, hp, damage);
    }

    /** Places a unit on its team's side: team 0 on the left, team 1 (the bosses and monsters too) on the right. */
    void seat(int seat, Session s, int team, int hp, int damage) {
        int x = team == 0 ? 120 + 40 * seat : map.width - 120 - 40 * (seat - 1);
        fighters[seat] = new Fighter(seat, team, s, x, ground(x, 0), hp, damage);
    }

    /** Whether the match allows a battle item: a stage only those it lists. */
    boolean allows(int item) {
        for (int i = 0; items != null && i < items.length; i++) {
            if (items[i] == item) {
                return true;
            }
        }
        return items == null;
    }

    Fighter current() {
        return turn < 0 ? null : fighters[turn];
    }

    /** Moves the turn to the next living fighter that takes turns, in seat order, and draws a new wind. */
    Fighter nextTurn() {
        for (int i = 1; i <= fighters.length; i++) {
            int seat = (turn + i + fighters.length) % fighters.length;
            if (fighters[seat] != null && fighters[seat].alive() && fighters[seat].acts()) {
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

    /** Moves a fighter along the ground (a flying one at its height, with its parts); x stays on the map. */
    void move(Fighter f, int x) {
        int dx = Math.max(0, Math.min(map.width, x)) - f.x;
        for (Fighter p : fighters) {
            if (p == f || p != null && p.carrier == f) {
                p.x += dx;
            }
        }
        f.y = f.flying ? f.y : ground(f.x, 0);
    }

    /** Solid as the client's world is: the map's ground less the craters. */
    boolean solid(int x, int y) {
        if (x < 0 || x >= map.width || y < map.groundAt(x) || y >= WORLD_HEIGHT) {
            return false;
        }
        for (int[] c : craters) {
            if ((x - c[0]) * (x - c[0]) + (y - c[1]) * (y - c[1]) <= CRATER * CRATER) {
                return false;
            }
        }
        return true;
    }

    /** The first solid y at or below y in column x; WORLD_HEIGHT when the column is empty. */
    int ground(int x, int y) {
        while (y < WORLD_HEIGHT && !solid(x, y)) {
            y++;
        }
        return y;
    }

    /**
     * Flies one path of a shot from (x0, y0) at angle degrees (0 right, 90 up) and force 0..30,
     * pushed by the wind, until it meets a fighter, the ground or the map's edge; the blast deals up
     * to damage to what it reaches.
     */
    Shot shoot(Fighter shooter, int x0, int y0, int angle, int force, int damage) {
        Shot shot = flight(shooter, x0, y0, angle, force);
        int[] end = shot.path.get(shot.path.size() - 1);
        if (!shot.hit) {
            return shot;
        }
        for (Fighter f : fighters) {
            if (f == null || !f.alive()) {
                continue;
            }
            // full damage at the centre, half at the edge of the blast
            double d = Math.hypot(f.x - end[0], f.y - 12 - end[1]);
            if (d <= BLAST_RADIUS) {
                int dmg = (int) (damage * (1 - d / (2 * BLAST_RADIUS)));
                f.hp = Math.max(0, f.hp - dmg);
                shooter.dealt += dmg;
                charge(shooter, f, dmg);
                shot.hits.add(new int[] {f.seat, dmg});
            }
        }
        craters.add(end);
        // units whose ground was blown away fall; below the world they are lost
        for (Fighter f : fighters) {
            if (f != null && f.alive() && !f.flying && !solid(f.x, f.y)) {
                f.y = ground(f.x, f.y);
                if (f.y >= WORLD_HEIGHT) {
                    shooter.dealt += f.hp;
                    shot.hits.add(new int[] {f.seat, f.hp});
                    f.hp = 0;
                }
            }
        }
        return shot;
    }

    /** The special's power of the shooter and of the fighter hit rises by a fifth of the damage, up to 100. */
    static void charge(Fighter shooter, Fighter hit, int damage) {
        shooter.power = Math.min(100, shooter.power + damage / 5);
        hit.power = Math.min(100, hit.power + damage / 5);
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
            if (x < 0 || x > map.width || y > WORLD_HEIGHT + 200) {
                break;
            }
            if (solid((int) x, (int) y) || hitsFighter(shooter, x, y)) {
                shot.hit = true;
                break;
            }
        }
        int[] last = points.get(points.size() - 1);
        shot.hitX = last[0];
        shot.hitY = last[1];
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
            if (f != null && f != shooter && f.alive() && Math.abs(f.x - x) <= 10 && y >= f.y - 24 && y <= f.y) {
                return true;
            }
        }
        return false;
    }

    /** The nearest living enemy, one that fights first (a part, the box or the bubble waits), or null. */
    Fighter nearestEnemy(Fighter shooter) {
        Fighter target = null;
        for (Fighter f : fighters) {
            if (f != null && f.alive() && f.team() != shooter.team() && (target == null || f.acts() && !target.acts()
                    || f.acts() == target.acts() && Math.abs(f.x - shooter.x) < Math.abs(target.x - shooter.x))) {
                target = f;
            }
        }
        return target;
    }

    /** Angle and force near those that land the shot closest to the nearest enemy. */
    int[] aim(Fighter shooter) {
        int[] best = bestAim(shooter);
        // the stand-in's player is not a perfect shot: a degree off now and then
        return new int[] {best[0] + random.nextInt(3) - 1, best[1]};
    }

    /** The angle and force whose flight ends nearest the nearest enemy. */
    int[] bestAim(Fighter shooter) {
        Fighter target = nearestEnemy(shooter);
        if (target == null) {
            return new int[] {45, 15};
        }
        int bestAngle = 45;
        int bestForce = 1;
        double bestD = Double.MAX_VALUE;
        for (int a = 30; a <= 80; a++) {
            int angle = target.x >= shooter.x ? a : 180 - a;
            for (int force = 1; force <= 30; force++) {
                Shot s = flight(shooter, shooter.x, shooter.y - 20, angle, force);
                double d = Math.hypot(s.hitX - target.x, s.hitY - target.y);
                if (d < bestD) {
                    bestD = d;
                    bestAngle = angle;
                    bestForce = force;
                }
            }
        }
        return new int[] {bestAngle, bestForce};
    }
}
