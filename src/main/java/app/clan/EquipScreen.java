/*
 * Shows an equipment overlay for the player's current weapon, where tapping an item in a scrolling
 * grid selects it and equipping it writes it into the player's equipment slot chosen by the item's
 * grade. The static allItems list holds the whole inventory, and rebuildVisible copies the
 * non-stacked entries for the current weapon into visibleItems, which the grid, selection and stat
 * panels read. reload must run before the screen is used: it records the worn items, rebuilds the
 * list and recomputes slot images and stat totals. Per frame, update eases the scroll and the text
 * marquees, and paint draws slots, grid, info and stats. On close, the chosen IDs are compared
 * with the recorded ones to decide between a save prompt and a plain restore.
 */
package app.clan;

import app.core.GameImage;
import app.core.ImageWrapper;
import app.core.Painter;
import app.ui.GameCanvas;
import app.ui.Prefs;
import data.Item;
import data.ItemBank;
import dialog.Client;
import dialog.MenuItem;
import game.Debug;
import game.ScreenLayout;
import game.enemy.Player;
import game.ui.Action;
import game.ui.ItemRegistry;
import game.ui.MathUtil;
import game.ui.MenuButton;
import game.ui.PlayerEquipment;
import game.ui.Rect;
import game.ui.Strings;
import game.ui.TextRenderer;
import pack.Point;

import java.util.Vector;

/**
 * Character equipment and inventory screen.
 *
 * <p>This overlay lets the player browse equipment, compare item stats, and
 * preview/modify the currently equipped loadout for the active weapon.
 */
public class EquipScreen extends OverlayScreen {
	/**
	 * Static scroll state for the grid, shared by every instance. scrollTarget is where the grid
	 * should end up, scrollOffset is the pixel offset applied when drawing, and scrollFraction
	 * keeps the sub-pixel remainder, in sixteenths, between calls to updateScroll.
	 */
	static int scrollTarget;
	static int scrollOffset;
	static int scrollFraction;
	static int scrollDelta;
	/**
	 * Full inventory shared across instances. setItems replaces the reference, and insertItem,
	 * addStackItem and appendItem add to it. Only non-stacked entries whose iconIndex equals the
	 * current gunIndex reach visibleItems.
	 */
	public static Vector<Item> allItems = new Vector<Item>();
	public static ImageWrapper[] slotIcons = new ImageWrapper[5];
	public static boolean isOpen = false;

	int savedScroll;
	int visibleCount;
	/**
	 * Index into visibleItems. It can be out of range for a moment after a tap or a list change,
	 * and getSelected clamps it when it is read.
	 */
	int selectedIndex;
	/**
	 * Number of grid rows, rounded up, set by rebuildVisible. pageTotal holds the same figure,
	 * recomputed from visibleCount on every update.
	 */
	public int pageCount;
	public MenuItem actionButton;
	public MenuItem menuButton;
	public MenuItem infoButton;
	public MenuItem inventoryButton;
	public MenuItem toggleButton;
	public MenuItem sellButton;
	public MenuItem closeButton;
	private MenuButton closeBar;
	/**
	 * Toggled by the toggle button. While it is true, updateSelectedItem compares the selected
	 * item with itself instead of with the worn item.
	 */
	boolean compareMode;
	int pageTotal;
	/**
	 * Position in slotXs and slotYs that gets the highlight outline, taken from the selected
	 * item's grade while the grid is drawn.
	 */
	int selectedSlot;
	int nameX;
	int nameWidth;
	int statusWidth;
	boolean hasPreview;
	int animStep;
	int nameOffset;
	int statusOffset;
	/**
	 * Item IDs chosen for each slot during this visit. The close action compares them with
	 * originalIds, and confirmChanges sends them to the server.
	 */
	int[] equippedSlots;
	public Vector<Item> visibleItems;
	int savedScrollBase;
	boolean scrollSaved;
	public short[] originalIds;
	public Vector savedVisible;
	/**
	 * Copies of the worn items taken by saveEquipped. restoreSaved copies them back into the
	 * equipment slots.
	 */
	public Item[] savedItems;
	int screenWidth;
	public byte[] slotOrder;
	/**
	 * Five stat totals produced by recalcStats and printed in the first column of drawStats.
	 */
	public int[] slotStats;
	/**
	 * Added to the x position of the item name in drawInfo. refreshSelection resets it to -1.
	 */
	int hoverIndex;
	String itemInfo;
	String itemDesc;
	/**
	 * Marquee state for text that is too wide: originX is the current offset and originY the step
	 * direction, +1 or -1, advanced by stepScroll.
	 */
	Rect nameScroll;
	Rect descScroll;
	/**
	 * Images drawn in the five slots, built from ItemBank by each slot's price. damageItem clears
	 * an entry when the worn item runs out.
	 */
	public Item[] slotItems;
	ItemBank previewEquipment;
	/**
	 * Multiplier from drag distance to scroll distance. It becomes 3 when fast scrolling is
	 * enabled in debug.
	 */
	int scrollSpeed;
	/**
	 * Centres of the five slot frames. slotKinds maps each slot position to the item grade it
	 * accepts; the values are 0 to 4, so slot i takes grade i.
	 */
	int[] slotXs;
	int[] slotYs;
	byte[] slotKinds;
	/**
	 * Pitch of a grid cell, used for both columns and rows, so rows are cellWidth pixels apart as
	 * well.
	 */
	public int cellWidth;
	public int columns;
	public int cellPadding;

	public EquipScreen() {
		this.equippedSlots = new int[5];
		this.visibleItems = new Vector<Item>();
		this.savedScrollBase = 0;
		this.scrollSaved = false;
		this.originalIds = new short[5];
		this.savedVisible = new Vector();
		this.savedItems = new Item[5];
		this.screenWidth = GameCanvas.screenWidth;
		this.slotOrder = new byte[6];
		this.slotStats = new int[5];
		this.hoverIndex = -1;
		this.itemInfo = "";
		this.itemDesc = "";
		this.nameScroll = new Rect(0, 1);
		this.descScroll = new Rect(0, 1);
		this.slotItems = new Item[5];
		this.previewEquipment = null;
		this.scrollSpeed = 1;
		this.label = getClass().getName();
		this.menuX = GameCanvas.screenWidth / 2 - 75;
		this.menuY = (GameCanvas.screenHeight - MapPanel.buttonHeight) / 2 - 85;
		this.menuHeight = 150;
		this.menuWidth = 170;
		// Slot centres are offsets from the screen centre. For example, a screen 240 wide gives x
		// values 68, 43, 93, 83 and 53.
		this.slotXs = new int[] { this.screenWidth / 2 - 52, this.screenWidth / 2 - 77, this.screenWidth / 2 - 27,
				this.screenWidth / 2 - 37, this.screenWidth / 2 - 67 };
		this.slotYs = new int[] { this.menuY + 33, this.menuY + 55, this.menuY + 55, this.menuY + 83, this.menuY + 83 };
		this.slotKinds = new byte[] { 0, 1, 2, 3, 4 };
		this.title = Strings.equipTitle();
		this.itemCount = 4;
		this.computeLayout();
		// When GameCanvas.initialized is set, the grid uses two columns of 30 px cells with 5 px
		// padding; otherwise three columns of 20 px cells with no padding. drawItems also
		// auto-scrolls to the selection only in the second case.
		if (GameCanvas.initialized) {
			this.cellWidth = 30;
			this.columns = 2;
			this.cellPadding = 5;
		} else {
			this.cellWidth = 20;
			this.columns = 3;
			this.cellPadding = 0;
		}

		// Builds the soft-key actions and replaces the overlay's item list with the two bottom bar
		// buttons.
		this.createButtons();
	}

