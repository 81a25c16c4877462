package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.clan.ChangePlayerScreen;
import app.clan.GameMenu;
import app.clan.GameScreen;
import app.clan.GiftGridScreen;
import app.clan.LoginScreen;
import app.clan.MapSelectScreen;
import app.clan.RoomScreen;
import app.frame.GameConfig;
import app.frame.Overlay;
import app.shoot.ShotController;
import app.ui.GameCanvas;
import app.ui.Prefs;
import dialog.Client;
import game.enemy.Enemy;
import game.enemy.Player;
import game.enemy.UnitManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import server.Account;
import server.Bots;

/** A match turn against the stand-in's player, the training match, the lucky gift, boss mode (on both server editions). */
public class MatchJobTest extends JobTest {

    // screen points of the match controls (960 x 667 frame)
    private static final int RIGHT_X = 140;
    private static final int PAD_Y = 574;
    private static final int FIRE_X = 888;
    private static final int FIRE_Y = 594;
    // the POW button, in the fire button's row
    private static final int POW_X = 780;

    private Account me;

    @Rule
    public TestName test = new TestName();

    @Before
    public void toLobby() throws Exception {
        if (!test.getMethodName().contains("EditionOne")) {
            me = logIn("gunner");
            return;
        }
        // the edition-1 test by the login menu's quick login, which names no edition, on a server
        // button of edition 1
        toLoginScreen("Trái Đất");
        waitFor(() -> !((LoginScreen) GameCanvas.currentScene).introPlaying);
        loginMenu("Quick login");
        waitFor(() -> GameCanvas.currentScene instanceof GameMenu);
        host.wait(1000);
    }

    @After
    public void unfreeze() {
        // static state outlives the activity in this JVM: the training's freeze would take the
        // next test's taps
        GameScreen.isFrozen = false;
    }

    @Test
    public void playTurnAgainstStandInThenSurrender() throws Exception {
        Player mine = startMatch();
        int x0 = mine.x;
        host.hold(RIGHT_X, PAD_Y, 400);
        assertTrue(mine.x > x0);
        host.hold(FIRE_X, FIRE_Y, 400);
        waitFor(() -> me.shots == 1, 5000);
        // the force charged while the button was held, not the maximum
        assertTrue(mine.lastForce > 1 && mine.lastForce < 30);
        // the turn passes to the stand-in's player, who fires back until a shot lands on us
        waitFor(() -> !GameScreen.playerManager.isPlayerActive(), 8000);
        for (int t = 0; t < 60 && mine.hp == mine.maxHp; t++) {
            if (GameScreen.playerManager.isPlayerActive() && mine.canAct) {
                host.hold(FIRE_X, FIRE_Y, 300);
            }
            host.wait(1000);
        }
        assertTrue(mine.hp < mine.maxHp);
        host.tap(30, 30);
        assertTrue(host.tap("Surrender"));
        host.tap("Surrender");
        assertTrue(host.tap("Yes"));
        waitFor(() -> GameCanvas.currentScene instanceof GameMenu, 8000);
        assertEquals(1, me.matches);
        assertTrue(me.exp > 0);
    }

