/*
 * Shows a scrolling list of PlayerEquipment rows, sends page, refresh, friend and message requests
 * through the Client singleton, and draws each visible row. initMenu or initList must run before
 * the panel opens, since they set mode, entries, row height, maxScroll and the two bottom buttons.
 * openFrom then requests an icon for every entry, and setItemImage stores each reply as that
 * entry's portrait. Touch drags set targetScrollY in checkHoverInput, update eases scrollY toward
 * it through updateOffset, and updateSlots turns a release into a row selection, a double-tap
 * action or a page swipe. onLayout rebuilds the friend, refresh and paging menu entries on every
 * openFrom.
 */
package app.clan;

import game.ui.PlayerEquipment;
import app.core.GameImage;
import app.core.ImageWrapper;
import app.core.Painter;
import app.ui.GameCanvas;
import dialog.MenuItem;
import dialog.Client;
import game.ui.Action;
import game.ui.MenuButton;
import game.ui.Strings;
import game.ui.TextRenderer;
import game.ui.MathUtil;
import game.ScreenLayout;
import game.Debug;
import game.enemy.Player;
import app.snow.Hud;
import pack.Point;

import java.util.Vector;

/**
 * Scrollable list of PlayerEquipment rows. Its behaviour depends on mode: mode <= 0 indexes action
 * codes by -mode, mode 2 is the friends list, and mode 5 shows a clan's members in taller
 * rows.
 */
public class ItemListScreen extends MapPanel {
	/**
	 * Upper bound for targetScrollY while dragging: total row height minus the visible list
	 * height, clamped to 0 by initMenu and initList.
	 */
	public int maxScroll;
	/**
	 * Offset the rows are drawn at; it trails targetScrollY and closes a quarter of the gap each
	 * update.
	 */
	public int scrollY;
	public int scrollStep;

	int selectedIndex;
	public int page;
	/**
	 * Pixel height of one row, used by both drawItems and the tap hit test in updateSlots: 40, or
	 * 70 in mode 5 after initList.
	 */
	int rowHeight3 = 40;
	/**
	 * scrollY captured on the first move event of a drag; scrollStarted is cleared on release so
	 * the next drag captures again.
	 */
	int dragStartScrollY = 0;
	boolean scrollStarted = false;
	public int targetScrollY;
	public int mode = 0;
	public boolean active;
	/**
	 * Indexed directly by mode in paint when mode is positive and not 5.
	 */
	private String[] modeTitles = Strings.getModeTitles();
	private String[] actionLabels = new String[]{
			Strings.getEquipLabel(), Strings.getSellLabel(), Strings.getDropLabel(), Strings.getStoreLabel(), Strings.getCancelLabel()
	};

	/**
	 * The add, remove, refresh and next-page entries are rebuilt by onLayout; backEntry and
	 * menuEntry are built by initMenu or initList.
	 */
	MenuItem addFriendEntry;
	MenuItem removeFriendEntry;
	MenuItem refreshEntry;
	MenuItem nextPageEntry;
	MenuItem backEntry;
	MenuItem menuEntry;

	private MenuButton exitButton;

	/**
	 * The caller's Vector is stored by reference, so later changes the caller makes to it show up
	 * in this list.
	 */
	Vector entries;
	/**
	 * Set by previousPage/nextPage and cleared by refresh. openFrom uses it to reset the scroll
	 * and selection.
	 */
	boolean pageRequested;
	public String title;

	public ItemListScreen() {
		this.label = " ListScr screen!";
	}

	/**
	 * On confirm, a name under 4 characters is rejected (for example "abc"); otherwise the text
	 * goes out through sendRename behind a timeout dialog.
	 */
	private void promptAddFriend() {
		GameCanvas.cursorPanel.showMessage(Strings.getAddFriendTitle(), new Action() {
			@Override
			public void run() {
				if (GameCanvas.cursorPanel.input.getText().length() < 4) {
					GameCanvas.showMessage(Strings.getNameTooShort());
				} else {
					GameCanvas.showRequestTimeout(Strings.getAddingFriendText());
					Client.getInstance().sendRename(GameCanvas.cursorPanel.input.getText());
				}
			}
		}, null, 3);
		GameCanvas.cursorPanel.activate();
	}

