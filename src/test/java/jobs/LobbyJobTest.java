package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.clan.GameMenu;
import app.clan.GameScreen;
import app.clan.LoginScreen;
import app.clan.SettingsScreen;
import app.clan.StatusScreen;
import app.clan.SubScreen;
import app.frame.FrameSettings;
import app.ui.GameCanvas;
import app.ui.Prefs;
import dialog.Client;
import game.ui.MathUtil;
import host.Host;
import org.junit.Before;
import org.junit.Test;
import server.Account;

/** The lobby menu and the screens its rows open, with values from the stand-in. */
public class LobbyJobTest extends JobTest {

    private Account bob;

    @Before
    public void logInBob() throws Exception {
        toLogin();
        Client.getInstance().registerAccount("bob", "b@x", "pw");
        waitFor(() -> host.tap("OK"));
        bob = host.server.accounts.find("bob");
        bob.exp = 150;
        bob.wins = 3;
        bob.cups = 7;
        enter("pw");
    }

    @Test
    public void lobbyShowsTheProfileAndItsSubmenus() throws Exception {
        assertTrue(host.screen().contains("Community"));
        row("Play");
        waitFor(() -> host.screen().contains("Name: bob"));
        assertTrue(host.screen().contains("Level: 2   Cups: 7"));
        assertTrue(host.screen().contains("5000 gold - 20 gems"));
        back();
        row("Shop");
        waitFor(() -> host.screen().contains("Materials"));
        back();
        row("Community");
        waitFor(() -> host.screen().contains("Rankings"));
        back();
        // Rows outside the list's box are clipped and not shown: with the list at its top (the menu
        // may have scrolled to the selected row), Log out below it, until a drag scrolls it in and
        // Shop out.
        host.drag(480, 250, 480, 600);
        waitFor(() -> host.screen().contains(" Play\n"));
        assertFalse(host.screen(), host.screen().contains("Log out"));
        host.drag(480, 500, 480, 200);
        waitFor(() -> host.screen().contains("Log out") && !host.screen().contains("Shop"));
    }

    @Test
    public void profileShowsWhatTheServerComputed() throws Exception {
        row("Community");
        row("Player info");
        waitFor(() -> GameCanvas.currentScene instanceof StatusScreen);
        host.wait(300);
        String screen = host.screen();
        assertTrue(screen, screen.contains("(Recruit)") && screen.contains("5000 gold - 3 wins"));
        assertTrue(screen, screen.contains("Level 2 +25%") && screen.contains("50/200"));
        assertEquals(25, Prefs.currentScene.coins);
        waitFor(() -> host.tap("Back"));
        waitFor(() -> GameCanvas.currentScene instanceof GameMenu);
    }

    @Test
    public void accountInfoListsTheAccount() throws Exception {
        row("Play");
        row("Account");
        waitFor(() -> host.screen().contains("Email: b@x"));
        assertTrue(GameCanvas.currentScene instanceof SubScreen);
        assertTrue(host.screen().contains("User: bob"));
        waitFor(() -> host.tap("Back"));
        waitFor(() -> GameCanvas.currentScene instanceof GameMenu);
    }

    @Test
    public void changedPasswordIsTheOnlyOneAccepted() throws Exception {
        changePassword("pw", "pw2", "pw2");
        waitFor(() -> host.screen().contains("Password changed."));
        waitFor(() -> host.tap("OK"));
        Client.getInstance().logout();
        waitFor(() -> host.tap("OK"));
        toLogin();
        type("pw");
        waitFor(() -> host.screen().contains("Wrong password."));
        waitFor(() -> host.tap("OK"));
        enter("pw2");
    }

    @Test
    public void settingsAreKeptAfterARestart() throws Exception {
        // As SettingsScreen's static part stores them on a fresh install (it ran once in this JVM).
        MathUtil.writeInt("sound", 100);
        MathUtil.writeInt("vibrate", 10);
        host.drag(480, 500, 480, 200);
        row("Settings");
        waitFor(() -> GameCanvas.currentScene instanceof SettingsScreen);
        // Row 0 (sound) is selected: a tap on its left half steps it down; other rows take a tap
        // to select, then one to step.
        host.tap(400, 240);
        host.tap(400, 306);
        host.tap(400, 306);
        host.tap(400, 372);
        host.tap(400, 372);
        host.tap(400, 438);
        host.tap(400, 438);
        waitFor(() -> host.tap("Back"));
        waitFor(() -> GameCanvas.currentScene instanceof GameMenu);

        host.stop();
        GameScreen.graphicsQuality = -1;
        host = Host.start();
        toLogin();
        assertEquals(2, GameScreen.graphicsQuality);
        SettingsScreen settings = new SettingsScreen();
        settings.open();
        assertEquals(9, settings.levels[0]);
        assertEquals(9, settings.levels[1]);
        assertTrue(FrameSettings.drawRgb);
    }

