/*
 * Modal message box with a framed text block, an editable text field and an optional Ok button.
 * The constructor fixes the frame and field geometry from the screen size. showMessage then fills
 * the wrapped lines, arms the field, stores the confirm and cancel actions and rebuilds the button
 * rows inherited from ItemList. render reads lines, so showMessage must run before the first
 * render, and activate makes this panel the canvas's active dialog.
 */
package game.ui;

import app.clan.MapPanel;
import app.core.Painter;
import app.ui.GameCanvas;
import dialog.MenuItem;
import game.ScreenLayout;
import pack.Point;

public class DialogPanel extends ItemList {
	public Action confirmAction;
	public Action cancelAction;

	protected String[] lines;

	int extraHeight;
	private int lineCount;
	private int panelY;
	private int panelX;
	private int panelWidth;
	private int panelHeight;
	public TextField input;

	public DialogPanel() {
		int offset;
		extraHeight = 0;
		// Once the canvas is initialized, the panel and the field sit 15 pixels higher.
		if (GameCanvas.initialized) {
			offset = 15;
		} else {
			offset = 0;
		}
		extraHeight = offset;
		panelY = ScreenLayout.scaledHeight - 102 - extraHeight;
		panelX = 50;
		panelWidth = ScreenLayout.scaledWidth - panelX * 2;
		panelHeight = 69;
		input = new TextField();
		input.left = panelX + 20;
		input.top = GameCanvas.screenHeight - MapPanel.labelHeight - 48 - extraHeight;
		input.width = panelWidth - 40;
		input.height = MapPanel.labelHeight + 2;
		input.setFocused(true);
		input.setEnabled(false);
	}

	@Override
	public void onHover(int cursorX, int cursorY, int pointer) {
		super.onHover(cursorX, cursorY, pointer);
		// Hovering over the field's rectangle opens its editor.
		if (GameCanvas.isPointerInRect(input.left, input.top, input.width, input.height, pointer)) {
			input.openEditor();
		}
	}

	@Override
	public void onPress(int cursorX, int cursorY, int pointer) {
		super.onPress(cursorX, cursorY, pointer);
	}

	@Override
	public void render(Painter painter) {
		super.render(painter);
		MapPanel.drawFrame(panelX, panelY, panelWidth, panelHeight, painter);
		// Centres the text block vertically by starting half the line count above a base of
		// screenHeight - 85, so four lines with a 12-pixel line height start at screenHeight -
		// 109.
		int lineY = GameCanvas.screenHeight - 35 - 50 - (lines.length >> 1) * TextRenderer.textFont.getLineHeight();
		for (int i = 0; i < lines.length; i++) {
			TextRenderer.textFont.drawText(painter, lines[i], GameCanvas.screenOrientation, lineY - extraHeight, 2);
			lineY += TextRenderer.textFont.getLineHeight();
		}
		input.render(painter);
		super.render(painter);
	}

	@Override
	public void reset() {
		super.reset();
		if (input != null) {
			input.tick();
		}
	}

	public void showMessage(String message, Action onConfirm, Action onCancel, int mode) {
		MenuButton okButton = null;
		input.reset();
		input.setEnabled(true);
		input.setText("");
		input.setMode(mode);
		lines = TextRenderer.textFont.wrapText(message, GameCanvas.screenWidth - 40);
		confirmAction = onConfirm;
		cancelAction = onCancel;
		if (onConfirm != null) {
			okButton = new MenuButton(new MenuItem("Ok", onConfirm), new Point(0, 0));
		}
		// Panel height is 97 for up to three lines; beyond that each extra line adds 16, so five
		// lines give 55 + 32 + 40 = 127.
		if (lines != null) {
			lineCount = lines.length;
			int extraLines = 1;
			if (lines.length > 3) {
				extraLines = (lines.length - 3) * 8;
			}
			int length = lines.length;
			rows.clear();
			if (length > 0) {
				panelHeight = 55 + extraLines * 2 + 40;
				if (onConfirm != null) {
					// Places the button 31 pixels left of the panel's middle and 32 pixels above
					// its bottom edge.
					okButton.setPosition(new Point(panelX + panelWidth / 2 - 31, panelY + panelHeight - 22 - 10));
					rows.add(okButton);
				}
			}
		}
	}

	public void activate() {
		GameCanvas.activeDialog = this;
	}
}
