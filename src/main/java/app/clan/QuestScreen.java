/*
 * Shows a scrollable list of quest rows and lets the player claim a finished quest. setQuests
 * stores the rows and the scroll limit. Drag input sets targetScroll within 0..maxScroll, update
 * eases scrollOffset toward it, and drawQuests paints rows shifted by scrollOffset. A tap selects
 * a row; tapping the selected row again either asks to claim the reward or shows a message. The
 * back button built in open returns to the HUD panel.
 */
package app.clan;

import app.core.Painter;
import app.snow.Hud;
import app.ui.GameCanvas;
import dialog.Client;
import dialog.MenuItem;
import game.ScreenLayout;
import game.ui.Action;
import game.ui.MenuButton;
import game.ui.Strings;
import game.ui.TextItem;
import game.ui.TextRenderer;
import java.util.Vector;
import pack.Point;

public class QuestScreen extends MapPanel {
	/**
	 * Largest allowed targetScroll, set in setQuests and never negative.
	 */
	public int maxScroll;
	int selectedIndex;
	int itemHeight;
	public int targetScroll;
	public int scrollOffset;
	public int scrollStep;
	public Vector quests;
	/**
	 * scrollOffset captured when a drag starts; scrollInitialized marks that the capture is done
	 * for the current drag.
	 */
	int savedScroll;
	boolean scrollInitialized;
	
	public QuestScreen()
	{
		this.quests = new Vector();
		this.savedScroll = 0;
		this.scrollInitialized = false;
		this.label = this.getClass().getName();
	}
	// Eases the drawn scroll position a quarter of the way toward the dragged position.
	@Override
	public void updateOffset() {
		if (this.scrollOffset == this.targetScroll) {
			return;
		}
		// The shift divides the gap by four, rounding toward negative infinity; for example, a gap
		// of 10 gives a step of 2 and a gap of -10 gives -3.
		this.scrollStep = this.targetScroll - this.scrollOffset >> 2;
		this.scrollOffset += this.scrollStep;
	}
	@Override
	public void checkHoverInput(final int n, final int n2, final int n3) {
		super.checkHoverInput(n, n2, n3);
		if (!this.scrollInitialized) {
			this.savedScroll = this.scrollOffset;
			this.scrollInitialized = true;
		}
		// The target is the start offset plus how far the pointer moved up since touch-down. For
		// example, saved 100, down at y 300, now at 250 gives 150, before clamping to the range
		// 0..maxScroll.
		if ((this.targetScroll = this.savedScroll + (GameCanvas.touchDownY[n3] - n2)) > this.maxScroll) {
			this.targetScroll = this.maxScroll;
		}
		if (this.targetScroll < 0) {
			this.targetScroll = 0;
		}
	}
	@Override
	public void processItems(final int n, final int n2, final int n3) {
		super.processItems(n, n2, n3);
	}
	@Override
	public void updateSlots(final int n, final int n2, final int n3) {
		super.updateSlots(n, n2, n3);
		// Ends the drag so the next hover captures a fresh savedScroll.
		this.scrollInitialized = false;
		// Taps on the bottom button strip are not treated as row taps.
		if (GameCanvas.isPointerInRect(0, 0, MapPanel.screenWidth, GameCanvas.screenHeight - MapPanel.buttonHeight, n3)) {
			// Maps the tap y to a row index. For example, targetScroll 0, y 110, labelHeight 20
			// and itemHeight 65 give (110 - 40) / 65 = 1.
			final int row = (this.targetScroll + n2 - MapPanel.labelHeight * 2) / this.itemHeight;
			// A second tap on the selected row claims the quest.
			if (row == this.selectedIndex && this.getSelectedQuest() != null) {
				if (this.getSelectedQuest().enabled) {
					GameCanvas.showMessageThen(Strings.claimRewardPrompt(), new Action() {
						@Override
						public void perform() {
							// The quest is looked up again when the prompt is confirmed, and its
							// id is sent as a byte with action code 1.
							Client.getInstance().sendQuestRequest((byte)1, (byte)QuestScreen.this.getSelectedQuest().id);
							GameCanvas.showMessage(Strings.requestSentMessage());
						}
					});
				}
				else {
					GameCanvas.showMessage("Nhi\u1ec7m v\u1ee5 ch\u01b0a ho\u00e0n th\u00e0nh!");
				}
			}
			// Clamps the index to 0..size-1. With an empty list it ends at -1, so getSelectedQuest
			// returns null.
			if ((this.selectedIndex = row) < 0) {
				this.selectedIndex = 0;
			}
			if (this.selectedIndex >= this.quests.size()) {
				this.selectedIndex = this.quests.size() - 1;
			}
		}
	}
	@Override
	public void paint(final Painter painter) {
		painter.setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		MapPanel.drawPanel(painter);
		Hud.drawIcons(painter);
		painter.setColor(1407674);
		painter.drawTexture(0, 25, GameCanvas.screenWidth, MapPanel.labelHeight, false);
		TextRenderer.titleFont.drawString(painter, Strings.questListTitle().toUpperCase(), GameCanvas.screenWidth / 2, 3, Painter.flagOne | Painter.flagSixteen);
		TextRenderer.headerFont.drawString(painter, Strings.questListTitle(), 10, 28, 0);
		TextRenderer.headerFont.drawString(painter, Strings.questStatusHeader(), GameCanvas.screenWidth - 10, 28, 1);
		// drawQuests translates and clips the painter before super.paint draws over it.
		this.drawQuests(painter);
		super.paint(painter);
	}
	@Override
	public void open() {
		super.open();
		final MenuItem item = new MenuItem(Strings.backLabel(), new Action() {
			@Override
			public void perform() {
				GameCanvas.hudPanel.open();
			}
		});
		// Clearing first keeps reopening from adding a second back button.
		this.items.clear();
		this.items.add(new MenuButton(item, new Point(ScreenLayout.scaledWidth - 67, ScreenLayout.scaledHeight - 27)));
	}
	@Override
	public void update() {
		this.updateOffset();
		Hud.updateLanes();
		super.update();
	}
	
