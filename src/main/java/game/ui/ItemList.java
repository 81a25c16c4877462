/*
 * Lays out and draws a horizontal strip of menu buttons. layoutRows turns the buttons array into
 * positioned MenuButton rows, centred within viewWidth just below anchor. onHover and onPress
 * hit-test those rows. render draws each button's attached cell with its icon and label, then
 * draws the rows. The rows are rebuilt from scratch, so layoutRows must run again whenever
 * buttons, anchor or viewWidth change.
 */
package game.ui;

import app.core.ImageWrapper;
import app.core.Painter;
import app.ui.GameCanvas;
import dialog.MenuItem;
import java.util.Vector;
import pack.Bounds;
import pack.Point;

public class ItemList {
	protected MenuItem[] buttons;
	protected int scrollX, scrollY, viewWidth, rowHeight;
	protected Bounds origin, anchor;
	protected Vector<MenuButton> rows = new Vector<MenuButton>();
	/**
	 * Space between buttons; layoutRows adds it to the fixed 62-pixel button width.
	 */
	private int gap = 5;
 
	public void reset() {
	}

	public void layoutRows(){
		// Without an anchor there is no position to lay out against, so any old rows are kept.
		if (anchor == null)
			return;
		rows.clear();
		MenuButton row;
		// Example: 3 buttons give a step of 67 and a total width of 3*67-5 = 196; with viewWidth
		// 300 the shift is 104, so the first button starts at anchor.x+52.
		int gap = (62 + this.gap);
		int w = this.buttons.length*gap - this.gap;
		int xShift = this.viewWidth - w;
		int xStart = anchor.x + xShift / 2, y = anchor.y + 2;
		for (int i = 0; i < buttons.length; i++) {
			row = new MenuButton(1, 1, new Point(xStart, y), 62);
			row.setAction(this.buttons[i].getAction());
			row.setLabel(this.buttons[i].getLabel());
			xStart += gap;
			rows.add(row);
		}
	}
	public void onHover(int modifiers, int x, int y) 
	{
		if (this.rows==null)
			return;
		for(MenuButton row: this.rows) {
			if (row==null)
				continue;
			int w = row.width, h = row.height;
			// Only the row position, size and pointer y reach the hit test.
			if (GameCanvas.isPointerInRect(row.getPosition().getX(), row.getPosition().getY(), w, h, y)) {
				row.highlight();
			}
		}
	}
	public void onPress(int modifiers, int x, int y) 
	{
		if (this.rows==null)
			return;
		for(int i=0;i<rows.size();i++) {
			MenuButton row=rows.elementAt(i);
			if (row==null)
				continue;
			// Every row, hit or not, is put in state 2 before the hit test, and only hit rows are
			// clicked.
			row.setState(2);
			int w = row.width, h = row.height;
			if (GameCanvas.isPointerInRect(row.getPosition().getX(), row.getPosition().getY(), w, h, y)) {
				row.click();
			}
		}
	}
	public void render(Painter gc) {
		// Undoes the painter's current offset so cells draw at their stored positions.
		gc.translate(-gc.getOffsetX(), -gc.getOffsetY());
		if (buttons != null) {
			for (MenuItem row : buttons) {
				if(row == null)
					continue;
				MenuButton cell = row.getExtra(); 
				if (cell == null)
					continue;
				int state = cell.getState();
				ImageWrapper icon = cell.getIcon();
				int offxX=0, offsetY=0;
				// State 1 draws the icon and label 2 px right and down from the normal spot.
				if (state == 1) {
					 offxX = 2;
					 offsetY = 2;
				}
				int x = cell.getPosition().getX() + offxX;
				int y = cell.getPosition().getY() + offsetY;
				gc.drawImage(icon, x, y, Painter.flagSixteen | Painter.flagFour, false);
				String label = row.getLabel();
				if (MathUtil.isBlank(label) == false) {
					TextRenderer font;
					if (cell.getState() == 1) {
						font = TextRenderer.smallFont;
						label =  row.getLabel();
						x = cell.getPosition().getX() + cell.width/2 + 2;
						y = cell.getPosition().getY() + 2;
					} else {
						font = TextRenderer.smallFont;
						label = row.getLabel();
						x = cell.getPosition().getX() + cell.width/2 ;
						y = cell.getPosition().getY();
					}
					// Both branches end with the same 2 px drop below the cell top.
					y += 2;
					font.drawAligned(gc, label, x, y, 2, Painter.flagSixteen | Painter.flagFour, false);
				}
			}
		}
		// Rows from layoutRows are drawn after the cells, so they sit on top.
		if (rows != null) {
			for (int i = 0; i < rows.size(); i++)
			if (rows.elementAt(i) != null) {
				rows.elementAt(i).draw(gc);
			}
		}
	}
}
