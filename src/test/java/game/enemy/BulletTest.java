/*
 * Runs Bullet in a match world built on map 0 and checks where its blast lands and what it does. A
 * shot straight up falls back to the ground at its start, wind carries it sideways, and a blast
 * puts units within reach into state 8. Each Bullet is updated lifeTime + 1 times, and the tests
 * read the blast points from ShotController.slotX and slotY, slot 0 first, after slotCount is
 * reset.
 */
package game.enemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.clan.GameScreen;
import app.core.GameImage;
import app.core.ImageWrapper;
import app.frame.GameConfig;
import app.shoot.Bullet;
import app.shoot.ShotController;
import app.snow.Renderer;
import org.junit.Before;
import org.junit.Test;

public class BulletTest {

    @Before
    public void newMatchWorld() {
        GameConfig.mapId = 0;
        GameScreen.worldMap = new GameConfig();
        GameScreen.worldMap.resetMap();
        GameScreen.shotController = new ShotController();
        GameScreen.effectPool = new Renderer();
        GameScreen.windX = 0;
        GameScreen.windY = 0;
        ShotController.slotCount = 0;
        UnitManager.units = new Player[4];
        GameImage sheet = new GameImage();
        sheet.width = 24;
        sheet.height = 240;
        Player.playerSprite = new ImageWrapper(sheet);
    }

    private static void fly(Bullet bullet) {
        // The <= runs lifeTime + 1 updates.
        for (int i = 0; i <= Bullet.lifeTime; i++) {
            bullet.update();
        }
    }

    @Test
    public void bulletFallsUnderGravityAndDriftsWithWind() {
        // Launched straight up at 10 px per update from (200, 200); the ground under x 200 is at
        // y 414 on map 0.
        fly(new Bullet((byte) 0, new short[] {200, 200}, new short[] {200, 190}, (byte) 0));
        // With no wind x stays 200, and the blast is at the ground, y 414.
        assertEquals(200, ShotController.slotX[0]);
        assertEquals(414, ShotController.slotY[0]);
        // The blast removes the ground at its point.
        assertFalse("the blast carves the ground", GameScreen.worldMap.isBlocked(200, 414));

        // Wind 20 moves the second shot right of 200, and the ground 30 px below its blast point
        // is still solid.
        GameScreen.windX = 20;
        fly(new Bullet((byte) 0, new short[] {200, 200}, new short[] {200, 190}, (byte) 0));
        assertTrue("wind from the left carries it right", ShotController.slotX[1] > 200);
        assertTrue(GameScreen.worldMap.isBlocked(ShotController.slotX[1], ShotController.slotY[1] + 30));
    }

    @Test
    public void blastHitsTheUnitsInItsReach() {
        Player shooter = new Player(1, (byte) 0, 150, 300, false, 2, (byte) 16, null, 100);
        Player hit = new Player(2, (byte) 1, 300, 300, true, 0, (byte) 16, null, 100);
        Player edge = new Player(3, (byte) 2, 330, 300, true, 0, (byte) 16, null, 100);
        Player far = new Player(4, (byte) 3, 400, 300, true, 0, (byte) 16, null, 100);
        // Units at x 150, 300, 330 and 400, all at y 300; the first is the shooter.
        UnitManager.units = new Player[] {shooter, hit, edge, far};

        // The server path ends in the body of the unit at x 300
        fly(new Bullet((byte) 2, new short[] {150, 250, 300}, new short[] {300, 290, 288}, (byte) 0));

        assertEquals(300, ShotController.slotX[0]);
        // The blast at x 300 reaches the units at 300 and 330 but not the one at 400 or the
        // shooter at 150; the unit on the blast gets hurtDirection 2 and the one to its right gets
        // 0.
        assertEquals(8, hit.getState());
        assertEquals(2, hit.hurtDirection);
        assertEquals(8, edge.getState());
        assertEquals("the unit right of the blast faces left", 0, edge.hurtDirection);
        assertEquals(0, far.getState());
        assertEquals(0, shooter.getState());
    }
}
