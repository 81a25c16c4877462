package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.clan.GameScreen;
import app.clan.InventoryScreen;
import app.ui.GameCanvas;
import dialog.Client;
import game.AppController;
import game.enemy.Enemy;
import game.enemy.Player;
import game.enemy.UnitManager;
import host.Host;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import server.Account;

/** Crafting, the world map, the notice page, the messages without a screen and the developer scene. */
public class MiscJobTest extends JobTest {

    private Account me;
    private boolean tickerShown;

    private void logIn() throws Exception {
        me = logIn("misc", () -> {
            tickerShown |= host.screen().contains("Welcome, misc!");
            return host.screen().contains(" Exit\n") || host.screen().startsWith("app.clan.AdScreen");
        });
    }

    @After
    public void clearDebug() {
        AppController.switchDelay = 500;
        System.clearProperty("army2.debug");
        System.clearProperty("army2.notice");
    }

    @Override
    protected void waitFor(Check condition) throws Exception {
        waitFor(condition, 15000);
    }

    /** Crafting: the recipes with have/need counts; crafting uses up the ingredients and adds the result. */
    @Test
    public void formulas() throws Exception {
        logIn();
        // an Iron bought in the materials shop (its first cell), one more and a Copper given
        twice("Shop");
        twice("Materials");
        host.tap(357, 222);
        waitFor(() -> host.tap("100 gold"));
        waitFor(() -> host.tap("Yes"));
        waitFor(() -> host.screen().contains("Bought 1 Iron."));
        me.stacks[0] = 2;
        me.stacks[1] = 1;
        // in the bag (from the equipment screen's menu), "Use" on the Iron asks, and the recipes open
        waitFor(() -> host.tap("OK"));
        host.key(4);
        host.wait(500);
        waitFor(() -> host.tap("Back"));
        // back in the lobby, the list is scrolled to the shops' row: a drag brings the first row down
        host.wait(1500);
        host.drag(480, 250, 480, 450);
        twice("Play");
        twice("Equipment");
        waitFor(() -> host.tap("Menu"));
        twice("Inventory");
        waitFor(() -> GameCanvas.currentScene instanceof InventoryScreen);
        host.tap(368, 212);
        waitFor(() -> host.tap("Menu"));
        twice("Use");
        waitFor(() -> host.screen().contains("Use one Iron?"));
        waitFor(() -> host.tap("Yes"));
        waitFor(() -> host.screen().startsWith("app.clan.FormulaScreen") && host.screen().contains(" Iron\n")
                && host.screen().contains(" 2/2\n") && host.screen().contains(" Make\n"));
        waitFor(() -> host.tap("Make"));
        waitFor(() -> host.screen().contains(" 0/2\n") && !host.screen().contains(" Make\n"));
        assertEquals(0, me.stacks[0]);
        assertEquals(0, me.stacks[1]);
        assertEquals(1, me.stacks[4]);
        // refused: the ingredients went between the page and the craft
        me.stacks[0] = 2;
        me.stacks[1] = 1;
        Client.getInstance().sendFormula((byte) 0, (byte) 0, (byte) 0);
        waitFor(() -> host.screen().contains(" Make\n"));
        me.stacks[1] = 0;
        waitFor(() -> host.tap("Make"));
        waitFor(() -> host.screen().contains("You need 1 Copper."));
        assertEquals(2, me.stacks[0]);
        assertEquals(1, me.stacks[4]);
    }

