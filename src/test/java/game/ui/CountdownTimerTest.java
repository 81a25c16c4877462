/*
 * Checks that CountdownTimer.secondsLeft stays at 0 on the match screen when no unit has the turn,
 * even with lastTick moved a second back and 20 ticks.
 */
package game.ui;

import static org.junit.Assert.assertEquals;

import app.ui.GameCanvas;
import game.enemy.UnitManager;
import org.junit.Test;

public class CountdownTimerTest {

    @Test
    public void matchCountStopsAtZeroBeforeTheFirstTurn() {
        // the match screen, where no unit has the turn yet
        GameCanvas.currentScene = GameCanvas.playerSession;
        UnitManager.units = null;
        CountdownTimer.secondsLeft = 0;
        CountdownTimer timer = new CountdownTimer();
        // Moving lastTick back a second means the ticks see a full second gone.
        timer.lastTick -= 1000;
        for (int i = 0; i < 20; i++) {
            timer.tick();
        }
        assertEquals(0, CountdownTimer.secondsLeft);
    }
}
