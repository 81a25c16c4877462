/*
 * Draws a panel laid out around the screen's horizontal centre: title, header name with its item
 * beside it, description lines, a progress count, the result item and one row per ingredient.
 * Callers fill the fields before draw. descriptions, resultItem, icons, itemNames and prices must
 * be non-null, and the last two must be at least as long as icons.
 */
package game.ui;

import app.core.ImageWrapper;
import app.core.Painter;
import app.ui.GameCanvas;
import app.ui.Prefs;
import data.Item;

public class ItemListPanel {
	public int scrollOffset;

	public int panelY;

	public int counts[];
	public ImageWrapper icons[];
	public String itemNames[];
	public String prices[];
	public Item header;

	public Item resultItem;
	public String descriptions[];
	public boolean complete;

	public int total;
	public boolean visible;

	public void draw(Painter painter) {
		TextRenderer.titleFont.drawText(painter, Strings.combineTitle(), GameCanvas.screenWidth / 2, 5, 3);
		if (header != null) {
			TextRenderer.textFont.drawText(painter, header.displayName, GameCanvas.screenWidth / 2, 30, 3);
			header.draw(painter, GameCanvas.screenWidth / 2 + TextRenderer.textFont.textWidth(header.displayName) / 2 + 10, 30, false);
		}
		for (int i = 0; i < descriptions.length; i++) {
			TextRenderer.smallRenderer.drawText(painter, descriptions[i], GameCanvas.screenWidth / 2, i * 18 + 50, 3);
		}
		int count = Prefs.currentScene.count;
		// The progress line shows Prefs.currentScene.count against total, such as 3/10.
		TextRenderer.smallRenderer.drawText(painter, Strings.countLabel() + ": " + count + "/" + total, GameCanvas.screenWidth / 2, panelY + 53, 3);
		resultItem.draw(painter, GameCanvas.screenWidth / 2 - 70 - 8, panelY + 78 - 8, false);
		TextRenderer.textFont.drawText(painter, "1x " + resultItem.displayName, GameCanvas.screenWidth / 2 - 55, panelY + 71, 0);
		// The result row reads 1/1 when complete is set and 0/1 otherwise.
		TextRenderer.textFont.drawText(painter, complete ? "1/1" : "0/1", GameCanvas.screenWidth / 2 + 70, panelY + 71, 3);
		for (int i = 0; i < icons.length; i++) {
			if (icons[i] != null) {
				// Ingredient rows step 18 pixels from panelY + 89, and each icon sits 8 pixels
				// below its text, at panelY + 97.
				painter.drawImage(icons[i], GameCanvas.screenWidth / 2 - 70, i * 18 + (panelY + 97), 3, false);
			}
			TextRenderer.textFont.drawText(painter, itemNames[i], GameCanvas.screenWidth / 2 - 55, panelY + 89 + i * 18, 0);
			TextRenderer.textFont.drawText(painter, prices[i], GameCanvas.screenWidth / 2 + 70, panelY + 89 + i * 18, 3);
		}
	}

	public void reset() {

	}
}
