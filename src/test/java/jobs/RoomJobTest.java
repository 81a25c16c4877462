package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.clan.GameMenu;
import app.clan.GameScreen;
import app.clan.MapSelectScreen;
import app.clan.RoomListScreen;
import app.clan.RoomScreen;
import app.ui.GameCanvas;
import app.ui.Prefs;
import game.ui.TextField;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import render.SpriteBatch;

/** Room list and joining, the room lobby, choosing a map and quick match, as a player runs them. */
public class RoomJobTest extends JobTest {

    @Before
    public void toPlayMenu() throws Exception {
        logIn("roomer");
        toBattleMenu();
    }

    @Test
    public void roomListOpensAnAreaAndJoinsARoomWhereTheHostStarts() throws Exception {
        twice("Room list");
        waitFor(() -> GameCanvas.currentScene instanceof RoomListScreen && host.screen().contains("AREA 4"));
        twice("AREA 1");
        waitFor(() -> host.screen().contains("Room 2   Level 1   0 gold"));
        twice("Room 2   Level 1   0 gold");
        waitFor(() -> GameCanvas.currentScene instanceof RoomScreen && host.screen().contains("Room 2"));
        // the stand-in's player joins, then readies
        waitFor(() -> host.screen().contains("ROBOT"));
        waitFor(() -> host.screen().contains(" ok"));
        assertTrue(host.screen().contains("ROOMER"));
        waitFor(() -> host.tap("Start"));
        waitFor(() -> GameCanvas.currentScene instanceof GameScreen);
    }

    @Test
    public void roomLobbyChatsRenamesAndSetsAFeeThatTheOtherPlayerLeavesOver() throws Exception {
        twice("1 VS 1");
        waitFor(() -> host.screen().contains(" ok"));
        // chat: sent once when the prompt is confirmed, shown as one bubble
        host.tap(26, 32);
        assertTrue(host.text("hello"));
        host.wait(500);
        assertEquals(1, count(host.screen(), " hello"));
        // a touch on the left of the fourth item slot selects that slot
        host.tap(918, 528);
        Field slot = RoomScreen.class.getDeclaredField("selectedSlot");
        slot.setAccessible(true);
        assertEquals(3, slot.getInt(GameCanvas.currentScene));

        menu("Room settings", "Rename");
        answer("Den");
        waitFor(() -> host.screen().contains(" Den"));

        menu("Room settings", "Entry fee");
        answer("1500");
        waitFor(() -> host.screen().contains("1500"));
        // the stand-in's player can't pay 1500 and leaves
        waitFor(() -> !host.screen().contains("ROBOT"));
        // the host's gold fallen below the fee, as after a paid match: no start is asked
        Prefs.currentScene.gold = 1000;
        waitFor(() -> host.tap("Start"));
        waitFor(() -> host.screen().contains("Your gold is below the entry fee."));
        closeMessage();

        waitFor(() -> host.tap("Menu"));
        // the last row is below the list's box
        host.drag(100, 500, 100, 200);
        pick("Leave");
        waitFor(() -> GameCanvas.currentScene instanceof GameMenu);
    }

    @Test
    public void quickMatchSeatsByTeamSizeAndTheNewHostSeesThePlayerReady() throws Exception {
        twice("2 VS 2");
        // the first room for four players
        waitFor(() -> GameCanvas.currentScene instanceof RoomScreen && host.screen().contains(" Room 3"));
        waitFor(() -> host.screen().contains(" ok"));
        menu("Make host", "robot1");
        waitFor(() -> host.screen().contains(" Ready"));
        waitFor(() -> host.tap("Ready"));
        // both marks: the new host's and the ready one over the player
        waitFor(() -> count(host.screen(), " ok") == 1 && host.screen().contains(" Not ready"));
        // only the host is offered to hand the room on
        waitFor(() -> host.tap("Menu"));
        waitFor(() -> host.screen().contains(" Log out\n"));
        assertFalse(host.screen().contains(" Make host\n"));
    }

    @Test
    public void theHostChoosesAMapAndTheRoomShowsIt() throws Exception {
        twice("1 VS 1");
        waitFor(() -> host.screen().contains(" 1. Hills"));
        host.tap(480, 72);
        waitFor(() -> GameCanvas.currentScene instanceof MapSelectScreen);
        host.tap(290, 120);
        host.tap(290, 120);
        waitFor(() -> GameCanvas.currentScene instanceof RoomScreen && host.screen().contains(" 2. Desert"));
    }

    @Test
    public void joinByNumberRefusesTextAFullRoomAndAFeeAboveTheGold() throws Exception {
        twice("Room list");
        waitFor(() -> GameCanvas.currentScene instanceof RoomListScreen);
        // text is no number: the prompt closes and nothing is asked
        menu("Join");
        answer("two");
        assertEquals(null, GameCanvas.activeDialog);

        host.server.rooms.seatStandIn(0, 1);
        host.server.rooms.seatStandIn(0, 1);
        menu("Join");
        answer("1");
        answer("1");
        waitFor(() -> host.screen().contains("Room 1 is full."));
        waitFor(() -> host.tap("OK"));

        host.server.accounts.find("roomer").gold = 100;
        menu("Join");
        answer("4");
        answer("2");
        waitFor(() -> host.screen().contains("You need 1000 gold to enter Room 2."));
        assertTrue(GameCanvas.currentScene instanceof RoomListScreen);
        closeMessage();

        // from a room: text for the room number closes the prompt, numbers join
        menu("Join");
        answer("1");
        answer("2");
        waitFor(() -> GameCanvas.currentScene instanceof RoomScreen && host.screen().contains(" Room 2\n"));
        menu("Join by number");
        answer("1");
        answer("x");
        assertEquals(null, GameCanvas.activeDialog);
        menu("Join by number");
        answer("1");
        answer("3");
        waitFor(() -> host.screen().contains(" Room 3\n"));
    }

    /** Opens the screen's menu and picks each entry in turn. */
    private void menu(String... entries) throws Exception {
        waitFor(() -> host.tap("Menu"));
        for (String entry : entries) {
            pick(entry);
        }
    }

    /** A tap on a list's selected row runs it, a tap on another row selects it. */
    private void pick(String entry) throws Exception {
        host.wait(500);
        tapListed(entry);
        host.wait(300);
        if (GameCanvas.gameOverlay.shown && (host.screen() + "\n").contains(" " + entry + "\n")) {
            tapListed(entry);
        }
    }

    /** Taps the text as the list over the screen draws it (the last one drawn). */
    private void tapListed(String entry) throws Exception {
        SpriteBatch.Text last = null;
        for (SpriteBatch.Text drawn : SpriteBatch.lastTexts()) {
            last = drawn.text.equals(entry) ? drawn : last;
        }
        assertTrue(host.screen(), last != null);
        host.tap(last.x + last.width / 2, last.y + last.height / 2);
    }

    /** Types the answer into the open prompt and confirms it. */
    private void answer(String text) throws Exception {
        TextField in = GameCanvas.cursorPanel.input;
        int scale = 960 / GameCanvas.screenWidth;
        host.tap((in.left + in.width / 2) * scale, (in.top + in.height / 2) * scale);
        assertTrue(host.text(text));
        assertTrue(host.tap("Ok"));
        host.wait(500);
    }

    private static int count(String screen, String text) {
        return screen.split(text, -1).length - 1;
    }
}
