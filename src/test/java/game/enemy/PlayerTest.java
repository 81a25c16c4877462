/*
 * Checks Player aiming: characters 9 and 10 start at their aim limits, 0 and 225, and item 23
 * facing left turns the aim to the mirror of -89, shown in aim frame 0. The setup gives the shared
 * sprite slots a 32 by 320 sheet so new Players have images.
 */
package game.enemy;

import static org.junit.Assert.assertEquals;

import app.core.GameImage;
import app.core.ImageWrapper;
import game.ui.MathUtil;
import org.junit.Before;
import org.junit.Test;

public class PlayerTest {

    @Before
    public void sprites() {
        GameImage sheet = new GameImage();
        sheet.width = 32;
        sheet.height = 320;
        Player.playerSprite = new ImageWrapper(sheet);
        Player.spriteTable[9] = new ImageWrapper(sheet);
        Player.spriteTable[10] = new ImageWrapper(sheet);
    }

    @Test
    public void charactersNineAndTenStartAtTheirAimLimit() {
        assertEquals(0, new Player(1, (byte) 0, 100, 100, false, 2, (byte) 9, null, 100).angle);
        assertEquals(225, new Player(2, (byte) 1, 100, 100, false, 0, (byte) 10, null, 100).angle);
    }

    @Test
    public void itemTwentyThreeFacingLeftAimsDown() {
        Player player = new Player(1, (byte) 0, 100, 100, false, 0, (byte) 9, null, 100);
        player.itemUsed = true;
        player.currentItem = 23;
        player.limitAngle();
        // the mirror of -89 facing right: down and to the left, in the lowest aim frame
        assertEquals(MathUtil.sin(-89), MathUtil.sin(player.angle));
        assertEquals(-MathUtil.cos(-89), MathUtil.cos(player.angle));
        player.updateAimFrame();
        assertEquals(0, player.frame);
    }
}