	/**
	 * Returns null for any index outside the list, including when the list is empty.
	 */
	public TextItem getSelectedQuest() {
		if (this.selectedIndex >= 0 && this.selectedIndex < this.quests.size()) {
			return (TextItem)this.quests.elementAt(this.selectedIndex);
		}
		return null;
	}
	
	public void drawQuests(final Painter painter) {
		// Moves the origin below the 25-pixel top bar and the header, clips to the list area, then
		// shifts up by scrollOffset so row i starts at i * itemHeight.
		painter.translate(0, MapPanel.labelHeight + 25);
		painter.setBounds(0, 1, GameCanvas.screenWidth, GameCanvas.screenHeight - 25 - 20 - 1 - MapPanel.labelHeight);
		painter.translate(0, -this.scrollOffset);
		int n = 0;
		for (int i = 0; i < this.quests.size(); ++i) {
			if (i == this.selectedIndex) {
				painter.setColor(16765440);
				painter.drawTexture(0, n, GameCanvas.screenWidth, this.itemHeight, true);
			}
			// Only rows inside the visible area are drawn.
			if (i * this.itemHeight + this.itemHeight > -painter.getOffsetY() && this.itemHeight * i < -painter.getOffsetY() + MapPanel.screenHeight) {
				final TextItem textItem = (TextItem)this.quests.elementAt(i);
				TextRenderer.bodyFont.drawString(painter, textItem.title, 7, n + 10, 0);
				painter.setColor(1521982);
				painter.drawTexture(5, n + 26, 102, 17, true);
				painter.setColor(2378093);
				painter.drawTexture(6, n + 26 + 1, 100, 15, true);
				// Bar fill in pixels out of 100. For example, rank 3 of level 4 gives 75; a level
				// of 0 throws ArithmeticException.
				final int n2 = textItem.rank * 100 / textItem.level;
				painter.setColor(16767817);
				painter.drawTexture(6, n + 26 + 1, n2, 15, true);
				TextRenderer.bodyFont.drawString(painter, textItem.rank + "/" + textItem.level, 56, n + 26, 2);
				TextRenderer.bodyFont.drawString(painter, textItem.subtitle, 7, n + 10 + 33, 0);
				painter.drawImage(textItem.enabled ? MapPanel.vMarkImage : MapPanel.xMarkImage, GameCanvas.screenWidth - 20, n + 16 + 16, 3, true);
			}
			n += this.itemHeight;
		}
	}
	
	public void setQuests(final Vector quests) {
		this.quests = quests;
		// Fixed row height, shared by drawing and tap hit-testing.
		this.itemHeight = 65;
		// For example, with 10 rows, screenHeight 320, buttonHeight 30 and labelHeight 20, this
		// gives 650 - 250 + 10 = 410.
		this.maxScroll = quests.size() * this.itemHeight - (GameCanvas.screenHeight - (MapPanel.buttonHeight + (MapPanel.labelHeight * 2))) + 10;
		// A list shorter than the visible area gives a negative value, so scrolling is disabled.
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}
	}
}
