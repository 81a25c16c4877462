package jobs;

import static org.junit.Assert.assertTrue;

import app.clan.LoginScreen;
import app.clan.ServerSelectScreen;
import app.core.RecordStore;
import app.ui.GameCanvas;
import dialog.ServerConnection;
import host.Host;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: AndroidLauncher shows the server list, and a server button connects and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private Host host;

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
        System.clearProperty("army2.storage");
    }

    @Test
    public void serverButtonConnectsToStandInAndOpensLogin() throws Exception {
        System.setProperty("army2.storage", storage.getRoot().getPath());
        host = Host.start();

        waitFor(() -> GameCanvas.currentScene instanceof ServerSelectScreen);
        assertTrue(host.tap("Trái Đất"));

        waitFor(() -> GameCanvas.currentScene instanceof LoginScreen);
        assertTrue(ServerConnection.getInstance().isConnected());
        // The version check went out over the ciphered connection and the stand-in's map data came back.
        waitFor(() -> RecordStore.readRecord("valuesdata2") != null);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int ms = 0; ms < 10000 && !condition.getAsBoolean(); ms += 100) {
            host.wait(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
