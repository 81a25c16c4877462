package jobs;

import static org.junit.Assert.assertTrue;

import app.clan.LoginScreen;
import app.clan.ServerSelectScreen;
import app.core.RecordStore;
import app.ui.GameCanvas;
import dialog.ServerConnection;
import org.junit.Test;

/** The start: AndroidLauncher shows the server list, and a server button connects and opens the login screen. */
public class StartTest extends JobTest {

    @Test
    public void serverButtonConnectsToStandInAndOpensLogin() throws Exception {
        waitFor(() -> GameCanvas.currentScene instanceof ServerSelectScreen);
        assertTrue(host.tap("Trái Đất"));

        waitFor(() -> GameCanvas.currentScene instanceof LoginScreen);
        assertTrue(ServerConnection.getInstance().isConnected());
        // The version check went out over the ciphered connection and the stand-in's map data came back.
        waitFor(() -> RecordStore.readRecord("valuesdata2") != null);
    }
}
