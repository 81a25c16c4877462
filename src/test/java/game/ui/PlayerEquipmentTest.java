/*
 * Checks that thresholds 1, 6 and 11 with experience 7 give level 1, the index of 6, the highest
 * threshold reached.
 */
package game.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayerEquipmentTest {

    @Test
    public void rankIsTheHighestThresholdReached() {
        // ranks start at levels 1, 6 and 11
        PlayerEquipment.levelThresholds = new int[] {1, 6, 11};
        PlayerEquipment player = new PlayerEquipment();
        player.experience = 7;
        player.updateLevel();
        assertEquals(1, player.level);
    }
}