    @Test
    public void trainingRunsItsStagesBackToLobby() throws Exception {
        waitFor(() -> host.tap("Play"));
        host.tap("Play");
        host.wait(1500);
        waitFor(() -> host.tap("Training"));
        host.tap("Training");
        waitFor(() -> GameCanvas.currentScene == GameCanvas.playerSession && GameScreen.isFrozen, 8000);
        waitFor(() -> host.screen().contains("Welcome to training!"), 5000);
        waitFor(() -> host.tap("OK"));
        waitFor(() -> host.screen().contains("Tap the arrows to walk."), 3000);
        waitFor(() -> host.tap("OK"));
        host.wait(500);
        host.hold(RIGHT_X, PAD_Y, 600);
        waitFor(() -> host.screen().contains("Good, you can move."), 3000);
        assertTrue(UnitManager.units[0].moveSteps > 20);
        assertEquals("Enemy", UnitManager.units[1].playerName);
        waitFor(() -> host.tap("OK"));
        waitFor(() -> host.screen().contains("Now shoot the ground under the target."), 3000);
        waitFor(() -> host.tap("OK"));
        waitFor(() -> host.screen().contains("Next, set the angle and power."), 3000);
        waitFor(() -> host.tap("OK"));
        host.wait(500);
        // the upper pad turns the aim straight up (90); each short press of the lower one lowers it 4
        host.hold(92, 526, 600);
        for (int i = 0; i < 11; i++) {
            host.hold(92, 622, 16);
        }
        assertEquals(46, UnitManager.units[0].angle);
        // a short charge lands the shot at the target's feet, and the target sinks into the crater
        host.hold(FIRE_X, FIRE_Y, 224);
        waitFor(() -> me.shots == 1, 5000);
        waitFor(() -> host.screen().contains("Well done! Now use an item."), 8000);
        assertTrue(UnitManager.units[1].y > 514);
        waitFor(() -> host.tap("OK"));
        // the item stage: the bag's heal (item 0) brings hp from 70 to 100 and ends the training
        useFirstItem();
        waitFor(() -> host.screen().contains("Training complete."), 3000);
        waitFor(() -> host.tap("OK"));
        waitFor(() -> GameCanvas.currentScene instanceof GameMenu && !GameScreen.isFrozen, 5000);
        // action 1 took us out of the training room: a late training shot no longer counts
        Client.getInstance().sendTrainingShoot((byte) 0, (short) 141, (short) 419, (short) 45, (byte) 20, (byte) 0, (byte) 1);
        host.wait(1000);
        assertEquals(1, me.shots);
    }

    /** No result shows during play; at the end the result shows with the reward the stand-in paid, then the lucky gift. */
    @Test
    public void luckyGiftAfterMatchPaysThePrize() throws Exception {
        startMatch();
        int gold = me.gold;
        String result = null;
        // each turn a shot straight up falls back on us (the gift, not the aim, is the point here)
        for (int t = 0; t < 90 && !(GameCanvas.currentScene instanceof GiftGridScreen); t++) {
            String screen = host.screen() + "\n";
            if (result == null && screen.contains(" Reward: ")) {
                result = screen;
                assertEquals(result, 1, me.matches);
                assertTrue(result, result.contains(" Reward: " + (me.gold - gold) + " gold\n"));
            }
            // the title shows only with the reward line
            assertTrue(screen, result != null || !screen.matches("(?s).* (You win!|You lose\\.|The match is drawn\\.)\n.*"));
            Player mine = UnitManager.getPlayerUnit();
            if (GameCanvas.currentScene == GameCanvas.playerSession && GameScreen.playerManager.isPlayerActive()
                    && mine.canAct) {
                mine.canAct = false;
                Client.getInstance().sendShoot((byte) 0, (short) mine.x, (short) mine.y, (short) 90, (byte) 8, (byte) 0, (byte) 1);
            }
            host.wait(1000);
        }
        assertTrue(GameCanvas.currentScene instanceof GiftGridScreen);
        assertTrue(result != null);
        // the side whose hp ran out is dead
        assertTrue(UnitManager.units[0].getState() == 5 || UnitManager.units[1].getState() == 5);
        int worth = me.gold + me.exp + me.battleItems[0] + me.battleItems[1] + me.battleItems[2] + me.battleItems[3];
        // a double tap on the first box opens it
        host.tap(330, 130);
        host.tap(330, 130);
        waitFor(() -> GameCanvas.cardPanel.finished, 5000);
        waitFor(() -> GameCanvas.cardPanel.findCell(0).shown, 3000);
        waitFor(() -> Prefs.currentScene.gold == me.gold, 3000);
        assertTrue(me.gold + me.exp + me.battleItems[0] + me.battleItems[1] + me.battleItems[2] + me.battleItems[3] > worth);
        assertTrue(host.tap("Close"));
        waitFor(() -> GameCanvas.currentScene instanceof RoomScreen, 3000);
    }

