package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.clan.ChangePlayerScreen;
import app.clan.GameMenu;
import app.ui.GameCanvas;
import app.ui.Prefs;
import dialog.Client;
import host.Host;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.Account;

/** Characters, equipment, the bag and the four shops, run from the lobby against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobTest {

    private Host host;
    private Account me;

    /** Connects, registers and logs in with the given balance, and waits for the lobby. */
    private void lobby(int gold, int gems) throws Exception {
        System.setProperty("army2.storage", Files.createTempDirectory("shops").toString());
        host = Host.start();
        app.ui.Prefs.currentScene = new game.ui.PlayerEquipment(); // TEMP until the login path lands
        waitFor(() -> host.tap("Trái Đất"));
        waitFor(() -> app.core.RecordStore.readRecord("valuesdata2") != null);
        Client.getInstance().registerAccount("shopper", "s@x", "pw");
        waitFor(() -> host.server.accounts.find("shopper") != null);
        me = host.server.accounts.find("shopper");
        me.gold = gold;
        me.gems = gems;
        Client.getInstance().beginConnect();
        Client.getInstance().login("shopper", "pw", 0);
        waitFor(() -> GameCanvas.currentScene instanceof GameMenu && Prefs.currentScene != null);
        host.wait(1500);
    }

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
        System.clearProperty("army2.storage");
    }

    /** A lobby row or a button: tapped twice, as the menu runs a row on its second tap. */
    private void choose(String label) throws Exception {
        assertTrue(label + " in " + host.screen(), host.tap(label));
        host.tap(label);
        host.wait(1000);
    }

    private void tap(String label) throws Exception {
        assertTrue(label + " in " + host.screen(), host.tap(label));
        host.wait(800);
    }

    interface Check {
        boolean ok() throws Exception;
    }

    private void waitFor(Check condition) throws Exception {
        for (int ms = 0; ms < 10000 && !condition.ok(); ms += 100) {
            host.wait(100);
        }
        assertTrue(host.screen(), condition.ok());
    }

    @Test
    public void buyAndSelectACharacter() throws Exception {
        lobby(9000, 20);
        choose("Play");
        choose("Info");
        assertTrue(GameCanvas.currentScene instanceof ChangePlayerScreen);
        host.tap(800, 300);
        host.wait(1500);
        System.out.println("CH1 " + host.screen());
        host.shot("/tmp/shops-ch1.png");
        tap("8000 gold");
        tap("Yes");
        waitFor(() -> me.owned[3]);
        host.wait(1500);
        System.out.println("CH2 " + host.screen());
        host.shot("/tmp/shops-ch2.png");
        assertEquals(1000, me.gold);
    }
}
