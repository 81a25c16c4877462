/*
 * Waiting spinner with a timeout prompt. The constructor loads the spinner image asynchronously
 * into the static waitingAnim as an 18 by 18 sheet, and render draws it at screen centre only once
 * it has loaded. attach arms an 8-second deadline. tick advances the frame on every third canvas
 * frame, wrapping after 11, and once the deadline passes it shows a choice dialog once per arming.
 */
package game.ui;

import app.core.GameImage;
import app.core.ImageWrapper;
import app.core.Painter;
import app.core.Platform;
import app.core.ResourcePaths;
import app.ui.GameCanvas;
import dialog.ServerEventHandler;

public class WaitingOverlay extends Widget {
	byte frame;
	static SpriteFrames waitingAnim;

	public long deadline;

	boolean warned;

	public WaitingOverlay() {
		ImageWrapper.loadAsync(ResourcePaths.xRoot + Painter.scale + "/gui/waiting.png", new ResultCallback() {
			@Override
			public void onResult(Object image) {
				WaitingOverlay.waitingAnim = new SpriteFrames((GameImage) image, 18, 18);
			}
		});
	}

	@Override
	public void onHover(int cursorX, int cursorY, int pointer) {
		super.onHover(cursorX, cursorY, pointer);
	}

	@Override
	public void onPress(int cursorX, int cursorY, int pointer) {
		super.onPress(cursorX, cursorY, pointer);
	}

	@Override
	public void render(Painter painter) {
		super.render(painter);
		if (waitingAnim != null) {
			waitingAnim.drawFrameAlpha(frame, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 0, Painter.flagTwo | Painter.flagOne, painter, true, false);
		}
	}

	@Override
	public void attach() {
		// An overlay already shown stays in the list once; the attach still rearms it.
		if (!GameCanvas.updatables.contains(this)) {
			super.attach();
		}
		deadline = Platform.currentTimeMillis() + 8000;
		warned = true;
	}

	@Override
	public void tick() {
		super.tick();
		if (GameCanvas.frameCounter % 3 == 0) {
			frame++;
		}
		if (frame > 11) {
			frame = 0;
		}
		if (deadline < Platform.currentTimeMillis()) {
			if (warned) {
				warned = false;
				GameCanvas.showChoiceDialog("Kết nối mạng không ổn định. Bạn có muốn đăng nhập lại game?", new Action() {
					@Override
					public void run() {
						// This choice logs out through the server event handler.
						ServerEventHandler.getInstance().logout();
					}
				}, new Action() {
					@Override
					public void run() {
						// Re-attaching rearms the deadline and the warning for another 8 seconds
						// before the dialog closes.
						attach();
						GameCanvas.closeDialog();
					}
				});
			}
		}
	}
}