	private void previousPage() {
		this.pageRequested = true;
		// Modes 2 and 3 send nothing, but pageRequested is still set.
		if (this.mode != 2 && this.mode != 3) {
			if (this.page >= 0) {
				if (this.mode <= 0) {
					// Mode <= 0 returns here, before the loading timeout is shown, so rank-page
					// requests show no timeout dialog.
					Client.getInstance().requestRankPage((byte) (-this.mode), this.page - 1);
					return;
				}
				if (this.mode == 5) {
					// The page number is narrowed to a byte for the clan member request.
					Client.getInstance().sendPlayerItem((byte) (this.page - 1), GameCanvas.leftJoystick.selectedClan.name);
				} else {
					Client.getInstance().sendUse(this.page - 1);
				}

				GameCanvas.showRequestTimeout(Strings.getLoadingText());
			}
		}
	}

	/**
	 * Sends the selected entry's turn value through sendSelect.
	 */
	private void removeFriend() {
		// Reads the selected entry without a range check. The menus only add this action when
		// selectedIndex is in range.
		int turn = ((PlayerEquipment) this.entries.elementAt(this.selectedIndex)).turn;
		Client.getInstance().sendSelect(turn);
		GameCanvas.showRequestTimeout(Strings.getRemovingFriendText());
	}

	/**
	 * Does nothing when no previous panel is recorded.
	 */
	private void goBack() {
		MapPanel lastPanel = MapPanel.previousPanel;
		if (lastPanel != null) {
			lastPanel.open();
		}
	}

	private void nextPage() {
		this.pageRequested = true;
		// Unlike previousPage, there is no page guard here, so page + 1 is always sent.
		if (this.mode != 2 && this.mode != 3) {
			if (this.mode <= 0) {
				Client.getInstance().requestRankPage((byte) (-this.mode), this.page + 1);
				return;
			}
			if (this.mode == 5) {
				Client.getInstance().sendPlayerItem((byte) (this.page + 1), GameCanvas.leftJoystick.selectedClan.name);
			} else {
				Client.getInstance().sendUse(this.page + 1);
			}

			GameCanvas.showRequestTimeout(Strings.getLoadingText());
		}
	}

	/**
	 * Re-requests the current page. Mode 3 asks sendFriend(true, -1), and mode 2 falls through to
	 * sendUse(page). Clearing pageRequested makes the next openFrom keep the scroll and selection.
	 */
	private void refresh() {
		this.pageRequested = false;
		if (this.mode <= 0) {
			Client.getInstance().requestRankPage((byte) (-this.mode), this.page);
		} else {
			if (this.mode == 3) {
				Client.getInstance().sendFriend(true, -1);
			} else if (this.mode == 5) {
				Client.getInstance().sendPlayerItem((byte) this.page, GameCanvas.leftJoystick.selectedClan.name);
			} else {
				Client.getInstance().sendUse(this.page);
			}

			GameCanvas.showRequestTimeout(Strings.getLoadingText());
		}
	}

	/**
	 * Does nothing without a valid selection. The prompt names the entry selected when it opens,
	 * and a blank text closes the dialog without sending.
	 */
	private void writeMessage() {
		if (this.selectedIndex >= 0 && this.selectedIndex < this.entries.size()) {
			// While shakeFrames > 0 the message dialog is refused.
			if (GameCanvas.shakeFrames > 0) {
				GameCanvas.showMessage(Strings.getBusyMessage());
			} else {
				final PlayerEquipment target = (PlayerEquipment) this.entries.elementAt(this.selectedIndex);
				GameCanvas.cursorPanel.showMessage(Strings.getMessagePrefix() + target.name + ":", new Action() {
					@Override
					public void run() {
						// Re-reads the entry at confirm time, so the row selected then gets the message,
						// not the one named in the prompt.
						final PlayerEquipment current =
								(PlayerEquipment) entries.elementAt(selectedIndex);
						String text = GameCanvas.cursorPanel.input.getText();
						if (MathUtil.isBlankName(text)) {
							GameCanvas.closeDialog();
						} else {
							Client.getInstance().sendItemRename(current.turn, text);
							GameCanvas.showMessage(Strings.getMessageSentText());
						}
					}
				}, null, 0);
				GameCanvas.cursorPanel.activate();
			}
		}
	}