    /**
     * The world map lists the places the player's level opens; a place is a stage: its monsters
     * stand on the map, our unit walks and fires, and the bag holds the items the stage allows.
     */
    @Test
    public void worldMap() throws Exception {
        logIn();
        assertTrue(host.tap("World map"));
        host.tap("World map");
        waitFor(() -> host.screen().startsWith("app.clan.MainScreen") && host.screen().contains(" Outpost\n"));
        assertTrue(!host.screen().contains(" Bridge\n"));
        waitFor(() -> host.tap("Outpost"));
        waitFor(() -> host.screen().startsWith("app.clan.RoomScreen") && host.screen().contains(" Outpost\n"));
        waitFor(() -> host.tap("Start"));
        waitFor(() -> GameCanvas.currentScene == GameCanvas.playerSession && GameScreen.playerManager.isPlayerActive());
        // one seat, then the stage's two monsters, landed on the ground
        assertEquals(1, UnitManager.slotCount);
        for (int i = 1; i <= 2; i++) {
            Player monster = UnitManager.units[i];
            assertTrue(monster instanceof Enemy);
            assertEquals(11, monster.characterType);
            waitFor(() -> !monster.needsGravity && GameScreen.worldMap.isBlocked(monster.x, monster.y));
        }
        // then a crate that falls in and a bubble that rises (they take no turn)
        assertEquals(23, UnitManager.units[3].characterType);
        assertEquals(24, UnitManager.units[4].characterType);
        Player mine = UnitManager.getPlayerUnit();
        int x0 = mine.x;
        host.hold(140, 574, 400);
        assertTrue(mine.x > x0);
        // the bag: slots 0, 1 hold the heal, which the stage allows; slots 2, 3 item 1, which it doesn't
        assertEquals(100, GameScreen.itemUsedFlags[0]);
        assertEquals(0, GameScreen.itemUsedFlags[2]);
        useFirstItem();
        waitFor(() -> me.battleItems[0] == 4);
        host.hold(888, 594, 400);
        waitFor(() -> me.shots == 1);
        // the shot's replay ends and the monsters' turn comes (the next test's messages would wait for it)
        waitFor(() -> !GameScreen.playerManager.isPlayerActive());
    }

    /** The notice page: built from the stand-in's notice at login; its download button opens the address. */
    @Test
    public void notice() throws Exception {
        // the stand-in reads its notice at the start
        host.stop();
        System.setProperty("army2.notice", "Servers restart at noon.");
        host = Host.start();
        logIn();
        waitFor(() -> host.screen().startsWith("app.clan.AdScreen") && host.screen().contains("Servers restart at noon."));
        waitFor(() -> host.tap("Tải game"));
        host.wait(300);
        Intent intent = Shadows.shadowOf(host.activity).getNextStartedActivity();
        assertNotNull(intent);
        assertTrue(intent.getDataString(), intent.getDataString().startsWith("http://127.0.0.1/download"));
        waitFor(() -> host.tap("Start"));
        waitFor(() -> host.screen().contains(" Exit\n"));
    }

    /** The ticker shows the stand-in's warning; the keep-alive's latency brings the slow mark and takes it away; the server's disconnect returns to the server list with its reason. */
    @Test
    public void messagesWithoutScreen() throws Exception {
        logIn();
        assertTrue(tickerShown);
        // the keep-alive goes every 50 frames; a stand-in that holds its answer for 2 s brings the
        // slow mark, and answers at once take it away
        waitFor(() -> !host.screen().contains("Welcome, misc!"));
        assertTrue(!GameCanvas.updatables.contains(GameCanvas.rankingPanel));
        host.server.keepAliveDelay = 2000;
        waitFor(() -> GameCanvas.updatables.contains(GameCanvas.rankingPanel));
        host.server.keepAliveDelay = 0;
        waitFor(() -> !GameCanvas.updatables.contains(GameCanvas.rankingPanel));
        host.drag(480, 500, 480, 300);
        host.wait(1000);
        waitFor(() -> host.tap("Log out"));
        host.tap("Log out");
        host.wait(500);
        waitFor(() -> host.tap("Yes"));
        waitFor(() -> host.screen().startsWith("app.clan.ServerSelectScreen")
                && host.screen().contains("You have logged out."));
    }

    /** The developer scene runs with the developer switch; its keys change its state; the log file is written. */
    @Test
    public void developerScene() throws Exception {
        // the switch is read at the start
        host.stop();
        System.setProperty("army2.debug", "true");
        // keys in the start's first frames, before its delayed callback has made the canvas and the scene
        AppController.switchDelay = 10000;
        host = Host.start();
        host.key(4);
        host.key(48);
        AppController.switchDelay = 500;
        host.wait(3000);
        assertNotNull(game.GameScreen.gameScene);
        host.key(48);
        assertEquals(2, game.GameScreen.gameScene.actionState);
        File log = new File(app.core2.Gdx.files.getLocalPath() + "rms/log.txt");
        host.stop();
        host = null;
        assertTrue(log.getPath(), log.isFile());
    }
}
