/*
 * Base for objects kept in GameCanvas.updatables. attach appends without checking, so a second
 * attach adds a duplicate. detach removes the object if present, and refresh moves it to the list
 * end. Hover, press, render and tick are empty hooks for subclasses.
 */
package game.ui;

import app.core.Painter;
import app.ui.GameCanvas;

public class Widget {
	public void detach() {
		if (GameCanvas.updatables.contains(this)) 
			GameCanvas.updatables.removeElement(this);
	}
	public void onHover(int modifiers, int x, int y){
	}
	public void onPress(int modifiers, int x, int y){
	}
	public void render(Painter gc) {
	}
	public void attach() {
		GameCanvas.updatables.addElement(this);
	}
	public void refresh() {
		if (GameCanvas.updatables.contains(this))
			GameCanvas.updatables.removeElement(this);
		this.attach();
	}
	public void tick() {
	}
}
