package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.clan.ChangePlayerScreen;
import app.clan.EquipScreen;
import app.clan.GameMenu;
import app.clan.InventoryScreen;
import app.shop.ShopEquipmentScreen;
import app.shop.ShopScreen;
import app.shop.ShopScreen2;
import app.shop.TradeScreen;
import app.ui.GameCanvas;
import app.ui.Prefs;
import dialog.Client;
import host.Host;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.Account;

/** Characters, equipment, the bag and the four shops, run from the lobby against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private Host host;
    private Account me;

    /** Connects, registers, gives the account its balance and logs in; waits for the lobby. */
    private void lobby(int gold, int gems) throws Exception {
        lobby(gold, gems, 0);
    }

    private void lobby(int gold, int gems, int goldBoxes) throws Exception {
        System.setProperty("army2.storage", storage.getRoot().getPath());
        host = Host.start();
        waitFor(() -> host.screen().contains("Mặt Trời"));
        waitFor(() -> host.tap("Mặt Trời"));
        waitFor(() -> host.screen().contains("Choose the graphics quality"));
        host.tap(910, 17);
        host.wait(1000);
        Client.getInstance().registerAccount("shopper", "s@x", "pw");
        waitFor(() -> host.server.accounts.find("shopper") != null);
        me = host.server.accounts.find("shopper");
        me.gold = gold;
        me.gems = gems;
        me.stacks[8] = goldBoxes;
        Client.getInstance().beginConnect();
        Client.getInstance().login("shopper", "pw", 0);
        waitFor(() -> GameCanvas.currentScene instanceof GameMenu);
        host.wait(1500);
    }

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
        System.clearProperty("army2.storage");
        // The tests of this class share the program's static state: leave a clean one to the next.
        GameCanvas.closeDialog();
        EquipScreen.allItems.clear();
        ChangePlayerScreen.selectedIndex = 2;
        GameMenu.loadMenuTables(0);
    }

    /** Runs a lobby row: the menu runs the selected row on a second tap. */
    private void choose(String row) throws Exception {
        assertTrue(row + " in " + host.screen(), host.tap(row));
        host.tap(row);
        host.wait(1000);
    }

    /** Runs an entry of a popup list: the first tap selects it, the second runs it. */
    private void pick(String label) throws Exception {
        tap(label);
        if (GameCanvas.gameOverlay.shown) {
            tap(label);
        }
    }

    private void tap(String label) throws Exception {
        assertTrue(label + " in " + host.screen(), host.tap(label));
        host.wait(300);
    }

    /** Taps a label and confirms the dialog it opens. */
    private void buy(String label) throws Exception {
        tap(label);
        tap("Yes");
        host.wait(1500);
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /** Waits up to 10 s for the condition (checked once per 100 ms; it may act, like a tap). */
    private void waitFor(Check condition) throws Exception {
        boolean ok = condition.ok();
        for (int ms = 0; ms < 10000 && !ok; ms += 100) {
            host.wait(100);
            ok = condition.ok();
        }
        assertTrue(host.screen(), ok);
    }

    @Test
    public void buyAndSelectACharacter() throws Exception {
        lobby(9000, 20);
        // character 1 is sold for gold alone (no gem price): the table after the purchase has it
        me.owned[1] = false;
        choose("Play");
        choose("Characters");
        assertTrue(GameCanvas.currentScene instanceof ChangePlayerScreen);
        for (int i = 0; i < 10 && !host.screen().contains("8000 gold"); i++) {
            host.tap(800, 300);
            host.wait(700);
        }
        // the confirm names the price, not the player's gold
        tap("8000 gold");
        assertTrue(host.screen(), host.screen().contains("This costs 8000 gold"));
        tap("Yes");
        host.wait(1500);
        assertTrue(me.owned[3]);
        assertEquals(1000, me.gold);
        tap("Select");
        waitFor(() -> GameCanvas.currentScene instanceof GameMenu);
        assertEquals(3, me.character);
        assertEquals(3, Prefs.currentScene.gunIndex);
        // its one price button buys it with gold
        choose("Characters");
        for (int i = 0; i < 10 && !(host.screen() + "\n").contains(" 0 gold\n"); i++) {
            host.tap(100, 300);
            host.wait(700);
        }
        tap("0 gold");
        assertTrue(host.screen(), host.screen().contains("This costs 0 gold"));
        tap("Yes");
        waitFor(() -> me.owned[1]);
    }

    @Test
    public void buyBattleItems() throws Exception {
        lobby(5000, 20);
        choose("Shop");
        choose("Battle items");
        assertTrue(GameCanvas.currentScene instanceof TradeScreen);
        // item 2 in the selector, its price button, then the quantity step's buy button
        host.tap(518, 225);
        tap("500 gold");
        host.tap(480, 512);
        host.tap(480, 512);
        host.wait(1500);
        assertEquals(1, me.battleItems[2]);
        assertEquals(4500, me.gold);
        assertEquals(1, TradeScreen.getItem(2).level);
    }

    @Test
    public void buyEquipmentIntoTheBag() throws Exception {
        lobby(5000, 20);
        choose("Shop");
        choose("Equipment shop");
        assertTrue(GameCanvas.currentScene instanceof ShopEquipmentScreen);
        buy("5 gems");
        assertEquals(1, me.bag.size());
        assertEquals(15, me.gems);
        assertEquals(1, EquipScreen.allItems.size());
    }

    @Test
    public void equipAndSave() throws Exception {
        lobby(5000, 20);
        Client.getInstance().sendItemCommand((byte) 0, null, (short) 0, (byte) 0);
        waitFor(() -> host.screen().contains("The item is in your bag."));
        tap("OK");
        choose("Play");
        choose("Equipment");
        assertTrue(GameCanvas.currentScene instanceof EquipScreen);
        // a second tap on the selected cell of the grid puts the item on the paper-doll
        host.tap(350, 357);
        host.tap(350, 357);
        host.wait(500);
        tap("Close");
        assertTrue(host.screen(), host.screen().contains("Save the changes?"));
        tap("Yes");
        waitFor(() -> me.equipped[0] == me.bag.get(0).uid);
    }

    @Test
    public void sellAnExpiredItemAndToggleVip() throws Exception {
        lobby(5000, 20);
        Client.getInstance().sendItemCommand((byte) 0, null, (short) 0, (byte) 0);
        waitFor(() -> host.screen().contains("The item is in your bag."));
        tap("OK");
        // item 11 is the character's VIP item
        Client.getInstance().sendItemCommand((byte) 0, null, (short) 11, (byte) 1);
        waitFor(() -> me.bag.size() == 2 && host.screen().contains("The item is in your bag."));
        tap("OK");
        me.bag.get(0).bought -= 31 * 86400000L;
        choose("Play");
        choose("Equipment");
        // the VIP item is first in the grid: a second tap on it puts it on
        host.tap(350, 357);
        host.tap(350, 357);
        waitFor(() -> me.vipOn && me.vipItem == me.bag.get(1).uid);
        host.wait(1000);
        // the bag is back in the server's order (the expired item, then the VIP item): VIP off, then sell
        host.tap(410, 357);
        host.tap(410, 357);
        waitFor(() -> !me.vipOn);
        host.wait(1000);
        host.tap(350, 357);
        host.tap(350, 357);
        tap("Yes");
        waitFor(() -> me.bag.size() == 1);
        assertEquals(4000 + 1000 / 10, me.gold);
    }

    @Test
    public void sellAndUseInTheBag() throws Exception {
        lobby(5000, 20, 1);
        Client.getInstance().sendItemCommand((byte) 0, null, (short) 0, (byte) 0);
        waitFor(() -> host.screen().contains("The item is in your bag."));
        tap("OK");
        choose("Play");
        choose("Equipment");
        tap("Menu");
        pick("Inventory");
        assertTrue(GameCanvas.currentScene instanceof InventoryScreen);
        // the gun is selected: a second tap marks it, and the bottom button sells what is marked
        host.tap(368, 212);
        tap("Sell");
        waitFor(() -> me.bag.isEmpty());
        assertEquals(4000 + 1000 / 3, me.gold);
        tap("OK");
        // the gold box is left in the first cell
        host.tap(368, 212);
        tap("Menu");
        pick("Use");
        tap("Yes");
        waitFor(() -> me.stacks[8] == 0);
        assertEquals(4333 + 2000, me.gold);
        // the answer ends the wait, and the bag is empty: a tap on its grid selects nothing
        waitFor(() -> host.screen().contains("Used 1 Gold box."));
        assertTrue(EquipScreen.allItems.isEmpty());
        tap("OK");
        host.tap(368, 212);
        assertTrue(GameCanvas.currentScene instanceof InventoryScreen);
    }

    @Test
    public void bagSellsThePickedQuantityOfAStack() throws Exception {
        lobby(5000, 20, 3);
        choose("Play");
        choose("Equipment");
        tap("Menu");
        pick("Inventory");
        // a second tap on the selected stack opens the quantity picker at 1; its right half adds one
        host.tap(368, 212);
        host.tap(530, 333);
        tap("Confirm");
        tap("Sell");
        waitFor(() -> me.stacks[8] == 1);
        assertEquals(20 + 2 * 5, me.gems);
    }

    @Test
    public void buyAndSellStackItems() throws Exception {
        lobby(5000, 20);
        choose("Shop");
        choose("Materials");
        assertTrue(GameCanvas.currentScene instanceof ShopScreen2);
        host.tap(517, 222);
        buy("400 gold");
        assertEquals(1, me.stacks[2]);
        assertEquals(4600, me.gold);
        tap("OK");
        buy("2 gems");
        assertEquals(0, me.stacks[2]);
        assertEquals(22, me.gems);
        // Iron is traded by count: a second tap opens the quantity picker, whose right arrow adds one
        tap("OK");
        host.tap(357, 222);
        host.tap(357, 222);
        waitFor(() -> host.screen().contains(" 1 items"));
        host.tap(551, 356);
        host.tap(551, 356);
        buy("300 gold");
        assertEquals(3, me.stacks[0]);
        assertEquals(4300, me.gold);
        // dragged up past its end, the grid shows its last row where a tap picks it
        tap("OK");
        host.drag(480, 300, 480, 100);
        host.tap(437, 282);
        waitFor(() -> host.screen().contains("Gem box"));
    }

    @Test
    public void purchasesTheBalanceCannotPayAreRefused() throws Exception {
        lobby(300, 0);
        host.server.social.createClan(me, "Buyers", "", "", "", 0);
        choose("Shop");
        choose("Equipment shop");
        buy("1000 gold");
        assertTrue(host.screen(), host.screen().contains("You can't pay that."));
        tap("OK");
        tap("Back");
        choose("Materials");
        host.tap(517, 222);
        buy("400 gold");
        assertTrue(host.screen(), host.screen().contains("You can't pay that."));
        tap("OK");
        tap("Back");
        choose("Clan shop");
        buy("3000 gold");
        assertTrue(host.screen(), host.screen().contains("You can't pay that."));
        tap("OK");
        tap("Close");
        choose("Battle items");
        host.tap(518, 225);
        tap("500 gold");
        host.tap(480, 512);
        host.tap(480, 512);
        host.wait(1500);
        assertTrue(host.screen(), host.screen().contains("Not enough money."));
        assertEquals(300, me.gold);
        assertTrue(me.bag.isEmpty());
        assertEquals(0, me.stacks[2]);
        assertEquals(0, me.battleItems[2]);
    }

    @Test
    public void buyForTheClan() throws Exception {
        lobby(5000, 20);
        host.server.social.createClan(me, "Buyers", "", "", "", 0);
        choose("Shop");
        choose("Clan shop");
        assertTrue(GameCanvas.currentScene instanceof ShopScreen);
        buy("3000 gold");
        assertEquals(2000, me.gold);
        assertTrue(host.screen(), host.screen().contains("Attack banner bought for Buyers."));
    }
}
