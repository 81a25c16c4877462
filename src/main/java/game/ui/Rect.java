/*
 * Mutable rectangle holder; one constructor fills left, top, width and height, the other only
 * originX and originY, leaving the rest at zero.
 */
package game.ui;

public class Rect {
	public Rect(int left, int top, int width,int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public Rect(int x, int y) {
		originX = x;
		originY = y;
	}

	public int originX, originY, left, top, width, height;
}