	/** Called after the selection text is refreshed; does nothing. */
	private void onSelectionChanged(Item item) {
	}

	/**
	 * Writes the currently selected inventory entry into the player's equipment
	 * state for the active slot.
	 */
	public void commitChange() {
		// Puts the selected item into the equipment slot indexed by its grade. An empty slot first
		// gets a fresh item from ItemBank, built from the icon index, grade and price. The
		// field-by-field copies that follow set the drawing rectangle, tier, category, stats and
		// id, so the preview and the stat sums read the new item.
		PlayerEquipment playerEquip = Prefs.currentScene;
		Item selectedItem = this.getSelected();
		if (selectedItem != null) {
			Item[] currentSlots = playerEquip.equipment.slots;
			byte slotIndex = selectedItem.grade;
			if (currentSlots[slotIndex] == null) {
				playerEquip.equipment.slots[selectedItem.grade] = ItemBank.getItem(selectedItem.iconIndex,
						selectedItem.grade, selectedItem.price);
			}

			playerEquip.equipment.slots[selectedItem.grade].copyFrom(selectedItem);
		}

		playerEquip.equipment.slots[selectedItem.grade].frame = selectedItem.frame;
		playerEquip.equipment.slots[selectedItem.grade].srcX = selectedItem.srcX;
		playerEquip.equipment.slots[selectedItem.grade].srcY = selectedItem.srcY;
		playerEquip.equipment.slots[selectedItem.grade].offsetX = selectedItem.offsetX;
		playerEquip.equipment.slots[selectedItem.grade].offsetY = selectedItem.offsetY;
		playerEquip.equipment.slots[selectedItem.grade].srcW = selectedItem.srcW;
		playerEquip.equipment.slots[selectedItem.grade].srcH = selectedItem.srcH;
		playerEquip.equipment.slots[selectedItem.grade].tier = selectedItem.tier;
		playerEquip.equipment.slots[selectedItem.grade].category = selectedItem.category;
		playerEquip.equipment.slots[selectedItem.grade].copyStats(selectedItem);
		playerEquip.equipment.slots[selectedItem.grade].id = selectedItem.id;
	}

	public void confirmChanges() {
		// Only shows the wait message and sends the chosen IDs; local equipment is not changed
		// here.
		GameCanvas.showRequestTimeout(Strings.pleaseWait());
		Client.getInstance().saveEquipment(this.equippedSlots);
	}

	public void cancelChanges() {
		// Marks the screen as leaving, closes the dialog, then puts back the slot contents and the
		// list captured on entry.
		this.transitioning = true;
		GameCanvas.closeDialog();
		this.restoreSaved();
	}

	public void showItemInfo() {
		GameCanvas.showMessage(this.itemInfo);
	}

	/**
	 * Decides what tapping "select" does. Stacked items are ignored. Items with expiry 0 offer to
	 * be sold. Items with mode 1 switch the VIP flag on the server. Any other item is equipped if
	 * the player's level allows it. Any exception is swallowed, so a failure leaves the state as
	 * it was at that point.
	 */
	public void equipSelected() {
		try {
			if (this.visibleItems.size() == 0) {
				return;
			}

			if (this.getSelected() == null) {
				return;
			}

			if (this.getSelected().showStack) {
				return;
			}
			if (this.getSelected().expiry == 0) {
				// The confirm action calls getSelected again when it runs, so the ID sent is
				// whatever is selected at confirmation time.
				GameCanvas.showChoiceDialog(Strings.sellPrompt(), new Action() {
					@Override
					public void run() {
						GameCanvas.showMessage(Strings.pleaseWait());
						Client.getInstance().sellItem((byte) 0, EquipScreen.this.getSelected().id);
					}
				}, new Action() {
					@Override
					public void run() {
						GameCanvas.closeDialog();
					}
				});
			} else {
				int i = 0;
				PlayerEquipment playerEquip = Prefs.currentScene;
				Item selectedItem = this.getSelected();
				if (selectedItem.mode == 1) {
					// When the item's price differs from selectedWeapon, flag 1 is sent. Otherwise
					// the weapon's pressedKeys entry decides: if it is set, the item is locked and
					// 0 is sent; if not, it is unlocked and 1 is sent.
					if (selectedItem.price != PlayerEquipment.selectedWeapon) {
						Client.getInstance().setVipItem((byte) 1, selectedItem.id);
					} else if (Prefs.pressedKeys[playerEquip.gunIndex]) {
						selectedItem.locked = true;
						Client.getInstance().setVipItem((byte) 0, selectedItem.id);
					} else {
						selectedItem.locked = false;
						Client.getInstance().setVipItem((byte) 1, selectedItem.id);
					}

				} else if (selectedItem.kind > playerEquip.experience) {
					GameCanvas.showMessage(
							Strings.levelRequiredPrefix() + selectedItem.kind + Strings.levelRequiredSuffix());
				} else {
					// Returns at once if the same ID is already worn in any slot, so equipping a
					// worn item changes nothing.
					for (i = 0; i < 5; ++i) {
						Item[] currentSlots = playerEquip.equipment.slots;
						if (currentSlots[i] != null
								&& selectedItem.id == playerEquip.equipment.slots[i].id) {
							return;
						}
					}

					for (i = 0; i < this.slotKinds.length; ++i) {
						if (selectedItem.grade == this.slotKinds[i]) {
							this.equippedSlots[i] = selectedItem.id;
						}
					}

					// The base item for the deltas comes from the price stored for this slot in
					// weaponStats, which saveEquipped fills from the items worn on entry.
					Item baseItem = ItemBank.createItem(playerEquip.gunIndex, selectedItem.grade,
							playerEquip.weaponStats[playerEquip.gunIndex][selectedItem.grade]);
					playerEquip.resetDeltas(selectedItem, baseItem);
					this.commitChange();
					this.refreshSlotImages();
					this.recalcStats();
				}
			}
		} catch (Exception ex) {
		}

	}

