package jobs;

import static org.junit.Assert.assertTrue;

import app.clan.GameMenu;
import app.ui.GameCanvas;
import dialog.Client;
import game.Debug;
import host.Host;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.Account;

/** What the job tests share: the program and the server stand-in started on a fresh storage folder, and the steps they all take. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    protected Host host;

    @Before
    public void startHost() throws Exception {
        System.setProperty("army2.storage", storage.getRoot().getPath());
        host = Host.start();
    }

    @After
    public void stopHost() {
        if (host != null) {
            host.stop();
        }
        System.clearProperty("army2.storage");
        // The program's static screens outlive the host; the next test starts without them.
        GameCanvas.closeDialog();
        GameCanvas.hudPanel = null;
    }

    /** From the server list to the lobby: the graphics choice left, the account registered and logged in through Client. */
    protected Account logIn(String name) throws Exception {
        return logIn(name, () -> GameCanvas.currentScene instanceof GameMenu);
    }

    /** The same, ending where the check says (a notice page opens before the lobby). */
    protected Account logIn(String name, Check landed) throws Exception {
        toLoginScreen("Mặt Trời");
        host.wait(1000);
        Client.getInstance().registerAccount(name, name + "@x", "pw");
        waitFor(() -> host.server.accounts.find(name) != null);
        Client.getInstance().beginConnect();
        Client.getInstance().login(name, "pw", Debug.serverType);
        waitFor(landed);
        host.wait(1000);
        return host.server.accounts.find(name);
    }

    /** The named server button (Mặt Trời is server edition 2, Trái Đất and Sao Hỏa edition 1), then the graphics choice left. */
    protected void toLoginScreen(String server) throws Exception {
        waitFor(() -> host.screen().contains(server));
        host.wait(500);
        waitFor(() -> host.tap(server));
        waitFor(() -> host.screen().contains("Choose the graphics quality"));
        host.tap(910, 17);
    }

    /** Runs a row of the login screen's top-left menu. */
    protected void loginMenu(String row) throws Exception {
        host.tap(30, 30);
        listRow(row);
    }

    /** Taps a row of the open list: a tap selects a row, a tap on the selected row runs it. */
    protected void listRow(String row) throws Exception {
        waitFor(() -> host.tap(row));
        if (GameCanvas.gameOverlay.shown) {
            host.tap(row);
        }
    }

    /**
     * From the lobby, the lobby's first row, then the play menu's first row: the room list and the
     * quick-match rows (the menu keeps its level from an earlier test).
     */
    protected void toBattleMenu() throws Exception {
        waitFor(() -> GameCanvas.currentScene instanceof GameMenu && host.screen().matches("(?s).* (Play|Battle|2 VS 2)\n.*"));
        if (host.screen().contains(" Play\n")) {
            twice("Play");
            waitFor(() -> host.screen().contains(" Battle"));
        }
        if (host.screen().contains(" Battle\n")) {
            twice("Battle");
        }
        waitFor(() -> host.screen().contains(" 2 VS 2") && GameCanvas.activeDialog == null);
    }

    /** In a match: the menu's bag, then a double tap on its first slot. */
    protected void useFirstItem() throws Exception {
        host.tap(30, 30);
        waitFor(() -> host.tap("Items"));
        host.tap("Items");
        host.wait(1200);
        host.tap(360, 306);
        host.tap(360, 306);
    }

    /** Types into a login panel field: a tap selects the field, the next one opens its text prompt. */
    protected void type(int y, String words) throws Exception {
        host.tap(530, y);
        if (!host.text(words)) {
            host.tap(530, y);
            assertTrue(host.text(words));
        }
    }

    /** Taps the text twice: a list runs the selected row on a second tap. */
    protected void twice(String text) throws Exception {
        host.wait(500);
        assertTrue(host.screen(), host.tap(text));
        assertTrue(host.screen(), host.tap(text));
    }

    /** Closes the message a step shows, unless the answer that follows it has closed it already. */
    protected void closeMessage() throws Exception {
        waitFor(() -> GameCanvas.activeDialog == null || host.tap("OK"));
    }

    protected interface Check {
        boolean ok() throws Exception;
    }

    /** Waits up to 10 s for the condition (checked once per 100 ms; it may act, like a tap). */
    protected void waitFor(Check condition) throws Exception {
        waitFor(condition, 10000);
    }

    protected void waitFor(Check condition, int limit) throws Exception {
        boolean ok = condition.ok();
        for (int ms = 0; ms < limit && !ok; ms += 100) {
            host.wait(100);
            ok = condition.ok();
        }
        assertTrue(host.screen(), ok);
    }
}