    /** One item per turn (client and stand-in), a skipped turn passes to the other side, a new turn allows an item again. */
    @Test
    public void itemPerTurnAndSkipPassesTurn() throws Exception {
        me.battleItems[1] = 3;
        Player mine = startMatch();
        mine.useItem(1, false, 0);
        mine.useItem(1, false, 1);
        // also straight from the client: the stand-in refuses a second item in the same turn
        Client.getInstance().sendUseItem((byte) 1);
        host.wait(1500);
        assertEquals(2, me.battleItems[1]);
        assertTrue(host.screen().contains("One item per turn."));
        waitFor(() -> host.tap("OK"));
        host.tap(30, 30);
        assertTrue(host.tap("Skip turn"));
        host.tap("Skip turn");
        waitFor(() -> !GameScreen.playerManager.isPlayerActive(), 3000);
        waitFor(() -> GameScreen.playerManager.isPlayerActive(), 20000);
        mine.useItem(1, false, 2);
        host.wait(1500);
        assertEquals(1, me.battleItems[1]);
    }

    /** MISS 6 (free) chosen under Play > Characters fires her two-path bullet in a 1 VS 1; the replay ends, the turn passes. */
    @Test
    public void missSixFiresBothPathsAndTheTurnPasses() throws Exception {
        // the menu keeps its level from an earlier test
        waitFor(() -> host.screen().matches("(?s).* (Play|Characters)\n.*"));
        if (!host.screen().contains(" Characters\n")) {
            twice("Play");
        }
        twice("Characters");
        waitFor(() -> GameCanvas.currentScene instanceof ChangePlayerScreen && host.screen().contains("ELECTICIAN"));
        host.tap(100, 286);
        waitFor(() -> host.screen().contains("MISS 6"));
        // a press that slides a few pixels is a tap too, wherever the last one was let go
        host.drag(800, 286, 803, 286);
        waitFor(() -> host.screen().contains("ELECTICIAN"));
        host.tap(100, 286);
        waitFor(() -> host.screen().contains("MISS 6"));
        waitFor(() -> host.tap("Select"));
        waitFor(() -> GameCanvas.currentScene instanceof GameMenu && me.character == 1);
        twice("Battle");
        twice("1 VS 1");
        waitFor(() -> GameCanvas.currentScene instanceof RoomScreen && host.screen().contains("ROBOT"));
        host.wait(2000);
        assertTrue(host.tap("Start"));
        waitFor(() -> GameCanvas.currentScene == GameCanvas.playerSession
                && GameScreen.playerManager.isPlayerActive(), 8000);
        host.wait(500);
        host.hold(FIRE_X, FIRE_Y, 400);
        waitFor(() -> me.shots == 1, 5000);
        // both bullets ended (the count holds until the next turn)
        waitFor(() -> ShotController.slotCount == 2, 8000);
        waitFor(() -> !GameScreen.playerManager.isPlayerActive(), 8000);
        assertFalse(ShotController.shooting);
    }

    /**
     * Each bullet a user fires (the characters' own, the items', item 2's double shot, the second
     * charge of types 13 and 19), then those the bosses and monsters fire (44's set-up starts 18's
     * strike; 43 and 47, which reads the paths of the shooter's last 43, are the airship's, in the
     * boss test), as the stand-in answers it: the replay ends and the turn passes.
     */
    @Test
    public void everyFireableBulletEndsItsReplayAndPassesTheTurn() throws Exception {
        startMatch();
        // bullet type, second charge, shots
        int[][] shots = {{0, 0, 1}, {1, 0, 1}, {2, 0, 1}, {9, 0, 1}, {10, 0, 1}, {11, 0, 1}, {13, 15, 1},
            {17, 0, 1}, {19, 15, 1}, {21, 0, 1}, {1, 0, 2}, {4, 0, 1}, {5, 0, 1}, {6, 0, 1}, {7, 0, 1},
            {8, 0, 1}, {14, 0, 1}, {16, 0, 1}, {22, 0, 1}, {23, 0, 1}, {25, 0, 1}, {26, 0, 1}, {28, 0, 1},
            {30, 0, 1}, {50, 0, 1}, {51, 0, 1}, {52, 0, 1}, {53, 0, 1}, {54, 0, 1}, {55, 0, 1},
            {56, 0, 1}, {57, 0, 1}, {31, 0, 1}, {32, 0, 1}, {33, 0, 1}, {34, 0, 1}, {35, 0, 1}, {36, 0, 1},
            {37, 0, 1}, {40, 0, 1}, {41, 0, 1}, {42, 0, 1}, {44, 0, 1}, {45, 0, 1}, {48, 0, 1}, {49, 0, 1}};
        Player mine = UnitManager.getPlayerUnit();
        for (int i = 0; i < shots.length; i++) {
            int[] shot = shots[i];
            waitFor(() -> GameScreen.playerManager.isPlayerActive() && mine.canAct, 15000);
            mine.canAct = false;
            // into the middle of the map, clear of both sides, a few spots apart (no shaft through the ground)
            Client.getInstance().sendShoot((byte) shot[0], (short) mine.x, (short) mine.y, (short) 45, (byte) (12 + i % 6),
                    (byte) shot[1], (byte) shot[2]);
            waitFor(() -> !GameScreen.playerManager.isPlayerActive());
            assertFalse("type " + shot[0], ShotController.shooting);
            // the end of turn our client sends as the next turn is announced reaches the stand-in
            // first; the stand-in's player passes (unless it has fired already)
            Thread.sleep(200);
            waitFor(() -> Bots.pass(host.server, me) || GameScreen.playerManager.isPlayerActive());
        }
        assertEquals(shots.length, me.shots);
    }