	/**
	 * Mode 2 gets the friend actions; every other mode gets refresh and next page.
	 */
	private void showMenu() {
		Vector menu = new Vector();
		MenuItem entry;
		if (this.mode == 2) {
			menu.addElement(this.addFriendEntry);
			// The remove option needs a valid selection, because removeFriend indexes entries
			// directly.
			if (this.selectedIndex >= 0 && this.selectedIndex < this.entries.size()) {
				entry = this.removeFriendEntry;
				menu.addElement(entry);
			}
		} else {
			menu.addElement(this.refreshEntry);
			entry = this.nextPageEntry;
			menu.addElement(entry);
		}

		GameCanvas.gameOverlay.open(menu, 0);
	}

	private void drawItems(Painter painter) {
		// Shifts the rows below the header band and then up by scrollY, so row i starts at content
		// y = i * rowHeight3.
		painter.translate(0, MapPanel.labelHeight + 25);
		painter.translate(0, -this.scrollY);
		int y = 0;

		for (int i = 0; i < this.entries.size(); i++) {
			// The highlight is drawn before the visibility test, so it is painted even for an
			// off-screen selected row.
			if (i == this.selectedIndex) {
				painter.setColor(16767817);
				painter.drawTexture(0, y, GameCanvas.screenWidth, this.rowHeight3, true);
			}

			// Skips rows lying wholly above -getOffsetY() or wholly at or below that plus
			// screenHeight, so only rows overlapping the screen build their text.
			if (this.rowHeight3 * i + this.rowHeight3 > -painter.getOffsetY()
					&& this.rowHeight3 * i < -painter.getOffsetY() + MapPanel.screenHeight) {
				PlayerEquipment item = (PlayerEquipment) this.entries.elementAt(i);
				String itemName = item.name;
				int xOffset = this.mode != 2 && this.mode != 5 ? 0 : 9;
				// Example: nextLevelXp 12 and level 3 give "12." + weaponNames[3]; experience 50
				// with coins 5 appends " (50+5%)", and coins -5 prints its own sign, giving "
				// (50-5%)".
				String xpInfo = item.nextLevelXp + "." + PlayerEquipment.weaponNames[item.level];
				if (item.experience != 0) {
					xpInfo = xpInfo + " (" + item.experience
							+ (item.coins >= 0 ? "+" : "") + item.coins + "%)";
				}

				TextRenderer.fontBold.drawText(painter, xpInfo, 30 + xOffset, 3 + y, 0);
				String subtitle = item.tag;
				if (subtitle != null && subtitle != "") {
					TextRenderer.fontBold.drawText(painter, subtitle, GameCanvas.screenWidth - 5, y + 19, 1);
				}
				ImageWrapper portrait = item.portrait;
				// With a portrait the name moves from x 30 to x 45 so it sits beside the image.
				if (portrait != null) {
					painter.drawImage(portrait, 30, y + 20, 0, true);
					TextRenderer.fontBold.drawText(painter, itemName, 45, y + 19, 0);
				} else {
					TextRenderer.fontBold.drawText(painter, itemName, 30, y + 19, 0);
				}

				// Mode 5 draws the preview and icon 5 px higher to fit the extra lines below.
				int rowY = this.mode != 5 ? 35 : 30;
				byte gunIndex = item.gunIndex;
				int drawX = 12;
				Player.drawPreview(gunIndex, 0, drawX, y + rowY, 2, item.equipment, painter);
				RoomScreen.drawCharacterIcon(item.level, 22, y + (this.mode != 5 ? 10 : 5),
						Painter.flagOne | Painter.flagTwo, painter);
				if (this.mode == 2 || this.mode == 5) {
					// Index 0 when the entry is alive, 1 otherwise.
					painter.drawImage(GameScreen.toggleImages[item.isAlive ? 0 : 1], 33, y + 12, 3, false);
				}

				// The player name, title and cup count drawn at y + 35 to y + 51 are why mode 5
				// rows are 30 px taller.
				if (this.mode == 5) {
					TextRenderer.fontBold.drawText(painter, item.playerName, 5, y + 35, 0);
					TextRenderer.fontBold.drawText(painter, item.title, 5, y + 51, 0);
					painter.drawImageScaled(MapPanel.cupImage,
							GameCanvas.screenWidth - 5, y + 20, Painter.flagSixteen | Painter.flagEight,
							false, false);
					TextRenderer.fontBold.drawText(painter, item.cups + "", GameCanvas.screenWidth - 10, y + 40, 1);
				}
			}

			y += this.rowHeight3;
		}

	}