    @Test
    public void dailyRewardIsPaidOnce() throws Exception {
        row("Daily reward");
        waitFor(() -> host.screen().contains("You received 1000 gold."));
        assertEquals(6000, bob.gold);
        waitFor(() -> host.tap("OK"));
        waitFor(() -> Prefs.currentScene.avatarId == 0 && Prefs.currentScene.gold == 6000);
    }

    @Test
    public void refusals() throws Exception {
        // A confirmation that differs: the screen's own message, nothing sent.
        changePassword("pw", "new1", "new2");
        waitFor(() -> host.screen().contains("The passwords do not match."));
        assertEquals("pw", bob.pass);
        waitFor(() -> host.tap("OK"));

        // The second claim of the day: the lobby offers none, and the stand-in refuses one.
        Client.getInstance().claimReward((short) bob.id);
        waitFor(() -> host.screen().contains("You received 1000 gold."));
        waitFor(() -> host.tap("OK"));
        back();
        row("Daily reward");
        waitFor(() -> host.screen().contains("No reward is available now. Open the web"));
        waitFor(() -> host.tap("No"));
        Client.getInstance().claimReward((short) bob.id);
        waitFor(() -> host.screen().contains("Today's reward has already been claimed."));
        assertEquals(6000, bob.gold);
    }

    /** From the server list to the login panel, after the graphics choice and the intro. */
    private void toLogin() throws Exception {
        waitFor(() -> host.tap("Trái Đất"));
        waitFor(() -> GameCanvas.currentScene instanceof LoginScreen);
        if (((LoginScreen) GameCanvas.currentScene).graphicMode) {
            host.tap(910, 17);
        }
        waitFor(() -> !((LoginScreen) GameCanvas.currentScene).introPlaying);
    }

    private void enter(String pass) throws Exception {
        type(pass);
        waitFor(() -> GameCanvas.currentScene instanceof GameMenu);
    }

    /** Types bob and the password into the login panel and taps Log in. */
    private void type(String pass) throws Exception {
        type(412, "bob");
        type(468, pass);
        waitFor(() -> host.tap("Log in"));
    }

    private void changePassword(String old, String neu, String confirm) throws Exception {
        row("Community");
        host.drag(480, 500, 480, 200);
        row("Change password");
        for (String words : new String[] {old, neu, confirm}) {
            waitFor(() -> host.screen().contains("Ok"));
            host.tap(480, 524);
            assertTrue(host.text(words));
            waitFor(() -> host.tap("Ok"));
        }
    }

    /**
     * Runs the menu row drawn as the nth label: a tap selects it (the menu ignores taps while its
     * box opens or closes, and may scroll to the selection), then a double tap opens it.
     */
    private void row(String label, int nth) throws Exception {
        host.wait(700);
        waitFor(() -> tapNth(label, nth));
        host.wait(700);
        tapNth(label, nth);
        tapNth(label, nth);
    }

    private void row(String label) throws Exception {
        row(label, 0);
    }

    private boolean tapNth(String label, int nth) throws Exception {
        int found = 0;
        for (String line : host.screen().split("\n")) {
            String[] w = line.split(" ", 3);
            if (w.length == 3 && w[2].equals(label) && found++ == nth) {
                String[] xy = w[0].split(",");
                String[] size = w[1].split("x");
                host.tap(Integer.parseInt(xy[0]) + Integer.parseInt(size[0]) / 2, Integer.parseInt(xy[1]) + Integer.parseInt(size[1]) / 2);
                return true;
            }
        }
        return false;
    }

    private void back() throws Exception {
        host.wait(700);
        waitFor(() -> host.tap("Back"));
        waitFor(() -> host.screen().contains("Exit"));
    }
}
