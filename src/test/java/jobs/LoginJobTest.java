package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.clan.GameMenu;
import app.clan.LoginScreen;
import app.clan.MapSelectScreen;
import app.clan.ServerSelectScreen;
import app.core.RecordStore;
import app.frame.GameConfig;
import app.ui.GameCanvas;
import app.ui.Prefs;
import dialog.Client;
import dialog.MessageType;
import dialog.ServerConnection;
import game.Debug;
import game.ui.MathUtil;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Before;
import org.junit.Test;

/** Log in, register, the login menu and log out, as a user runs them against the stand-in. */
public class LoginJobTest extends JobTest {

    // Screen pixels of the login panel's fields (login mode: user, password; register mode: user,
    // email, password).
    private static final int ROW_1 = 412;
    private static final int ROW_2 = 468;
    private static final int ROW_3 = 524;

    @Before
    public void toLoginScreen() throws Exception {
        waitFor(() -> host.screen().contains("Trái Đất"));
        waitFor(() -> host.tap("Trái Đất"));
        waitFor(() -> GameCanvas.currentScene instanceof LoginScreen);
    }

    @Test
    public void firstRunLogsInAndOpensTheLobbyWithTheProfile() throws Exception {
        // First run: the graphics choice, then the logo intro, skipped by a tap.
        waitFor(() -> host.screen().contains("Choose the graphics quality"));
        host.tap(386, 310);
        assertEquals(2, RecordStore.readByte("Graphic"));
        host.tap(910, 17);
        host.tap(500, 330);
        waitFor(() -> !((LoginScreen) GameCanvas.currentScene).introPlaying);
        Client.getInstance().registerAccount("bob", "b@x", "pw");
        waitFor(() -> host.tap("OK"));

        type(ROW_1, "Bob");
        type(ROW_2, "pw");
        host.tap(615, 525);
        waitFor(() -> host.tap("Log in"));
        waitFor(() -> GameCanvas.currentScene instanceof GameMenu);
        assertEquals("bob", Prefs.currentScene.name);
        assertEquals(5000, Prefs.currentScene.gold);
        assertNotNull(host.server.online("bob"));
        // Remember-me kept the user for the next start, and no password.
        assertEquals("bob", MathUtil.readString("caroun"));
        assertEquals("", MathUtil.readString("caropass"));
    }

    @Test
    public void registerSendsTheNameLowercased() throws Exception {
        toLoginPanel();
        loginMenu("Register");
        type(ROW_1, "Alice");
        type(ROW_2, "alice@example.com");
        type(ROW_3, "Secret");
        waitFor(() -> host.tap("Register"));
        waitFor(() -> host.screen().contains("Account alice created. You can log in now."));
        // the password is kept as typed, as the login sends it
        assertEquals("Secret", host.server.accounts.find("alice").pass);
    }

    @Test
    public void loginMenuDisconnectChooseServerNicknameAndQuickLogin() throws Exception {
        toLoginPanel();
        loginMenu("Disconnect");
        waitFor(() -> host.screen().contains("Disconnected from the server."));
        assertFalse(ServerConnection.getInstance().isConnected());
        waitFor(() -> host.tap("OK"));

        // Choose server: the chosen server is connected.
        loginMenu("Chọn server");
        listRow("Mặt Trời");
        waitFor(() -> ServerConnection.getInstance().isConnected());
        assertEquals(2, Debug.serverType);

        loginMenu("Rename");
        host.tap(480, 524);
        assertTrue(host.text("Ace"));
        waitFor(() -> host.tap("Ok"));
        waitFor(() -> host.tap("Yes"));
        waitFor(() -> host.screen().contains("Your nickname is now Ace."));
        waitFor(() -> host.tap("OK"));

        loginMenu("Quick login");
        waitFor(() -> GameCanvas.currentScene instanceof GameMenu);
        assertEquals("Ace", Prefs.currentScene.name);
        assertEquals("Ace", host.server.accounts.all().get(0).nick);
    }

    @Test
    public void logoutReturnsToTheServerList() throws Exception {
        toLoginPanel();
        logIn("carol", "pw");
        host.drag(480, 500, 480, 200);
        waitFor(() -> host.tap("Log out"));
        host.tap("Log out");
        waitFor(() -> host.tap("Yes"));
        waitFor(() -> GameCanvas.currentScene instanceof ServerSelectScreen);
        assertTrue(host.screen().contains("You have logged out."));
        assertNull(host.server.online("carol"));

        // Another server of the list: a session on its own port, whose map table numbers the boss
        // maps as its edition does (edition 2: 100 to 105). The program logs each message it sends:
        // each mini map it lacks is asked for once (the 12 of Trái Đất's table at the connect, then
        // Mặt Trời's own 6 boss maps), before the Quick login's answer, and the last one's image is set.
        closeMessage();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true));
        try {
            waitFor(() -> host.tap("Mặt Trời"));
            toLoginPanel();
            loginMenu("Quick login");
            waitFor(() -> GameCanvas.currentScene instanceof GameMenu);
        } finally {
            System.setOut(out);
        }
        assertEquals(105, GameConfig.mapEntries.lastElement().mapId);
        assertEquals(12 + 6, log.toString().split(" send " + MessageType.MINI_MAP + "\\R", -1).length - 1);
        assertNotNull(MapSelectScreen.mapIcons[105]);
    }

    @Test
    public void refusalsKeepTheLoginPanel() throws Exception {
        toLoginPanel();
        // Empty user: the screen's own check, nothing sent.
        waitFor(() -> host.tap("Log in"));
        waitFor(() -> host.screen().contains("Enter your user name."));
        waitFor(() -> host.tap("OK"));

        Client.getInstance().registerAccount("dave", "d@x", "pw");
        waitFor(() -> host.tap("OK"));
        type(ROW_1, "dave");
        type(ROW_2, "wrong");
        waitFor(() -> host.tap("Log in"));
        waitFor(() -> host.screen().contains("Wrong password."));
        assertTrue(GameCanvas.currentScene instanceof LoginScreen);
        assertNull(host.server.online("dave"));
        waitFor(() -> host.tap("OK"));

        // A taken name is refused with the server's message.
        Client.getInstance().registerAccount("DAVE", "x@x", "other");
        waitFor(() -> host.screen().contains("The name dave is already taken."));
        assertEquals("pw", host.server.accounts.find("dave").pass);
        assertFalse(GameCanvas.currentScene instanceof GameMenu);
    }

    /** Leaves the graphics choice and waits for the end of the logo intro. */
    private void toLoginPanel() throws Exception {
        waitFor(() -> host.screen().contains("Choose the graphics quality"));
        host.tap(910, 17);
        waitFor(() -> !((LoginScreen) GameCanvas.currentScene).introPlaying);
    }

    private void logIn(String user, String pass) throws Exception {
        Client.getInstance().registerAccount(user, user + "@x", pass);
        waitFor(() -> host.tap("OK"));
        type(ROW_1, user);
        type(ROW_2, pass);
        waitFor(() -> host.tap("Log in"));
        waitFor(() -> GameCanvas.currentScene instanceof GameMenu);
    }
}
