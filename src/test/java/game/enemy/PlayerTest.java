package game.enemy;

import static org.junit.Assert.assertEquals;

import app.core.GameImage;
import app.core.ImageWrapper;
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
}