    /**
     * Boss mode: a boss room lists the boss maps; the chosen map's boss (the airship, its parts with
     * it) is an Enemy unit that our shot hurts and that fires back, flying across the map.
     */
    @Test
    public void bossModeFightsTheBossOfTheChosenMap() throws Exception {
        chooseBossMap(650, 120, "4. Sky fleet", "AIRSHIP");
        waitFor(() -> host.tap("Start"));
        waitFor(() -> GameCanvas.currentScene == GameCanvas.playerSession
                && GameScreen.playerManager.isPlayerActive(), 8000);
        Player boss = UnitManager.units[1];
        assertTrue(boss instanceof Enemy);
        assertEquals(17, boss.characterType);
        // its parts are the room's extra units, held where the airship's update puts them
        assertEquals(21, UnitManager.units[11].characterType);
        assertEquals(boss.x + 53, UnitManager.units[11].x);
        // the map's snow
        assertEquals(2, Overlay.overlayMode);
        Player mine = UnitManager.getPlayerUnit();
        // until our shot has hurt it and it has fired both its types: 43 (ten drops as it flies
        // across the map and back), then 47 (which reads its 43's paths); our turn comes back once
        // each replay has ended
        for (int t = 0; t < 5 && (boss.hp == boss.maxHp || Bots.shots(host.server, me, 1) < 2); t++) {
            waitFor(() -> GameScreen.playerManager.isPlayerActive() && mine.canAct, 20000);
            assertFalse(ShotController.shooting);
            // the stand-in's best aim lands the shot on the boss
            fireWithBestAim(mine);
            int shots = Bots.shots(host.server, me, 1);
            waitFor(() -> Bots.shots(host.server, me, 1) > shots, 15000);
        }
        assertTrue(boss.hp < boss.maxHp);
        // (the next test's messages would wait for the replay)
        waitFor(() -> GameScreen.playerManager.isPlayerActive(), 15000);
        assertFalse(ShotController.shooting);
        assertEquals(boss.x + 53, UnitManager.units[11].x);
    }

    /**
     * Boss mode after a quick login on a server of edition 1 (Trái Đất), whose boss maps have the
     * ids from 30: the room shows the chosen map's boss, and Start puts it in the match on that map,
     * its snow and its ground.
     */
    @Test
    public void bossModeOnEditionOnePlaysTheChosenMap() throws Exception {
        chooseBossMap(110, 240, "6. Spider den", "SPIDER");
        // the room's boss picture is the spider's: the map's id less 30
        assertEquals(22, RoomScreen.spriteBytes[RoomScreen.selectedMap - 30]);
        assertTrue(host.tap("Start"));
        waitFor(() -> GameCanvas.currentScene == GameCanvas.playerSession
                && GameScreen.playerManager.isPlayerActive(), 8000);
        assertEquals(35, GameConfig.mapId);
        assertTrue(UnitManager.units[1] instanceof Enemy);
        assertEquals(22, UnitManager.units[1].characterType);
        assertEquals(10, Overlay.overlayMode);
        Player mine = UnitManager.getPlayerUnit();
        assertEquals(GameConfig.surfaceY(35, mine.x), mine.y);
    }