	public void exitScreen() {
		this.transitioning = true;
		GameCanvas.gemPanel.openFrom(GameCanvas.hudPanel);
	}

	/**
	 * Adds up the base and percent bonuses of the five worn items, plus the VIP item when the
	 * weapon's pressedKeys flag is set. The VIP item is the first visible item whose price equals
	 * selectedWeapon. These sums are then turned into five stats using integer arithmetic, so
	 * every division truncates.
	 */
	public void recalcStats() {
		PlayerEquipment playerEquip = Prefs.currentScene;
		Item vipItem = null;
		int[] sums = new int[5];
		int[] extraSums = new int[5];
		if (Prefs.pressedKeys[playerEquip.gunIndex]) {
			MathUtil.log("DANG VIP");
			for (int itemIndex = 0; itemIndex < this.visibleItems.size(); ++itemIndex) {
				Item visibleItem = this.visibleItems.elementAt(itemIndex);
				if (visibleItem.price == PlayerEquipment.selectedWeapon) {
					vipItem = visibleItem;
					break;
				}
			}
		}

		for (int slotIndex = 0; slotIndex < 5; ++slotIndex) {
			Item equippedItem = playerEquip.equipment.slots[slotIndex];
			if (equippedItem != null) {
				for (int attrIndex = 0; attrIndex < 5; ++attrIndex) {
					sums[attrIndex] += equippedItem.baseBonus[attrIndex];
					extraSums[attrIndex] += equippedItem.percentBonus[attrIndex];
				}
			}
		}

		if (vipItem != null) {
			for (int attrIndex = 0; attrIndex < 5; ++attrIndex) {
				sums[attrIndex] += vipItem.baseBonus[attrIndex];
				extraSums[attrIndex] += vipItem.percentBonus[attrIndex];
			}
		}

		// Example: baseAmmo[0] 50, sums[0] 20 and extraSums[0] 10 give 1000+500+200 = 1700, plus
		// 1050*10/100 = 105, for a total of 1805.
		this.slotStats[0] = 1000 + playerEquip.baseAmmo[0] * 10 + sums[0] * 10;
		this.slotStats[0] += (playerEquip.baseAmmo[0] + 1000) * extraSums[0] / 100;
		int weaponClass = ItemBank.findGroup(playerEquip.gunIndex).index;
		int equipMelee = sums[1] + playerEquip.baseAmmo[1];
		int equipMagic = sums[2] + playerEquip.baseAmmo[2];
		int equipFire = sums[3] + playerEquip.baseAmmo[3];
		int equipFrost = sums[4] + playerEquip.baseAmmo[4];
		// Example: weaponClass 40, melee 30 and extraSums[1] 5 give 40*(100+10+5)/100 = 46.
		this.slotStats[1] = weaponClass * (100 + equipMelee / 3 + extraSums[1]) / 100;
		// Each of the last three stats is ten times the summed value, then raised by its percent.
		// For example, 12 becomes 120, and with 25 percent it becomes 120+30 = 150.
		this.slotStats[2] = equipMagic * 10;
		this.slotStats[2] += this.slotStats[2] * extraSums[2] / 100;
		this.slotStats[3] = equipFire * 10;
		this.slotStats[3] += this.slotStats[3] * extraSums[3] / 100;
		this.slotStats[4] = equipFrost * 10;
		this.slotStats[4] += this.slotStats[4] * extraSums[4] / 100;
	}

	/**
	 * Recomputes the name, description and text widths shown for the currently
	 * selected item.
	 */
	public void refreshSelection() {
		// Both text widths are measured from the display name. The info text is the description
		// for stacked items and the bonus text for the others. With no selection only itemInfo is
		// cleared, and itemDesc keeps its old text.
		this.hoverIndex = -1;
		this.animStep = 0;
		this.hasPreview = false;
		this.itemInfo = "";
		Item selectedItem = this.getSelected();
		this.nameX = this.screenWidth / 2 - 4;
		if (selectedItem != null) {
			this.nameWidth = TextRenderer.titleFont.getWidth(selectedItem.displayName);
			this.itemDesc = selectedItem.displayName;
			this.itemInfo = selectedItem.showStack ? selectedItem.description
					: selectedItem.describeBonuses();
			this.statusWidth = TextRenderer.titleFont.getWidth(this.itemDesc);
			this.onSelectionChanged(selectedItem);
		}
	}

	/**
	 * Searches only visibleItems and returns the first match, or null if none matches.
	 */
	public Item findItemById(int targetId) {
		for (int itemIndex = 0; itemIndex < this.visibleItems.size(); ++itemIndex) {
			Item item = this.visibleItems.elementAt(itemIndex);
			if (item.id == targetId) {
				return item;
			}
		}

		return null;
	}

	/**
	 * Keeps the given Vector as the shared inventory itself rather than a copy, then rebuilds the
	 * visible list.
	 */
	public void setItems(Vector items) {
		allItems = items;
		this.rebuildVisible();
	}

	/**
	 * Returns null on an empty list without touching selectedIndex. Otherwise the clamped index is
	 * written back: 7 with five items becomes 4, and a negative index becomes 0.
	 */
	public Item getSelected() {
		// clamp the selection into range before returning it
		if (this.visibleItems.size() > 0) {
			if (this.selectedIndex <= 0) {
				this.selectedIndex = 0;
			} else if (this.selectedIndex >= this.visibleItems.size()) {
				this.selectedIndex = this.visibleItems.size() - 1;
			}

			return this.visibleItems.elementAt(this.selectedIndex);
		} else {
			return null;
		}
	}

	/** Stores the currently equipped item IDs and copies for later restore/confirm flows. */
	public void saveEquipped() {
		// For each slot, records the worn ID (or -1 when empty), stores the worn price in
		// weaponStats for the current weapon and keeps a copy of the item for restoreSaved.
		PlayerEquipment playerEquip = Prefs.currentScene;
		for (int slotIndex = 0; slotIndex < 5; ++slotIndex) {
			Item equippedItem = playerEquip.equipment.slots[slotIndex];
			if (equippedItem != null) {
				this.originalIds[slotIndex] = (short) equippedItem.id;
				playerEquip.weaponStats[playerEquip.gunIndex][slotIndex] = equippedItem.price;
				this.savedItems[slotIndex] = new Item();
				this.savedItems[slotIndex].copyFrom(playerEquip.equipment.slots[slotIndex]);
			} else {
				this.originalIds[slotIndex] = -1;
			}

			// Starting equippedSlots equal to originalIds means the close action sees no change
			// until equipSelected writes a slot.
			this.equippedSlots[slotIndex] = this.originalIds[slotIndex];
		}

	}

