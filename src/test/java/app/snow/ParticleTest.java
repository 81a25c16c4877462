/*
 * Checks that a new Particle adds itself to GameScreen.particleList, stays there through life - 1
 * updates, and leaves the list on the next one.
 */
package app.snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.clan.GameScreen;
import java.util.Vector;
import org.junit.Test;

public class ParticleTest {

    @Test
    public void particleLeavesTheMatchScreenWhenItsLifeEnds() {
        GameScreen.particleList = new Vector<>();
        Particle spark = new Particle(10, 20, (byte) 9);
        assertTrue(GameScreen.particleList.contains(spark));

        for (int i = 1; i < spark.life; i++) {
            spark.update();
        }
        assertTrue(GameScreen.particleList.contains(spark));
        // The update numbered life removes it, leaving the list empty.
        spark.update();
        assertEquals(0, GameScreen.particleList.size());
    }
}
