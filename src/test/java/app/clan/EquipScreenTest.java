package app.clan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.ui.Prefs;
import data.Item;
import data.ItemBank;
import game.ui.PlayerEquipment;
import java.util.Vector;
import org.junit.Test;

public class EquipScreenTest {

    @Test
    public void aWornItemUsedUpLosesItsSlotImage() {
        ItemBank.setGroups(new Vector());
        Prefs.currentScene = new PlayerEquipment();
        Prefs.currentScene.equipment = new ItemBank(new short[5][3]);
        EquipScreen bag = new EquipScreen();
        // six items of the armour slot (grade 2) but the sixth, a hat (grade 1) that is worn
        for (int i = 0; i < 6; i++) {
            Item item = new Item();
            item.id = 10 + i;
            item.grade = (byte) (i < 5 ? 2 : 1);
            item.stackCount = 1;
            bag.visibleItems.addElement(item);
        }
        Prefs.currentScene.equipment.slots[1] = new Item();
        Prefs.currentScene.equipment.slots[1].id = 15;
        for (int slot = 0; slot < 5; slot++) {
            bag.slotItems[slot] = new Item();
        }
        bag.damageItem(15, 1);
        assertNull(bag.slotItems[1]);
        // an item that is not worn takes no slot's image with it
        bag.damageItem(10, 1);
        for (int slot : new int[] {0, 2}) {
            assertNotNull(bag.slotItems[slot]);
        }
    }
}