	/**
	 * Sends sendFriend(false, turn) for a valid selection; a null or empty list, or an
	 * out-of-range selection, sends nothing.
	 */
	public void useItem() {
		if (this.entries != null) {
			if (this.entries.size() <= 0) {
				return;
			}

			if (this.selectedIndex < this.entries.size() && this.selectedIndex >= 0) {
				PlayerEquipment target = (PlayerEquipment) this.entries.elementAt(this.selectedIndex);
				Client.getInstance().sendFriend(false, target.turn);
				GameCanvas.showMessage(Strings.getItemSent());
			}
		}

	}

	/**
	 * Every entry whose avatarId matches gets its own wrapper around the same image, so duplicate
	 * ids all show it.
	 */
	public void setItemImage(short id, GameImage image) {
		for (int i = 0; i < this.entries.size(); i++) {
			PlayerEquipment item = (PlayerEquipment) this.entries.elementAt(i);
			if (item.avatarId == id) {
				item.portrait = new ImageWrapper(image);
			}
		}

	}

	/**
	 * Used where the first bottom action is "use". Mode 2 wires the refresh label to showMenu,
	 * while other modes wire it to refresh.
	 */
	public void initMenu(int mode, Vector items) {
		this.mode = mode;
		this.entries = items;
		// Rows are 40 px, as initList makes them outside mode 5. Example: 10 items give 400 minus
		// the visible height, clamped to 0 below.
		this.rowHeight3 = 40;
		this.maxScroll = items.size() * this.rowHeight3 - (GameCanvas.screenHeight - MapPanel.labelHeight * 3 - 7);
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}

