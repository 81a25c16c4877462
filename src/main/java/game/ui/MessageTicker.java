/*
 * Scrolls queued messages one at a time, right to left, across a 50-pixel strip at the top of the
 * screen. addMessage queues text and starts the first message at the right edge. tick moves it 2
 * pixels left; once it has scrolled past its own width, tick drops it and starts the next. When
 * the queue empties, the ticker detaches itself from GameCanvas.updatables.
 */
package game.ui;

import app.core.Painter;
import app.ui.GameCanvas;
import game.Debug;
import java.util.Vector;

public class MessageTicker extends Widget {
	private Vector messages;
	int scrollX;

	int scrollMin;

	public MessageTicker() {
		messages = new Vector();
	}

	@Override
	public void render(Painter painter) {
		if (Debug.isSuppressed()) {
			return;
		}
		// Undoes any earlier translation so the strip is placed from the screen origin.
		painter.translate(-painter.getOffsetX(), -painter.getOffsetY());
		painter.setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		painter.setBounds(0, 0, GameCanvas.screenWidth, 50);
		painter.translate(scrollX, 0);
		String message = (String) messages.elementAt(0);
		if (GameCanvas.currentScene != GameCanvas.playerSession) {
			TextRenderer.smallRenderer.drawText(painter, message, 10, 2, 0);
		} else {
			TextRenderer.smallRenderer.drawText(painter, message, 10, 20, 0);
		}
		// Later widgets (a chat bubble) draw neither shifted nor clipped to the strip.
		painter.translate(-scrollX, 0);
		painter.setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	@Override
	public void attach() {
		// only one ticker may be active at a time
		boolean alreadyShown = false;
		for (int i = 0; i < GameCanvas.updatables.size(); i++) {
			if (GameCanvas.updatables.elementAt(i) instanceof MessageTicker) {
				alreadyShown = true;
				break;
			}
		}
		if (!alreadyShown) {
			super.attach();
		}
	}

	@Override
	public void tick() {
		scrollX -= 2;
		// scrollMin is minus the message width, so a 120-pixel message starting at a 320-wide edge
		// leaves after 221 ticks.
		if (scrollX < scrollMin) {
			scrollX = GameCanvas.screenWidth;
			messages.removeElementAt(0);
			if (messages.size() <= 0) {
				GameCanvas.updatables.removeElement(this);
			} else {
				scrollMin = -TextRenderer.textFont.textWidth((String) messages.elementAt(0));
			}
		}
	}

	public void addMessage(String message) {
		if (messages.size() == 0) {
			scrollMin = -TextRenderer.textFont.textWidth(message);
		}
		messages.addElement(message);
		if (messages.size() == 1) {
			scrollX = GameCanvas.screenWidth;
		}
	}
}
