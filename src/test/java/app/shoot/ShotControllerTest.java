/*
 * Checks that pattern 2 at level 1 fires two bursts of seven bullets, the second taking its paths
 * from rows 7 to 13 of the path arrays instead of starting again at row 0.
 */
package app.shoot;

import static org.junit.Assert.assertEquals;

import app.clan.GameScreen;
import app.snow.Camera;
import org.junit.Test;

public class ShotControllerTest {

    @Test
    public void eachBurstOfPatternTwoReadsTheRowsAfterTheLastOne() {
        GameScreen.camera = new Camera();
        short[][] xs = new short[14][];
        short[][] ys = new short[14][];
        // Row i holds one point whose x is i, so a bullet's first x names the row it was given.
        for (int i = 0; i < xs.length; i++) {
            xs[i] = new short[] {(short) i};
            ys[i] = new short[] {0};
        }
        // Level 1: two bursts of seven bullets.
        ShotController shot = new ShotController();
        shot.startShoot((byte) 1, (byte) 0, (byte) 2, xs, ys, (byte) 2, (byte) 0, null, null, 0);
        shot.update();
        assertEquals(7, shot.bullets.size());
        // Every bullet of the first burst is destroyed before the update that starts the second.
        while (shot.bullets.size() > 0) {
            shot.onBulletDestroyed(shot.bullets.elementAt(0), false, 0, 0, 0, 0, (byte) 0);
        }
        shot.update();
        assertEquals(7, shot.bullets.size());
        // The second burst begins at x 7, the row after the first burst's rows 0 to 6.
        assertEquals(7, shot.bullets.elementAt(0).xPath[0]);
    }
}
