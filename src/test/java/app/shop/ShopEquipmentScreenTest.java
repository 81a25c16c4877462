/*
 * Checks that ShopEquipmentScreen shows only items whose iconIndex matches the current scene's
 * gunIndex, and that it and ShopScreen2 leave the size of the vector given to setItems unchanged,
 * even when called twice with it.
 */
package app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.ui.Prefs;
import data.Item;
import game.ui.PlayerEquipment;
import java.util.Vector;
import org.junit.Test;

public class ShopEquipmentScreenTest {

    @Test
    public void theListShowsTheCurrentGunsItemsAndLeavesTheCallersVector() {
        Prefs.currentScene = new PlayerEquipment();
        // Gun 3 is current, so the item with iconIndex 4 does not belong in the grid.
        Prefs.currentScene.gunIndex = 3;
        Item other = new Item();
        other.iconIndex = 4;
        Vector items = new Vector();
        items.addElement(other);
        ShopEquipmentScreen shop = new ShopEquipmentScreen();
        // no item for gun 3: an empty grid
        shop.setItems(items);
        assertEquals(0, shop.visibleCount);

        Item mine = new Item();
        mine.iconIndex = 3;
        items.addElement(mine);
        shop.setItems(items);
        // The same vector is passed twice; the size check after shows nothing was added to or
        // removed from it.
        shop.setItems(items);
        assertEquals(2, items.size());
        assertSame(mine, shop.getSelectedItem());
        ShopScreen2 stacks = new ShopScreen2();
        stacks.setItems(items);
        stacks.setItems(items);
        assertEquals(2, items.size());
    }
}
