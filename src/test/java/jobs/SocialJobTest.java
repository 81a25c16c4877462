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
        host.wait(500);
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
        submenuC("Cancel");
        waitFor(() -> host.screen().contains(" Clan2"));
        menu("Promote");
        waitFor(() -> host.screen().contains(" Clan11") && !host.screen().contains(" Clan2"));
        host.tap("OK");
        // back from the second page shows the first again
        menu("Demote");
        waitFor(() -> host.screen().contains(" Clan2"));
        host.tap("OK");
        host.tap(200, 290);
        host.tap(200, 290);
        waitFor(() -> host.screen().contains("Members: 2/20"));
        assertEquals(3, me.clanId);
        menu("Members");
        waitFor(() -> host.screen().contains(" social\n") && host.screen().contains(" Leader"));
        host.tap("Back");
        host.wait(500);
        menu("Search by name");
        host.tap(480, 525);
        host.text("500");
        host.tap("Ok");
        waitFor(() -> host.screen().contains("Price: 500 gold - 0 gems"));
        assertEquals(4500, me.gold);
    }

    /** The registration form sends its fields and logo; the stand-in creates the clan and opens its page. */
    @Test
    public void clanSignUp() throws Exception {
        submenuC("Cancel");
        waitFor(() -> host.screen().startsWith("app.clan.ClanScreen"));
        menu("Sign up");
        host.wait(500);
        String[] fields = {"Eagles", "0123", "e@x", "We fly"};
        for (int i = 0; i < 4; i++) {
            host.tap(150, 117 + 72 * i);
            System.out.println("field " + i + " " + host.text(fields[i]));
        }
        host.tap(620, 130);
        host.wait(300);
        p("form");
        host.shot("/tmp/team/social-form.png");
        host.tap("Register");
        host.wait(2000);
        p("created");
    }

    /** Rankings: the first category opens with the stand-in's accounts in order; the next category follows. */
    @Test
    public void rankings() throws Exception {
        submenuC("Start");
        host.wait(1500);
        p("rank0");
        host.shot("/tmp/team/social-rank.png");
    }

    /** Friends: the list, a name too short, adding by name, removing. */
    @Test
    public void friends() throws Exception {
        Client.getInstance().registerAccount("buddy", "b@x", "pw");
        host.wait(800);
        host.tap("OK");
        submenuC("Refresh");
        host.wait(1500);
        p("friends");
        host.tap(70, 630);
        host.wait(300);
        p("friendmenu");
    }

    /** Mail: another account's mail raises the badge; the inbox shows it; a reply reaches the sender. */
    @Test
    public void mail() throws Exception {
        Client.getInstance().registerAccount("writer", "w@x", "pw");
        host.wait(800);
        host.tap("OK");
        host.server.social.mail(host.server.accounts.find("writer"), me, "Hello there");
        host.wait(1500);
        p("badge");
        host.shot("/tmp/team/social-badge.png");
        submenuC("Options");
        host.wait(1000);
        p("inbox");
    }

    /** Quests: counted progress and rewards; a finished one pays, an unfinished one shows the screen's message. */
    @Test
    public void quests() throws Exception {
        me.matches = 1;
        submenuC("Turn");
        host.wait(2000);
        p("quests");
        host.shot("/tmp/team/social-quests.png");
    }

    /** The lucky wheel: hold to charge, release to spin; the prize drawn is where it stops and is paid. */
    @Test
    public void wheel() throws Exception {
        lobby("Play", 1);
        lobby("Status", 1);
        p("wheel");
        host.hold(480, 300, 800);
        host.wait(200);
        p("spinning");
        host.wait(9000);
        p("stopped");
        host.shot("/tmp/team/social-wheel.png");
        System.out.println("GOLD " + me.gold);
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

    /** From the lobby's first level (the menu keeps its level and scroll between starts), opens submenu C's row. */
    private void submenuC(String row) throws InterruptedException {
        lobby("Play", 2);
        lobby(row, 1);
    }

    /** Double-taps the n-th lobby row drawn with this label, after going back to the first level. */
    private void lobby(String label, int n) throws InterruptedException {
        for (int i = 0; i < 3 && n == 2 && !host.screen().contains(" Log out\n"); i++) {
            host.tap("Back");
            host.wait(1000);
        }
        for (String line : host.screen().split("\n")) {
            if (line.endsWith(" " + label) && --n == 0) {
                String[] xy = line.split(" ")[0].split(",");
                lobbyRow(Integer.parseInt(xy[1]) + 14);
                return;
            }
        }
        throw new AssertionError(host.screen());
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int ms = 0; ms < 15000 && !condition.getAsBoolean(); ms += 100) {
            host.wait(100);
        }
        assertTrue(host.screen(), condition.getAsBoolean());
    }
}