	/** Applies an icon decoded from image bytes to all stacked entries of one item type. */
	public void setItemImage(int itemType, byte[] imageBytes, int imageLength) {
		// Each matching stacked entry decodes its own image from the bytes. visibleItems is
		// scanned as well because insertItem can place entries there directly.
		for (int itemIndex = 0; itemIndex < allItems.size(); ++itemIndex) {
			Item item = allItems.elementAt(itemIndex);
			if (item.showStack && item.price == itemType) {
				item.icon = ImageWrapper.fromBytesLoading(
						imageBytes, 0, imageLength, "EquipScrenn" + item.price, null);
			}
		}

		for (int itemIndex = 0; itemIndex < this.visibleItems.size(); ++itemIndex) {
			Item item = this.visibleItems.elementAt(itemIndex);
			if (item.showStack && item.price == itemType) {
				item.icon = ImageWrapper.fromBytesLoading(
						imageBytes, 0, imageLength, "EquipScrenn" + item.price, null);
			}
		}

	}

	/** Rebuilds the visible equipment grid from the full inventory for the current weapon. */
	public void rebuildVisible() {
		// Clears and refills visibleItems in allItems order, keeping only non-stacked items for
		// the current weapon.
		this.visibleItems.removeAllElements();
		for (int itemIndex = 0; itemIndex < allItems.size(); ++itemIndex) {
			Item item = allItems.elementAt(itemIndex);
			if (!item.showStack && item.iconIndex == Prefs.currentScene.gunIndex) {
				this.visibleItems.addElement(item);
			}
		}

		// For stacked items the icon is checked once per run of equal prices. The price is
		// compared only with the previous stacked entry's price, so entries of one price that are
		// not adjacent are checked again. The byte cast wraps prices above 127, for example 200
		// becomes -56.
		byte lastCategory = -1;
		for (int itemIndex = 0; itemIndex < allItems.size(); ++itemIndex) {
			Item item = allItems.elementAt(itemIndex);
			if (item.showStack && lastCategory != (byte) item.price) {
				lastCategory = (byte) item.price;
				if (item.icon == null) {
					if (ItemRegistry.contains(item.frame)) {
						item.icon = ItemRegistry.find(item.frame);
					}
					// The server is asked for the category icon whenever the icon was null at the
					// check.
					Client.getInstance().requestItemIcon((byte) 0, lastCategory, -1);
				}
			}
		}

		// Rounds up: 7 items in 2 columns give 3 rows plus 1, so 4.
		this.pageCount = this.visibleItems.size() / this.columns;
		if (this.visibleItems.size() % this.columns != 0) {
			++this.pageCount;
		}

		PlayerEquipment playerEquip = Prefs.currentScene;
		// Each worn item that appears in the list has its slot stats cleared and copied from the
		// list entry, so the totals follow the latest inventory data.
		for (int itemIndex = 0; itemIndex < this.visibleItems.size(); ++itemIndex) {
			Item item = this.visibleItems.elementAt(itemIndex);
			if (playerEquip.equipment.slots[item.grade] != null
					&& playerEquip.equipment.slots[item.grade].id == item.id) {
				playerEquip.equipment.slots[item.grade].clearStats();
				playerEquip.equipment.slots[item.grade].copyStats(item);
			}
		}

	}

	/**
	 * Prepares the screen for a new visit. The order matters: selectedWeapon must be set before
	 * recalcStats, and saveEquipped must run before buildEquipment and applyEquipment change the
	 * equipment.
	 */
	public void reload() {
		isOpen = true;
		this.transitioning = false;
		this.selectedIndex = 0;
		PlayerEquipment playerEquip = Prefs.currentScene;
		PlayerEquipment.selectedWeapon = playerEquip.weaponUpgrades[playerEquip.gunIndex][1];
		this.saveEquipped();
		this.refreshSelection();
		Prefs.currentScene.buildEquipment(9);
		Prefs.currentScene.applyEquipment();

		// After saveEquipped, both ID arrays are reset to -1, so the close prompt appears only for
		// slots that equipSelected wrote. For example, equipping ID 57 of grade 2 sets
		// equippedSlots[2] to 57, which is not -1.
		for (int slotIndex = 0; slotIndex < 5; ++slotIndex) {
			this.equippedSlots[slotIndex] = -1;
			this.originalIds[slotIndex] = -1;
		}

		this.rebuildVisible();

		// savedVisible refers to the same Vector object, so later removals such as those in
		// damageItem also show through it.
		this.savedVisible = this.visibleItems;
		this.refreshSlotImages();
		this.recalcStats();
		this.updateSelectedItem();
	}

	/** Advances smooth scrolling plus pagination bookkeeping for the item grid. */
	public void updateScroll() {
		// Moves about a quarter of the remaining distance per call, in sixteenths. For a target of
		// 100 from 0: delta 400, step 25, remainder 0. Then distance 75: delta 300, step 18,
		// remainder 12.
		if (scrollOffset != scrollTarget) {
			scrollDelta = (scrollTarget - scrollOffset) << 2;
			scrollFraction += scrollDelta;
			scrollOffset += scrollFraction >> 4;
			scrollFraction &= 15;
		}

		this.pageTotal = this.visibleCount / this.columns;
		if (this.visibleCount % this.columns != 0) {
			++this.pageTotal;
		}

		// The limit is rows times cell height minus 60. For example, 4 rows of 30 px give 60. The
		// minimum is clamped after the maximum, so a short list whose limit is negative ends at 0.
		int maxScroll = this.pageTotal * this.cellWidth - 60;
		if (scrollOffset > maxScroll) {
			scrollOffset = maxScroll;
		}

		if (scrollOffset < 0) {
			scrollOffset = 0;
		}
	}

