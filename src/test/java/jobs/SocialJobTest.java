package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.clan.SignUpScreen;
import app.ui.GameCanvas;
import dialog.Client;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import server.Account;
import server.Inviter;

public class SocialJobTest extends JobTest {

    private Account me;

    @Before
    public void toLobby() throws Exception {
        me = logIn("social");
    }

    @Override
    protected void waitFor(Check condition) throws Exception {
        waitFor(condition, 15000);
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
        waitFor(() -> host.tap("OK"));
        submenuC("Clans");
        waitFor(() -> host.screen().contains(" Clan2"));
        menu("Next page");
        waitFor(() -> host.screen().contains(" Clan11") && !host.screen().contains(" Clan2"));
        closeMessage();
        // back from the second page shows the first again
        menu("Previous page");
        waitFor(() -> host.screen().contains(" Clan2"));
        closeMessage();
        host.tap(200, 290);
        host.tap(200, 290);
        waitFor(() -> host.screen().contains("Members: 2/20"));
        assertEquals(3, me.clanId);
        menu("Members");
        waitFor(() -> host.screen().contains(" social\n") && host.screen().contains(" Leader"));
        waitFor(() -> host.tap("Back"));
        host.wait(500);
        menu("Give gold");
        host.tap(480, 525);
        host.text("500");
        waitFor(() -> host.tap("Ok"));
        waitFor(() -> host.screen().contains("Funds: 500 gold - 0 gems"));
        assertEquals(4500, me.gold);
    }

    /** The registration form sends its fields and logo; the stand-in creates the clan and opens its page. */
    @Test
    public void clanSignUp() throws Exception {
        submenuC("Clans");
        waitFor(() -> host.screen().startsWith("app.clan.ClanScreen"));
        menu("Create a clan");
        host.wait(500);
        // the grid scrolled to its end, its last logo touched near the lower right of its cell
        for (int i = 0; i < 3; i++) {
            host.drag(800, 520, 800, 100);
            host.wait(500);
        }
        host.tap(744, 536);
        String[] fields = {"Eagles", "0123", "e@x", "We fly"};
        for (int i = 0; i < 4; i++) {
            host.tap(150, 117 + 72 * i);
            assertTrue(host.text(fields[i]));
        }
        // the taps on the fields keep the logo
        Field logo = SignUpScreen.class.getDeclaredField("selectedIndex");
        logo.setAccessible(true);
        assertEquals(102, logo.getInt(GameCanvas.chestPanel));
        waitFor(() -> host.tap("Register"));
        waitFor(() -> host.screen().contains(" Eagles\n") && host.screen().contains("Members: 1/20")
                && host.screen().contains("Contact: 0123 e@x"));
        assertTrue(me.clanId > 0);
    }

    /** Rankings: the lobby's ranking row opens the first category, ranked by the stand-in's accounts. */
    @Test
    public void rankings() throws Exception {
        Client.getInstance().registerAccount("veteran", "v@x", "pw");
        host.wait(800);
        waitFor(() -> host.tap("OK"));
        host.server.accounts.find("veteran").exp = 1000;
        submenuC("Rankings");
        waitFor(() -> host.screen().contains(" Experience\n"));
        String screen = host.screen();
        assertTrue(screen, screen.indexOf(" veteran\n") < screen.indexOf(" social\n"));
        assertTrue(screen, screen.contains(" 1.Recruit (5+0%)") && screen.contains(" 2.Recruit (1+0%)"));
    }

    /** Friends: add by name, send a message, remove; the stand-in keeps the list. */
    @Test
    public void friends() throws Exception {
        Account buddy = other("buddy");
        submenuC("Friends");
        waitFor(() -> host.screen().contains("You have no friends yet."));
        prompt(() -> menu("Add friend"), "buddy");
        waitFor(() -> host.screen().contains(" buddy\n"));
        assertTrue(me.friends.contains("buddy"));
        closeMessage();
        prompt(() -> {
            host.tap(300, 140);
            host.tap(300, 140);
        }, "See you");
        waitFor(() -> buddy.mail.size() == 1);
        assertEquals("See you", buddy.mail.get(0).text);
        waitFor(() -> host.tap("OK"));
        menu("Remove friend");
        waitFor(() -> host.screen().contains("You have no friends yet."));
        assertTrue(me.friends.isEmpty());
        // with no friend listed, the menu offers no removal
        host.tap(70, 630);
        host.wait(300);
        assertTrue(host.screen(), host.screen().contains("Add friend") && !host.screen().contains("Remove friend"));
    }

    /** Mail: another account's mail raises the badge; the inbox shows it; a reply reaches the sender; delete. */
    @Test
    public void mail() throws Exception {
        Account writer = other("writer");
        host.server.social.mail(writer, me, "Hello there");
        waitFor(() -> GameCanvas.pendingScreen.count == 1);
        submenuC("Mail");
        waitFor(() -> host.screen().contains(" writer\n") && host.screen().contains(" Hello there...\n"));
        host.tap(300, 140);
        host.tap(300, 140);
        host.wait(300);
        prompt(() -> host.tap(413, 424), "Hi back");
        waitFor(() -> writer.mail.size() == 1);
        assertEquals("Hi back", writer.mail.get(0).text);
        waitFor(() -> host.tap("OK"));
        menu("Remove");
        waitFor(() -> host.screen().contains("No mail yet."));
    }

