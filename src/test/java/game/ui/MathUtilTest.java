package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.base.GameFiles;
import app.core2.Gdx;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;

public class MathUtilTest {

    @After
    public void clearStorage() {
        System.clearProperty("army2.storage");
        Gdx.files = null;
    }

    @Test
    public void settingsSurviveARestart() throws Exception {
        File storage = Files.createTempDirectory("army2-settings").toFile();
        System.setProperty("army2.storage", storage.getPath());
        Gdx.files = new GameFiles();
        MathUtil.init();
        MathUtil.writeInt("sound", 70);
        MathUtil.saveSetting("vibrate", 10);
        MathUtil.saveString("caroun", "alice");

        // A new start opens the storage again through a new file service.
        Gdx.files = new GameFiles();
        assertEquals(70, MathUtil.readInt("sound"));
        assertEquals(10, MathUtil.readSetting("vibrate"));
        assertEquals("alice", MathUtil.readString("caroun"));
        assertEquals(-1, MathUtil.readInt("remember"));
        assertNull(MathUtil.readString("agent"));
    }

    @Test
    public void headingTowardATargetMovesTowardIt() {
        // Player.moveStep: heading = atan2(targetX - x, y - targetY); velocity() then steps by
        // cos * speed >> 10 and -(speed * sin) >> 10, with screen y growing downward.
        int[][] targets = {{100, 0}, {0, -100}, {-100, 0}, {0, 100}, {70, -70}, {-70, 70}};
        int[] headings = {0, 90, 180, 270, 45, 225};
        for (int i = 0; i < targets.length; i++) {
            int heading = MathUtil.atan2(targets[i][0], -targets[i][1]);
            assertEquals(headings[i], heading);
            int stepX = MathUtil.cos(MathUtil.normalizeAngle(heading)) * 8 >> 10;
            int stepY = -(8 * MathUtil.sin(MathUtil.normalizeAngle(heading))) >> 10;
            assertEquals(Integer.signum(targets[i][0]), Integer.signum(stepX));
            assertEquals(Integer.signum(targets[i][1]), Integer.signum(stepY));
        }
        // A heading of 90 at speed 8 is (0, -8), as the velocity comment gives.
        assertEquals(0, MathUtil.cos(90) * 8 >> 10);
        assertEquals(-8, -(8 * MathUtil.sin(90)) >> 10);
        // Angles wrap into 0..359, and 1.0 is 1024 (ImageWrapper.rotateImage turns it into 256).
        assertEquals(270, MathUtil.normalizeAngle(-90));
        assertEquals(10, MathUtil.normalizeAngle(730));
        assertEquals(256, (int) (MathUtil.cos(360) * 256.0f) / 1024);
    }
}