	/** Renders the character stats panel shown beside the equipment slots. */
	public void drawStats(Painter painter) {
		// Draws the level and, for each of the five stats, a row 18 px lower than the one before:
		// the total from slotStats, then two delta columns. Each delta is printed without its
		// sign, in a font picked by its direction code (0 plain, 1 accent, 2 alert); any other
		// code draws nothing.
		TextRenderer.titleFont.drawString(painter,
				"Level: " + Prefs.currentScene.experience, this.screenWidth / 2 + 24,
				this.menuY + 22, 3);
		TextRenderer.titleFont.drawString(painter, "%", this.screenWidth / 2 + 75, this.menuY + 22, 3);

		for (int statIndex = 0; statIndex < 5; ++statIndex) {
			painter.drawTile(GameScreen.imgStat, 0, statIndex * 16, 16, 16, 0, this.screenWidth / 2 - 1,
					this.menuY + 46 + 18 * statIndex, 3, false);
			painter.setColor(2378093);
			painter.drawTexture(GameCanvas.screenWidth / 2 + 9, this.menuY + 38 + 18 * statIndex, 35, 16, false);
			painter.drawTexture(GameCanvas.screenWidth / 2 + 46, this.menuY + 38 + 18 * statIndex, 18, 16, false);
			painter.drawTexture(GameCanvas.screenWidth / 2 + 66, this.menuY + 38 + 18 * statIndex, 19, 16, false);
			PlayerEquipment playerEquip = Prefs.currentScene;
			String delta1 = "" + Math.abs(playerEquip.deltaX[statIndex]);
			String delta2 = "" + Math.abs(playerEquip.deltaY[statIndex]);
			String baseStat = "" + this.slotStats[statIndex];
			TextRenderer.valueFont.drawString(painter, baseStat, this.screenWidth / 2 + 26,
					this.menuY + 39 + 18 * statIndex, 3);

			if (playerEquip.dirX[statIndex] == 0) {
				TextRenderer.valueFont.drawString(painter, delta1, this.screenWidth / 2 + 56,
						this.menuY + 39 + 18 * statIndex, 3);
			}

			if (playerEquip.dirX[statIndex] == 2) {
				TextRenderer.alertFont.drawString(painter, delta1, this.screenWidth / 2 + 56,
						this.menuY + 39 + 18 * statIndex, 3);
			}

			if (playerEquip.dirX[statIndex] == 1) {
				TextRenderer.accentFont.drawString(painter, delta1, this.screenWidth / 2 + 56,
						this.menuY + 39 + 18 * statIndex, 3);
			}

			if (playerEquip.dirY[statIndex] == 0) {
				TextRenderer.valueFont.drawString(painter, delta2, this.screenWidth / 2 + 75,
						this.menuY + 39 + 18 * statIndex, 3);
			}

			if (playerEquip.dirY[statIndex] == 2) {
				TextRenderer.alertFont.drawString(painter, delta2, this.screenWidth / 2 + 75,
						this.menuY + 39 + 18 * statIndex, 3);
			}

			if (playerEquip.dirY[statIndex] == 1) {
				TextRenderer.accentFont.drawString(painter, delta2, this.screenWidth / 2 + 75,
						this.menuY + 39 + 18 * statIndex, 3);
			}
		}

	}

	/** Draws the frame behind an equipment slot. */
	public void drawSlotFrame(Painter painter, GameImage image, int centerX, int centerY) {
		// The border is a 20 px quad and the fill an 18 px square, both shifted one pixel up and
		// left of the given centre.
		int frameX = centerX - 1;
		int frameY = centerY - 1;
		painter.setColor(4156571);
		painter.drawQuad(frameX - 9, frameY - 9, 20, 20, 4, 4, false);
		painter.setColor(16774532);
		painter.drawTexture(frameX - 8, frameY - 8, 18, 18, false);
	}

	/** Draws the scrollable item grid, including selection and quantity/equipped indicators. */
	public void drawItems(Painter painter, int areaX, int areaY) {
		// Clips to the grid area and translates by -scrollOffset so rows scroll under the clip.
		// Item i goes to column i % columns and row i / columns. Overlays are drawn in order
		// (worn, VIP, expiry, selection, marked), with the item itself on top.
		painter.setColor(4156571);
		painter.drawNinePatchV(MapPanel.popupFramesFourth, areaX - 5 - 5, this.menuY + 96, 76, 69,
				22, 3832504, true);
		painter.setBounds(areaX - 5, this.menuY + 96, 96, 69);
		painter.translate(0, -scrollOffset);
		int col = 0;
		int row = 0;
		for (int i = 0; i < this.visibleItems.size(); ++i) {
			Item item = this.visibleItems.elementAt(i);
			int ix = areaX + col * this.cellWidth + this.cellPadding;
			int iy = areaY + row * this.cellWidth + this.cellPadding;
			if (item != null) {
				PlayerEquipment playerEquip = Prefs.currentScene;
				if (playerEquip.equipment.slots[item.grade] != null && item.id == playerEquip.equipment.slots[item.grade].id) {
					painter.setColor(4819660);
					painter.drawTexture(ix, iy, 16, 16, true);
				}

				if (item.mode == 1) {
					painter.setColor(5361158);
					painter.drawTexture(ix, iy, 16, 16, true);
					if (Prefs.pressedKeys[playerEquip.gunIndex]
							&& item.price == PlayerEquipment.selectedWeapon) {
						painter.setColor(5963263);
						painter.drawTexture(ix, iy, 16, 16, true);
					}
				}

				if (item.expiry == 0) {
					painter.setColor(9014930);
					painter.drawTexture(ix, iy, 16, 16, true);
				}

				if (this.selectedIndex == i) {
					painter.setColor(16767817);
					painter.drawTexture(ix - 1, iy - 1, 18, 18, true);
					if (!GameCanvas.initialized) {
						// Keeps the selected row 20 px below the top of the grid. For example, row
						// 3 with 20 px cells puts iy-areaY at 60, so the target is 40.
						scrollTarget = iy - (areaY + 20);
					}

					Item ei = this.visibleItems.elementAt(this.selectedIndex);

					for (int si = 0; si < this.slotKinds.length; ++si) {
						if (ei.grade == this.slotKinds[si]) {
							this.selectedSlot = si;
						}
					}
				}
				if (item.marked) {
					painter.setColor(16777215);
					painter.drawTexture(ix, iy, 16, 16, true);
				}

				item.draw(painter, ix, iy, true);
				if (!item.showStack) {
					// Draws 3 minus cost dots, 4 px apart. For example, cost 1 gives two dots, and
					// a cost of 3 or more draws none.
					for (int d = 0; d < 3 - item.cost; ++d) {
						painter.setColor(i != this.selectedIndex ? 16377901 : 0);
						painter.drawTexture(ix + d * 4, iy, 2, 2, true);
					}
				}
			}

			++col;
			if (col == this.columns) {
				++row;
				col = 0;
			}
		}

		// Resets the clip and undoes the translation using the painter's current y offset.
		painter.setBounds(0, 0, 1000, 1000);
		painter.translate(0, -painter.getOffsetY());
	}

