package dialog;

import app.ui.GameCanvas;

/**
 * Answers of the native text prompt, run on the game thread: they reach the open input dialog
 * (GameCanvas.cursorPanel).
 */
public class InputDialog {

    private static final InputDialog instance = new InputDialog();

    public static InputDialog getInstance() {
        return instance;
    }

    public void confirm() {
        if (GameCanvas.cursorPanel != null && GameCanvas.cursorPanel.confirmAction != null) {
            GameCanvas.cursorPanel.confirmAction.run();
        }
    }

    public void cancel() {
        if (GameCanvas.cursorPanel != null && GameCanvas.cursorPanel.cancelAction != null) {
            GameCanvas.cursorPanel.cancelAction.run();
        }
    }

    public void close() {
        GameCanvas.closeDialog();
    }
}
