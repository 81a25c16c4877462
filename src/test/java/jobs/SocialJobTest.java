package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.GameCanvas;
import dialog.Client;
import host.Host;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.Account;

@RunWith(RobolectricTestRunner.class)
public class SocialJobTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private Host host;
    private Account me;

    @Before
    public void logIn() throws Exception {
        System.setProperty("army2.storage", storage.getRoot().getPath());
        host = Host.start();
        waitFor(() -> host.screen().contains("Mặt Trời"));
        host.tap("Mặt Trời");
        waitFor(() -> host.screen().contains("Choose the graphics quality"));
        host.tap(910, 17);
        host.wait(1000);
        Client.getInstance().registerAccount("social", "s@x", "pw");
        host.wait(500);
        Client.getInstance().beginConnect();
        Client.getInstance().login("social", "pw", 0);
        waitFor(() -> host.screen().startsWith("app.clan.GameMenu"));
        host.wait(1000);
        me = host.server.accounts.find("social");
    }

    @After
    public void stop() {
        host.stop();
        System.clearProperty("army2.storage");
    }

    void p(String tag) {
        System.out.println("SCR[" + tag + "] " + host.screen());
    }

    /** Clans: page through the list and back, join one, its page, its members, a contribution. */
    @Test
    public void clans() throws Exception {
        for (int i = 1; i <= 11; i++) {
            Client.getInstance().registerAccount("founder" + i, "f@x", "pw");
        }
        host.wait(2500);
        for (int i = 1; i <= 11; i++) {
            host.server.social.createClan(host.server.accounts.find("founder" + i), "Clan" + i, "", "", "Intro " + i, i);
        }
        host.tap("OK");
        lobbyRow(504);
        lobbyRow(312);
        waitFor(() -> host.screen().contains(" Clan2"));
        menu("Promote");
        waitFor(() -> host.screen().contains(" Clan11") && !host.screen().contains(" Clan2"));
        host.tap("OK");
        menu("Demote");
        waitFor(() -> host.screen().contains(" Clan2"));
        host.tap("OK");
        host.tap(200, 290);
        host.tap(200, 290);
        waitFor(() -> host.screen().contains("Members: 2/20"));
        assertEquals(3, me.clanId);
        host.tap("OK");
        menu("Members");
        waitFor(() -> host.screen().contains("Leader"));
        p("members");
        host.tap(880, 636);
        host.wait(500);
        p("back");
        menu("Search by name");
        host.wait(300);
        p("prompt");
        host.text("500");
        host.wait(300);
        p("typed");
        host.tap("OK");
        host.wait(1500);
        p("given");
    }

    /** Opens the screen's Menu button (bottom left) and picks a row by its label. */
    private void menu(String row) throws InterruptedException {
        host.tap(70, 630);
        host.wait(300);
        assertTrue(host.screen(), host.tap(row));
        // a first tap on a row other than the selected one only selects it
        host.wait(100);
        host.tap(row);
    }

    private void lobbyRow(int y) throws InterruptedException {
        host.tap(480, y);
        host.tap(480, y);
        host.wait(1500);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int ms = 0; ms < 15000 && !condition.getAsBoolean(); ms += 100) {
            host.wait(100);
        }
        assertTrue(host.screen(), condition.getAsBoolean());
    }
}