    /**
     * Our hits on the stand-in's player (which passes its turns) fill the power bar; at full power
     * the POW button sends the special, the bar empties, and the next hit does double damage.
     */
    @Test
    public void fullPowerBarLetsPowDoubleTheNextHit() throws Exception {
        Player mine = startMatch();
        Player target = UnitManager.units[1];
        for (int t = 0; t < 8 && !mine.fullPower; t++) {
            fireWithBestAim(mine);
            waitFor(() -> !GameScreen.playerManager.isPlayerActive(), 15000);
            // (our client's end of turn reaches the stand-in first)
            Thread.sleep(200);
            waitFor(() -> Bots.pass(host.server, me) || GameScreen.playerManager.isPlayerActive(), 15000);
        }
        // the stand-in's bar fills with ours: on its turn, POW is no shortcut to our special
        waitFor(() -> GameScreen.playerManager.isPlayerActive() && mine.canAct, 15000);
        host.tap(30, 30);
        assertTrue(host.tap("Skip turn"));
        host.tap("Skip turn");
        waitFor(() -> !GameScreen.playerManager.isPlayerActive() && target.fullPower, 3000);
        host.tap(POW_X, FIRE_Y);
        assertFalse(target.specialUsed);
        waitFor(() -> Bots.pass(host.server, me) || GameScreen.playerManager.isPlayerActive(), 15000);
        waitFor(() -> GameScreen.playerManager.isPlayerActive() && mine.displayPower == 100);
        host.tap(POW_X, FIRE_Y);
        // the stand-in took the special and sets the power back to 0
        waitFor(() -> !mine.fullPower, 3000);
        int hp = target.hp;
        int dealt = Bots.dealt(host.server, me, 0);
        int shots = me.shots;
        fireWithBestAim(mine);
        waitFor(() -> me.shots > shots && target.hp < hp, 8000);
        // more than a whole shot of ours does (the account's damage, 250 without equipment; the
        // stand-in's player may have less hp left)
        assertTrue(hp + " to " + target.hp, Bots.dealt(host.server, me, 0) - dealt > 250);
    }

    /** On our turn, a shot with the stand-in's best aim, which lands on the nearest enemy (the stand-in's player, a boss). */
    private void fireWithBestAim(Player mine) throws Exception {
        waitFor(() -> GameScreen.playerManager.isPlayerActive() && mine.canAct, 15000);
        int[] aim = host.server.rooms.aim(host.server.online(me.name()));
        mine.canAct = false;
        Client.getInstance().sendShoot((byte) 0, (short) mine.x, (short) mine.y, (short) aim[0], (byte) aim[1], (byte) 0, (byte) 1);
    }

    /** Boss mode's room (its first map, the snowman), then a double tap on the map list's cell at x, y: the room shows that map and its boss. */
    private void chooseBossMap(int x, int y, String map, String boss) throws Exception {
        toBattleMenu();
        twice("Boss mode");
        waitFor(() -> GameCanvas.currentScene instanceof RoomScreen && host.screen().contains(" 1. Snow peak\n")
                && host.screen().contains(" SNOWMAN\n"));
        host.tap(480, 72);
        waitFor(() -> GameCanvas.currentScene instanceof MapSelectScreen);
        host.tap(x, y);
        host.tap(x, y);
        waitFor(() -> GameCanvas.currentScene instanceof RoomScreen && host.screen().contains(" " + map + "\n")
                && host.screen().contains(" " + boss + "\n"));
    }

    /** Quick play into a room with the stand-in's player, the room's start button, our first turn. */
    private Player startMatch() throws Exception {
        Client.getInstance().requestMatch((byte) 1);
        waitFor(() -> GameCanvas.currentScene instanceof RoomScreen && host.screen().contains("ROBOT"), 8000);
        host.wait(2000);
        assertTrue(host.tap("Start"));
        waitFor(() -> GameCanvas.currentScene == GameCanvas.playerSession
                && GameScreen.playerManager.isPlayerActive(), 8000);
        host.wait(500);
        return UnitManager.getPlayerUnit();
    }
}
