/*
 * Keeps up to 20 ItemDef entries for lookup by id. addIcon appends while fewer than 20 are held;
 * at 20 it drops the element at index 19 and inserts the new one at the front.
 */
package game.ui;

import app.core.GameImage;
import java.util.Vector;

public class IconHistory {
	public Vector icons;

	public IconHistory() {
		icons = new Vector();
	}

	public void addIcon(ItemDef item) {
		if (icons.size() < 20) {
			icons.addElement(item);
			MathUtil.log("================> IconManager add icon");
		} else {
			icons.removeElementAt(19);
			icons.insertElementAt(item, 0);
		}
	}

	public GameImage findIcon(int id) {
		for (int i = 0; i < icons.size(); i++) {
			ItemDef item = (ItemDef) icons.elementAt(i);
			// Matches on id. The first match wins, and null is returned if none matches.
			if (item.id == id) {
				return item.icon.image;
			}
		}
		return null;
	}

	public boolean hasIcon(int id) {
		if (icons.size() == 0) {
			return false;
		}
		for (int i = 0; i < icons.size(); i++) {
			if (((ItemDef) icons.elementAt(i)).id == id) {
				return true;
			}
		}
		return false;
	}
}
