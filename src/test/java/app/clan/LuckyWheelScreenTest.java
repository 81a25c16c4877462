package app.clan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.Prefs;
import game.ui.PlayerEquipment;
import org.junit.Test;

public class LuckyWheelScreenTest {

    @Test
    public void theBalanceIsCheckedWhenTheChargeIsReleased() {
        LuckyWheelScreen wheel = new LuckyWheelScreen();
        Prefs.currentScene = new PlayerEquipment();
        // a paid spin is turning, and the balance left is under a spin's price
        Prefs.currentScene.gold = 500;
        wheel.busy = true;
        wheel.power = 200;
        wheel.updateSelection();
        assertTrue(wheel.busy);
        assertEquals(200, wheel.power);
        // a charge released with that balance is cancelled
        wheel.busy = false;
        wheel.pressed = true;
        wheel.updateSelection();
        assertFalse(wheel.busy);
        assertEquals(0, wheel.power);
    }
}