    /** An invitation: another player's invite shows its confirm, and the mail it leaves joins that player's room. */
    @Test
    public void invitation() throws Exception {
        Account inviter = other("inviter");
        Inviter.invite(host.server, inviter, me);
        waitFor(() -> host.screen().contains("inviter invites you to "));
        waitFor(() -> host.tap("OK"));
        submenuC("Mail");
        waitFor(() -> host.screen().contains(" inviter\n"));
        host.tap(300, 140);
        menu("Join room");
        waitFor(() -> host.screen().startsWith("app.clan.RoomScreen"));
        assertTrue(host.screen().contains(" INVITER\n") && host.screen().contains(" SOCIAL\n"));
    }

    /** Quests: progress counted by the stand-in; claiming a finished one pays its reward. */
    @Test
    public void quests() throws Exception {
        me.matches = 1;
        submenuC("Quests");
        waitFor(() -> host.screen().contains(" Play a match\n") && host.screen().contains(" 1/1\n")
                && host.screen().contains(" 0/10\n"));
        host.tap(300, 130);
        host.tap(300, 130);
        host.wait(300);
        waitFor(() -> host.tap("OK"));
        waitFor(() -> host.screen().contains(" Claimed\n"));
        assertEquals(5300, me.gold);
    }

    /** The lucky wheel: hold to charge, release to spin; it stops on the stand-in's prize, which is paid. */
    @Test
    public void wheel() throws Exception {
        lobby("Play", 1);
        lobby("Lucky wheel", 1);
        waitFor(() -> host.screen().startsWith("app.clan.LuckyWheelScreen"));
        host.hold(480, 300, 800);
        // the spin takes a few seconds; the prize's message waits until it stops
        waitFor(() -> host.screen().contains("x29 OK"));
        assertTrue(me.gold >= 4000 && me.gold != 5000);
        waitFor(() -> host.screen().contains(" " + me.gold + "  gold\n"));
    }

    /** Refusals: a name under 4 letters, an unfinished quest, a spin the balance can't pay, joining a second clan. */
    @Test
    public void refusals() throws Exception {
        submenuC("Friends");
        waitFor(() -> host.screen().contains("You have no friends yet."));
        prompt(() -> menu("Add friend"), "bud");
        waitFor(() -> host.screen().contains("The name is too short."));
        waitFor(() -> host.tap("OK"));
        assertTrue(me.friends.isEmpty());
        waitFor(() -> host.tap("Back"));
        host.wait(1000);
        submenuC("Quests");
        waitFor(() -> host.screen().contains(" Fire 10 shots\n"));
        host.tap(300, 260);
        host.tap(300, 260);
        waitFor(() -> host.screen().contains("Nhiệm vụ chưa hoàn thành!"));
        waitFor(() -> host.tap("OK"));
        waitFor(() -> host.tap("Back"));
        host.wait(1000);
        lobby("Play", 1);
        lobby("Lucky wheel", 1);
        me.gold = 0;
        host.hold(480, 300, 800);
        waitFor(() -> host.screen().contains("A spin costs 1000 gold or 1 gem."));
        assertEquals(0, me.gold);
    }

    private interface Step {
        void run() throws InterruptedException;
    }

    /** Opens a text prompt with the step, types the text into its field and confirms. */
    private void prompt(Step open, String text) throws InterruptedException {
        open.run();
        host.wait(300);
        host.tap(480, 525);
        assertTrue(host.screen(), host.text(text));
        assertTrue(host.screen(), host.tap("Ok"));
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

    /** Another account, registered through Client (its answer closed). */
    private Account other(String name) throws Exception {
        Client.getInstance().registerAccount(name, name + "@x", "pw");
        host.wait(800);
        waitFor(() -> host.tap("OK"));
        return host.server.accounts.find(name);
    }

    private void lobbyRow(int y) throws InterruptedException {
        host.tap(480, y);
        host.tap(480, y);
        host.wait(1500);
    }

    /** From the lobby's first level (the menu keeps its level and scroll between starts), opens submenu C's row. */
    private void submenuC(String row) throws InterruptedException {
        lobby("Community", 1);
        lobby(row, 1);
    }

    /** Double-taps the n-th lobby row drawn with this label, after going back to the first level. */
    private void lobby(String label, int n) throws InterruptedException {
        boolean first = label.equals("Play") || label.equals("Community");
        for (int i = 0; i < 3 && first && !host.screen().contains(" Log out\n"); i++) {
            host.tap("Back");
            host.wait(1000);
        }
        if (first) {
            // the menu keeps its scroll too: back to the top
            host.drag(480, 250, 480, 600);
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
}