		this.selectedIndex = 0;
		this.targetScrollY = 0;
		this.scrollY = 0;
		// topSlot is what updateSlots runs on a double tap of the selected row.
		this.topSlot = new MenuItem(Strings.getUseLabel(), new Action() {
			@Override
			public void run() {
				useItem();
			}
		});
		Vector menu = new Vector();
		MenuItem confirm =
				mode == 2 ? new MenuItem(Strings.getRefreshLabel(), new Action() {
					@Override
					public void run() {
						showMenu();
					}
				})
						: new MenuItem(Strings.getRefreshLabel(), new Action() {
					@Override
					public void run() {
						refresh();
					}
				});
		menu.add(confirm);
		menu.add(new MenuItem(Strings.getUseLabel(), new Action() {
			@Override
			public void run() {
				useItem();
			}
		}));
		menu.add(new MenuItem(Strings.getCloseLabel(), new Action() {
			@Override
			public void run() {
				goBack();
			}
		}));
		this.menuEntry = new MenuItem("Menu", new Action() {
			@Override
			public void run() {
				// Opens the menu Vector built above, captured by this action.
				GameCanvas.gameOverlay.open(menu, 0);
			}
		});
		this.backEntry = new MenuItem(Strings.getCloseLabel(), new Action() {
			@Override
			public void run() {
				goBack();
			}
		});
		// Both buttons sit 22 + 5 px above the bottom edge: the menu at x 10, exit at scaledWidth
		// - 67.
		int menuButtonSize = 22;
		int margin = 5;
		MenuButton menuButton =
				new MenuButton(this.menuEntry, new Point(10, ScreenLayout.scaledHeight - menuButtonSize - margin));
		this.exitButton = new MenuButton(this.backEntry, new Point(ScreenLayout.scaledWidth - 62 - margin,
				ScreenLayout.scaledHeight - menuButtonSize - margin));
		// Clearing first keeps repeated init calls from stacking duplicate buttons.
		this.items.clear();
		this.items.add(menuButton);
		this.items.add(this.exitButton);
	}

	/**
	 * Used where the first bottom action writes a message to the selected entry. Row height and
	 * maxScroll are computed at the end, after the buttons.
	 */
	public void initList(int mode, Vector items) {
		this.mode = mode;
		this.entries = items;
		this.selectedIndex = 0;
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}

		this.selectedIndex = 0;
		this.scrollY = this.targetScrollY = 0;
		this.topSlot = new MenuItem(Strings.getRenameLabel(), new Action() {
			@Override
			public void run() {
				writeMessage();
			}
		});
		// The selection is checked when the menu opens, so remove appears only if a row is
		// selected at that moment.
		this.menuEntry = new MenuItem("Menu", new Action() {
			@Override
			public void run() {
				Vector menu = new Vector();
				menu.add(addFriendEntry);
				if (selectedIndex >= 0 && selectedIndex < entries.size()) {
					menu.add(removeFriendEntry);
				}
				GameCanvas.gameOverlay.open(menu, 0);
			}
		});
		this.backEntry = new MenuItem(Strings.getBackLabel(), new Action() {
			@Override
			public void run() {
				goBack();
			}
		});
		int menuButtonSize = 22;
		int margin = 5;
		MenuButton menuButton =
				new MenuButton(this.menuEntry, new Point(10, ScreenLayout.scaledHeight - menuButtonSize - margin));
		this.exitButton = new MenuButton(this.backEntry, new Point(ScreenLayout.scaledWidth - 62 - margin,
				ScreenLayout.scaledHeight - menuButtonSize - margin));
		this.items.clear();
		this.items.add(menuButton);
		this.items.add(this.exitButton);
		int rowHeight = 0;
		if (mode == 5) {
			rowHeight = 30;
		}

		this.rowHeight3 = 40 + rowHeight;
		// Example: 5 entries in mode 5 give 350 minus the visible height between the header and
		// the button bar, plus 10 px of slack at the bottom.
		this.maxScroll = items.size() * this.rowHeight3 - (GameCanvas.screenHeight - (MapPanel.labelHeight * 2 + MapPanel.buttonHeight)) + 10;
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}

	}

	@Override
	public void updateLogic() {
		super.updateLogic();
	}

	/**
	 * Eases toward the target: from 0 to 100 the steps are 25, 18, 14, shrinking as the gap
	 * closes. The shift rounds a negative gap downward, so upward scrolls take slightly larger
	 * steps.
	 */
	@Override
	public void updateOffset() {
		if (this.scrollY != this.targetScrollY) {
			int diff = this.targetScrollY - this.scrollY;
			this.scrollStep = diff >> 2;
			this.scrollY += this.scrollStep;
		}
	}

	/**
	 * Dragging the finger up makes touchDownY - y positive and scrolls the list down. The result
	 * is clamped to 0..maxScroll.
	 */
	@Override
	public void checkHoverInput(int x, int y, int pointer) {
		super.checkHoverInput(x, y, pointer);
		if (!this.scrollStarted) {
			this.dragStartScrollY = this.scrollY;
			this.scrollStarted = true;
		}

		this.targetScrollY = this.dragStartScrollY + (GameCanvas.touchDownY[pointer] - y);
		if (this.targetScrollY > this.maxScroll) {
			this.targetScrollY = this.maxScroll;
		}

		if (this.targetScrollY < 0) {
			this.targetScrollY = 0;
		}

	}

	@Override
	public void processItems(int x, int y, int pointer) {
		super.processItems(x, y, pointer);
	}

	@Override
	public void updateSlots(int x, int y, int pointer) {
		super.updateSlots(x, y, pointer);
		this.scrollStarted = false;
		// Example: labelHeight 20, targetScrollY 80, y 100 and 40 px rows give (80 + 100 - 40) /
		// 40 = 3.
		int index = (this.targetScrollY + y - MapPanel.labelHeight * 2) / this.rowHeight3;
		// The double-tap check runs before the selection moves, so a tap on a new row only selects
		// it and a later tap on the same row runs the action.
		if (index == this.selectedIndex) {
			if (this.topSlot != null) {
				if (GameCanvas.doubleTapPending) {
					this.topSlot.action.run();
				}
			} else if (this.leftSlot != null && GameCanvas.doubleTapPending) {
				this.leftSlot.action.run();
			}
		}

		// A tap outside the rows keeps the current selection.
		if (index >= 0 && index < this.entries.size()) {
			this.selectedIndex = index;
		}

		// A horizontal swipe over 150 px above the button bar steps the page: right calls
		// nextPage (+1) and left calls previousPage (-1).
		if (GameCanvas.isPointerInRect(0, 0,
				MapPanel.screenWidth, GameCanvas.screenHeight - MapPanel.buttonHeight, pointer) &&
				Math.abs(x - GameCanvas.touchDownX[pointer]) > 150 && Debug.serverType != 2) {
			// The swipe test is skipped entirely when Debug.serverType is 2.
			if (x > GameCanvas.touchDownX[pointer]) {
				this.nextPage();
			} else {
				this.previousPage();
			}
		}

	}

	/**
	 * Rows are drawn first; then the translation is undone and the header bands are painted over
	 * them, so scrolled rows pass beneath the header. super.paint comes last so the buttons stay
	 * on top.
	 */
	@Override
	public void paint(Painter painter) {
		MapPanel.drawPanel(painter);
		Hud.drawIcons(painter);
		this.drawItems(painter);
		painter.translate(0, -painter.getOffsetY());
		painter.setColor(6606845);
		painter.drawTexture(0, 0, GameCanvas.screenWidth, MapPanel.labelHeight + 25, false);
		painter.setColor(1407674);
		painter.drawTexture(0, 25, GameCanvas.screenWidth, MapPanel.labelHeight, false);
		String info;
		if (this.mode != 5) {
			if (this.mode > 0) {
				TextRenderer.fontTitle.drawText(painter, this.modeTitles[this.mode], GameCanvas.screenWidth / 2, 3,
						Painter.flagEight | Painter.flagTwo);
				TextRenderer.fontBody.drawText(painter, Strings.getSubtitle(), 10, 28, 0);
			} else {
				// Rank modes take their title from column 7 of GameMenu.menuItemTable at index
				// -mode, and the cup image is added only for one specific title string.
				TextRenderer.fontTitle.drawText(painter, GameMenu.menuItemTable[7][-this.mode], GameCanvas.screenWidth / 2, 3,
						Painter.flagEight | Painter.flagTwo);
				if (GameMenu.menuItemTable[7][-this.mode].equals("DANH SÁCH")) {
					painter.drawImageScaled(MapPanel.cupImage, GameCanvas.screenWidth / 2 - 60, 4,
							0, false, false);
				}

				TextRenderer.fontBody.drawText(painter, Strings.getSubtitle(), 10, 28, 0);
				info = this.title;
				TextRenderer.fontBody.drawText(painter, info, GameCanvas.screenWidth - 10, 28, 1);
			}
		} else {
			// A clan name wider than the screen is cut to its first wrapped line plus "...".
			info = GameCanvas.leftJoystick.selectedClan.name;
			TextRenderer.fontTitle.drawText(painter, Strings.membersLabel(), 10, 3, 0);
			if (TextRenderer.fontBody.textWidth(info) > GameCanvas.screenWidth - 20) {
				String[] lines = TextRenderer.fontBody.wrapText(info, GameCanvas.screenWidth - 20);
				info = lines[0] + "...";
			}

			TextRenderer.fontBody.drawText(painter, info, 10, 28, 0);
		}

		// Only the mode 2 list shows the three hint lines when empty.
		if (this.entries.size() == 0 && this.mode == 2) {
			TextRenderer.fontBold.drawText(painter, Strings.getEmptyHint1(), GameCanvas.screenOrientation, 50, 2);
			TextRenderer.fontBold.drawText(painter, Strings.getEmptyHint2(), GameCanvas.screenOrientation, 75, 2);
			TextRenderer.fontBold.drawText(painter, Strings.getEmptyHint3(), GameCanvas.screenOrientation, 90, 2);
		}

		super.paint(painter);
	}

	/**
	 * Runs at the end of every openFrom; the menus built by initList and showMenu reference these
	 * entries when they open.
	 */
	@Override
	public void onLayout() {
		this.addFriendEntry = new MenuItem(Strings.getAddFriendLabel(), new Action() {
			@Override
			public void run() {
				promptAddFriend();
			}
		});
		this.refreshEntry = new MenuItem(Strings.getRefreshLabel(), new Action() {
			@Override
			public void run() {
				refresh();
			}
		});
		this.nextPageEntry = new MenuItem(Strings.getMoveDownLabel(), new Action() {
			@Override
			public void run() {
				nextPage();
			}
		});
		this.removeFriendEntry = new MenuItem(Strings.getRemoveFriendLabel(), new Action() {
			@Override
			public void run() {
				removeFriend();
			}
		});
	}

	@Override
	public void openFrom(MapPanel from) {
		// Set by a swipe or next-page request, so a new page starts at the top; after refresh the
		// position is kept.
		if (this.pageRequested) {
			this.targetScrollY = this.scrollY = 0;
			this.selectedIndex = 0;
		}

		super.openFrom(from);

		// Requests each item's image by avatarId. setItemImage fills in the portraits as the
		// replies arrive. entries must already be set by initMenu or initList.
		for (int i = 0; i < this.entries.size(); i++) {
			PlayerEquipment item = (PlayerEquipment) this.entries.elementAt(i);
			Client.getInstance().requestPlayerIcon(item.avatarId);
		}

		this.onLayout();
	}

	@Override
	public void update() {
		// updateOffset runs before super.update, so the base panel sees this frame's scroll.
		Hud.updateLanes();
		this.updateOffset();
		super.update();
	}
}
