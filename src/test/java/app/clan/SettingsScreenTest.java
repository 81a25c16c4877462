/*
 * Checks that, with left pressed, a release on either of the first two rows leaves a level that is
 * already at 0 unchanged. Record stores are set up under a temporary folder named by a system
 * property.
 */
package app.clan;

import static org.junit.Assert.assertEquals;

import app.base.GameFiles;
import app.core.RecordStore;
import app.core2.Gdx;
import app.ui.GameCanvas;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsScreenTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void leftStopsTheSoundAndVibrateLevelsAtZero() {
        // setProperty returns the value it replaced, or null if there was none, so the end of the
        // test can restore it or clear it.
        String previous = System.setProperty("army2.storage", storage.getRoot().getPath());
        Gdx.files = new GameFiles();
        RecordStore.initRecordStores();
        SettingsScreen settings = new SettingsScreen();
        for (int row = 0; row < 2; row++) {
            // a release on the selected row, with left pressed
            settings.selectedRow = row;
            settings.levels[row] = 0;
            GameCanvas.keyPressed[4] = true;
            settings.updateSlots(0, GameCanvas.colorDepth - 60 + row * 33, 0);
            assertEquals(0, settings.levels[row]);
        }
        if (previous == null) {
            System.clearProperty("army2.storage");
        } else {
            System.setProperty("army2.storage", previous);
        }
    }
}