	/** Draws the score line and the name of the selected item. */
	public void drawInfo(Painter painter) {
		// Draws two 95-wide bars, nine-patch frames on tall screens and textured bars otherwise.
		// The score line is shifted by nameOffset and the item name by statusOffset, both marquee
		// offsets set in update. The clip is reset to the full screen at the end.
		int iconSize = 95;
		int iconHeight = 60;
		painter.setBounds(this.screenWidth / 2 - 9, this.menuY + 40 + 90, iconSize, iconHeight);
		if (ScreenLayout.isTallScreen()) {
			painter.drawNinePatchV(MapPanel.popupFramesFifth, this.screenWidth / 2 - 9,
					this.menuY + 40 + 90, iconSize, 16, 22, 2263535, false);
		} else {
			painter.drawTextured(this.screenWidth / 2 - 9, this.menuY + 40 + 90, iconSize, 16,
					2263535, 1, false);
		}

		if (ScreenLayout.isTallScreen()) {
			painter.drawNinePatchV(MapPanel.popupFramesFifth, this.screenWidth / 2 - 9,
					this.menuY + 58 + 90, iconSize, 16, 22, 2263535, false);
		} else {
			painter.drawTextured(this.screenWidth / 2 - 9, this.menuY + 58 + 90, iconSize, 16,
					2263535, 1, false);
		}

		PlayerEquipment playerEquip = Prefs.currentScene;
		String scoreText = MathUtil.formatNumber(playerEquip.gold)
				+ Strings.scoreSuffix() + "-" + playerEquip.gems + Strings.gemsSuffix();
		TextRenderer.valueFont.drawString(painter, scoreText, this.nameX + this.nameOffset,
				this.menuY + 41 + 90, 0);
		String descText = this.itemDesc;
		// debug builds append the item's price, VIP flag and slot type
		if (Debug.isEnabled()) {
			if (this.visibleItems != null && this.selectedIndex != -1 && this.visibleItems.elementAt(this.selectedIndex) != null) {
				descText = descText + " " + this.visibleItems.elementAt(this.selectedIndex).price
						+ " vip" + this.visibleItems.elementAt(this.selectedIndex).locked
						+ " type:" + this.visibleItems.elementAt(this.selectedIndex).grade;
			}
		}

		TextRenderer.accentFont.drawString(painter, descText, this.screenWidth / 2 - 4 + this.hoverIndex + this.statusOffset,
				this.menuY + 59 + 90, 0);
		painter.setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/** Draws the five equipment slots and the player preview. */
	public void drawSlots(Painter painter) {
		// Three nested outlines mark the selected slot. Each slot then shows its item image, or
		// the placeholder tile when slotItems holds null.
		painter.setColor(16767817);
		painter.drawRectOutline(this.slotXs[this.selectedSlot] - 9,
				this.slotYs[this.selectedSlot] - 9, 17, 17, false);
		painter.drawRectOutline(this.slotXs[this.selectedSlot] - 10,
				this.slotYs[this.selectedSlot] - 10, 19, 19, false);
		painter.setColor(1521982);
		painter.drawRectOutline(this.slotXs[this.selectedSlot] - 11,
				this.slotYs[this.selectedSlot] - 11, 21, 21, false);

		for (int slotIndex = 0; slotIndex < 5; ++slotIndex) {
			this.drawSlotFrame(painter, GameScreen.imgItem.image, this.slotXs[slotIndex], this.slotYs[slotIndex]);
			if (this.slotItems[slotIndex] != null) {
				this.slotItems[slotIndex].draw(painter, this.slotXs[slotIndex] - 8, this.slotYs[slotIndex] - 8, true);
			} else {
				painter.drawTile(GameScreen.imgItem, 0, 0, 16, 16, 0, this.slotXs[slotIndex],
						this.slotYs[slotIndex], 3, true);
			}
		}

		{
			PlayerEquipment playerEquip = Prefs.currentScene;
			byte weaponType = playerEquip.gunIndex;
			// When the weapon's pressedKeys flag is set, the preview shows baseEquipment instead
			// of the current equipment.
			if (Prefs.pressedKeys[weaponType]) {
				this.previewEquipment = playerEquip.baseEquipment;
			} else {
				this.previewEquipment = playerEquip.equipment;
			}

			// frameCounter % 5 gives 0 to 4: values 0 to 2 pick frame 4 and values 3 and 4 pick
			// frame 5, so the preview alternates three frames and then two.
			int animFrame = GameCanvas.frameCounter % 5 > 2 ? 5 : 4;
			Player.drawPreview(weaponType, animFrame, GameCanvas.screenWidth / 2 - 52,
					this.menuY + 71, 0, this.previewEquipment, painter);
		}
	}

	/**
	 * Lowers the quantity of the first matching visible entry: non-stacked entries match by id,
	 * stacked ones by price. For example, count 2 minus quantity 3 is clamped to 0 and the entry
	 * is removed from visibleItems only; allItems keeps it.
	 */
	public void damageItem(int id, int quantity) {
		for (int itemIndex = 0; itemIndex < this.visibleItems.size(); ++itemIndex) {
			Item item = this.visibleItems.elementAt(itemIndex);
			if (!item.showStack) {
				if (item.id == id) {
					item.stackCount -= quantity;
					if (item.stackCount <= 0) {
						item.stackCount = 0;
						this.visibleItems.removeElement(item);

						// If the item is worn, its slot (by grade) loses its image.
						if (Prefs.currentScene.equipment.slots[item.grade] != null
								&& Prefs.currentScene.equipment.slots[item.grade].id == item.id) {
							// Only the slot image is cleared; the equipment slot itself keeps the
							// item.
							this.slotItems[item.grade] = null;
						}
					}
					break;
				}
			} else if (item.price == id) {
				item.stackCount -= quantity;
				if (item.stackCount <= 0) {
					item.stackCount = 0;
					this.visibleItems.removeElement(item);
				}
				break;
			}
		}

	}

	/**
	 * Restores only slots that have a saved copy. Any exception stops the remaining steps
	 * silently, leaving the slots already restored in place.
	 */
	public void restoreSaved() {
		try {
			PlayerEquipment playerEquip = Prefs.currentScene;

			for (int slotIndex = 0; slotIndex < this.savedItems.length; ++slotIndex) {
				if (this.savedItems[slotIndex] != null) {
					playerEquip.equipment.slots[slotIndex].copyFrom(this.savedItems[slotIndex]);
				}
			}

			// Returns to the list captured in reload.
			this.visibleItems = this.savedVisible;
		} catch (Exception ex) {
		}

	}

	/**
	 * Computes the stat deltas for the selected item. Stacked items, compare mode and mode 1 items
	 * are measured against themselves; other items are measured against the item worn in their
	 * grade's slot. Setting descScroll.originX to -1 restarts the name marquee.
	 */
	public void updateSelectedItem() {
		if (this.visibleItems.size() == 0) {
			return;
		}

		try {
			PlayerEquipment playerEquip = Prefs.currentScene;
			Item selectedItem = this.getSelected();
			if (selectedItem == null) {
				return;
			}

			byte weaponIndex = playerEquip.gunIndex;
			byte slotIndex = selectedItem.grade;
			ItemBank.getItem(weaponIndex, slotIndex, playerEquip.weaponStats[weaponIndex][slotIndex]);
			Item equippedRef = playerEquip.equipment.slots[selectedItem.grade];
			playerEquip.computeDeltas(selectedItem,
					selectedItem.showStack || this.compareMode || selectedItem.mode == 1 ? selectedItem
							: equippedRef);
			this.refreshSelection();
			this.descScroll.originX = -1;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * The menu action rebuilds the info, inventory and toggle items on each press, then opens a
	 * popup. Sell appears only when the selected item has expiry 0, info only when the list is
	 * non-empty, and inventory always; the toggle is not added.
	 */
	public void createButtons() {
		this.infoButton = new MenuItem(Strings.infoLabel(), new Action() {
			@Override
			public void run() {
				EquipScreen.this.showItemInfo();
			}
		});

		this.inventoryButton = new MenuItem(Strings.inventoryTitle(), new Action() {
			@Override
			public void run() {
				if (EquipScreen.allItems.size() == 0) {
					GameCanvas.showMessage(Strings.noItemsMessage());
				} else {
					EquipScreen.this.exitScreen();
				}

			}
		});
		String label = !this.compareMode ? Strings.selectLabel() : Strings.equipTitle();
		this.toggleButton = new MenuItem(label, new Action() {
			@Override
			public void run() {
				EquipScreen.this.compareMode = !EquipScreen.this.compareMode;
				if (!EquipScreen.this.compareMode) {

					for (int itemIndex = 0; itemIndex < EquipScreen.this.visibleItems.size(); ++itemIndex) {
						EquipScreen.this.visibleItems.elementAt(itemIndex).marked = false;
					}
				}

			}
		});

		this.sellButton = new MenuItem(Strings.sellLabel(), new Action() {
			@Override
			public void run() {
				GameCanvas.showMessage(Strings.pleaseWait());
				Client.getInstance().sellItem((byte) 0,
						EquipScreen.this.getSelected().id);
			}
		});

		this.actionButton = new MenuItem(Strings.selectLabel(), new Action() {
			@Override
			public void run() {
				EquipScreen.this.equipSelected();
			}
		});

		this.menuButton = new MenuItem("Menu", new Action() {
			@Override
			public void run() {
				EquipScreen.this.infoButton = new MenuItem(Strings.infoLabel(), new Action() {
					@Override
					public void run() {
						EquipScreen.this.showItemInfo();
					}
				});

				EquipScreen.this.inventoryButton = new MenuItem(Strings.inventoryTitle(), new Action() {
					@Override
					public void run() {
						if (EquipScreen.allItems.size() == 0) {
							GameCanvas.showMessage(Strings.noItemsMessage());
						} else {
							EquipScreen.this.exitScreen();
						}

					}
				});
				String label = !EquipScreen.this.compareMode ? Strings.selectLabel()
						: Strings.equipTitle();
				EquipScreen.this.toggleButton = new MenuItem(label, new Action() {
					@Override
					public void run() {
						EquipScreen.this.compareMode = !EquipScreen.this.compareMode;
						if (!EquipScreen.this.compareMode) {
							int itemIndex = 0;

							while (itemIndex < EquipScreen.this.visibleItems.size()) {
								EquipScreen.this.visibleItems.elementAt(itemIndex).marked = false;
								++itemIndex;
							}
						}

					}
				});
				Vector menuItems = new Vector();
				if (EquipScreen.this.visibleItems.size() != 0) {
					if (EquipScreen.this.getSelected().expiry == 0) {
						EquipScreen.this.sellButton = new MenuItem(Strings.sellLabel(), new Action() {
							@Override
							public void run() {
								GameCanvas.showMessage(Strings.pleaseWait());
								Client.getInstance().sellItem((byte) 0,
										EquipScreen.this.getSelected().id);
							}
						});
						menuItems.addElement(EquipScreen.this.sellButton);
					}

					menuItems.addElement(EquipScreen.this.infoButton);
				}

				menuItems.addElement(EquipScreen.this.inventoryButton);
				GameCanvas.gameOverlay.open(menuItems, 0);
			}
		});

		this.closeButton = new MenuItem(Strings.closeLabel(), new Action() {
			@Override
			public void run() {
				// ask to save only when the equipped set differs from the one saved on open
				for (int slotIndex = 0; slotIndex < EquipScreen.this.originalIds.length; ++slotIndex) {
					if (EquipScreen.this.equippedSlots[slotIndex] != EquipScreen.this.originalIds[slotIndex]) {
						GameCanvas.showChoiceDialog(Strings.saveChangesPrompt(), new Action() {
							@Override
							public void run() {
								EquipScreen.this.confirmChanges();
							}
						}, new Action() {
							@Override
							public void run() {
								EquipScreen.this.cancelChanges();
							}
						});

						return;
					}
				}

				// No slot differs from what was saved, so the screen closes through the cancel
				// path without a prompt.
				EquipScreen.this.cancelChanges();
			}
		});

		this.items.clear();
		// The bars sit 5 px above the bottom edge; the close bar is 62 px wide, so with
		// scaledWidth 320 it starts at x 253.
		MenuButton menuBar = new MenuButton(this.menuButton,
				new Point(10, ScreenLayout.scaledHeight - 22 - 5));
		this.closeBar = new MenuButton(this.closeButton, new Point(
				ScreenLayout.scaledWidth - 62 - 5, ScreenLayout.scaledHeight - 22
						- 5));
		this.items.add(menuBar);
		this.items.add(this.closeBar);
	}

	/**
	 * An empty slot passes price -1. The price is cast to byte before being passed, so values
	 * above 127 wrap.
	 */
	public void refreshSlotImages() {
		for (int slotIndex = 0; slotIndex < 5; ++slotIndex) {
			PlayerEquipment playerEquip = Prefs.currentScene;
			byte price = -1;
			if (playerEquip.equipment.slots[slotIndex] != null) {
				price = (byte) playerEquip.equipment.slots[slotIndex].price;
			}

			this.slotItems[slotIndex] = ItemBank.getItem(playerEquip.gunIndex,
					(byte) slotIndex, (short) price);
		}

	}

	/** Moves a marquee offset one step, reversing direction at its bounds. */
	public static Rect stepScroll(Rect source, int originX) {
		// Moves originX by the direction in originY. Moving left, it turns back once the absolute
		// offset exceeds the limit; moving right, it turns back once the offset exceeds 5. With
		// limit 20, the offset runs down to -21, back up to 6, and so on. The same Rect is
		// returned.
		int newX = source.originX + source.originY;
		source.originX = newX;
		if (source.originY == -1 && Math.abs(newX) > originX) {
			source.originY *= -1;
		}

		if (source.originY == 1 && source.originX > 5) {
			source.originY *= -1;
		}

		return source;
	}

	@Override
	public void updateLogic() {
		super.updateLogic();
	}

	@Override
	public void checkHoverInput(int x, int y, int pointerId) {
		super.checkHoverInput(x, y, pointerId);
		// The first drag event after a release latches the current offset as the base. Later
		// events measure from it until updateSlots clears scrollSaved.
		if (!this.scrollSaved) {
			this.savedScrollBase = scrollOffset;
			this.scrollSaved = true;
		}

		if (Debug.isFastScroll()) {
			this.scrollSpeed = 3;
		}

		// The target is the drag distance times the speed plus the latched base. For example,
		// finger down at y 200 and now at 170, with base 40 and speed 1, gives 70. Only the lower
		// bound is clamped here; updateScroll applies the upper bound.
		scrollTarget = (GameCanvas.touchDownY[pointerId] - y) * this.scrollSpeed + this.savedScrollBase;
		this.savedScroll = this.savedScrollBase + (GameCanvas.touchDownY[pointerId] - y);
		if (scrollTarget <= 0) {
			scrollTarget = 0;
			this.savedScroll = 0;
		}

	}

	@Override
	public void processItems(int x, int y, int pointerId) {
		super.processItems(x, y, pointerId);
		GameCanvas.isPointerInRect(this.screenWidth / 2 - 78, this.menuY + 102,
				72, 87, pointerId);
	}

	@Override
	public void updateSlots(int x, int y, int pointerId) {
		super.updateSlots(x, y, pointerId);
		this.scrollSaved = false;
		// Turns a tap into a grid index. The y offset includes scrollOffset, both offsets are
		// divided by cellWidth, and the index is row times columns plus column. For example, with
		// 20 px cells, no padding and 3 columns, a tap 50 right and 30 down at scroll 20 gives
		// column 2, row 2, index 8.
		if (GameCanvas.isPointerInRect(this.screenWidth / 2 - 86, this.menuY + 96 + this.cellPadding,
				72, 87, pointerId)) {
			int itemX = x - (this.screenWidth / 2 - 86);
			int itemY = y - (this.menuY + 96) + scrollOffset;
			itemX = (itemX - this.cellPadding) / this.cellWidth;
			itemY = (itemY - this.cellPadding) / this.cellWidth;
			itemX += itemY * this.columns;
			// tapping the already selected cell again triggers the action button
			if (itemX == this.selectedIndex && this.topSlot != null && GameCanvas.doubleTapPending) {
				// Runs with the old selection, before selectedIndex is replaced by the tapped
				// cell.
				this.actionButton.getAction().run();
			}

			this.selectedIndex = itemX;
			this.refreshSelection();
			if (this.selectedIndex < 0) {
				this.selectedIndex = 0;
			}

			// With an empty list this sets -1; getSelected then returns null because the list is
			// empty.
			if (this.selectedIndex > this.visibleItems.size() - 1) {
				this.selectedIndex = this.visibleItems.size() - 1;
			}
		}

		this.updateSelectedItem();
	}

	@Override
	public void paint(Painter painter) {
		// The base overlay is drawn first and drawBase last, with the slots, grid, item info and
		// stats in between.
		super.paint(painter);
		this.drawSlots(painter);
		this.drawItems(painter, this.screenWidth / 2 - 78, this.menuY + 102);
		this.drawInfo(painter);
		this.drawStats(painter);
		this.drawBase(painter);
	}

	@Override
	public void openFrom(MapPanel overlay) {
		// Clamps the selection before the base class opens the overlay, so the name and info text
		// match the entry that will be highlighted.
		if (this.selectedIndex < 0) {
			this.selectedIndex = 0;
		}

		if (this.selectedIndex > this.visibleItems.size() - 1) {
			this.selectedIndex = this.visibleItems.size() - 1;
		}

		if (this.getSelected() != null) {
			this.refreshSelection();
		}

		super.openFrom(overlay);
	}

	@Override
	public void update() {
		// Runs every frame: it sets the soft keys to select and menu, eases the scroll and
		// recomputes selectedWeapon. The marquees step only for text wider than 85 px, with a
		// limit of the width minus 80; otherwise the offsets keep their last values.
		super.update();
		this.visibleCount = this.visibleItems.size();
		this.topSlot = this.actionButton;
		this.leftSlot = this.menuButton;
		this.updateScroll();
		PlayerEquipment playerEquip = Prefs.currentScene;
		PlayerEquipment.selectedWeapon = playerEquip.weaponUpgrades[playerEquip.gunIndex][1];
		String scoreText = MathUtil.formatNumber(Prefs.currentScene.gold)
				+ Strings.scoreSuffix() + "-" + Prefs.currentScene.gems + Strings.gemsSuffix();
		if (TextRenderer.titleFont.getWidth(scoreText) > 85) {
			this.stepScroll(this.nameScroll, TextRenderer.titleFont.getWidth(scoreText) - 80);
		}

		this.nameOffset = this.nameScroll.originX;
		if (TextRenderer.titleFont.getWidth(this.itemDesc) > 85) {
			this.stepScroll(this.descScroll, TextRenderer.titleFont.getWidth(this.itemDesc) - 80);
		}

		this.statusOffset = this.descScroll.originX;
	}

	/**
	 * Puts the item first in both lists, so every entry moves up one index and the same
	 * selectedIndex now points to the entry that was just before the old selection.
	 */
	public void insertItem(Item item) {
		allItems.insertElementAt(item, 0);
		this.visibleItems.insertElementAt(item, 0);
	}

	/** Adds a stackable item, merging its quantity into an existing entry of the same type. */
	public void addStackItem(Item item, boolean addQuantity) {
		// Merges by price with the first stacked entry. If addQuantity is true the incoming count
		// is added; otherwise the count rises by one. A new type is placed first in allItems only,
		// and gets its icon from the registry or asks the server for it.
		int index = 0;
		boolean isNew = true;

		Item existing;
		while (index < allItems.size()) {
			existing = allItems.elementAt(index);
			if (existing.showStack && existing.price == item.price) {
				if (addQuantity) {
					existing.stackCount += item.stackCount;
				} else {
					++existing.stackCount;
				}

				isNew = false;
				break;
			}

			++index;
		}

		if (isNew) {
			if (ItemRegistry.contains(item.frame)) {
				item.icon = ItemRegistry.find(item.price);
			} else {
				Client.getInstance().requestItemIcon((byte) 0, (byte) item.price, -1);
			}

			allItems.insertElementAt(item, 0);
		}

	}

	/** Appends an item to the full inventory. */
	public void appendItem(Item item) {
		// Adds to the end of allItems only; the grid does not show the item until rebuildVisible
		// runs.
		allItems.addElement(item);
	}
}
