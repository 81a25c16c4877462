/*
 * Confirm handler of the first prompt. A numeric entry is stored as firstId on the shared
 * JoinRoomAction, and the second prompt is shown through the same cursor panel with
 * RoomIdConfirmAction and RoomIdCancelAction as its handlers. Any other entry only closes the
 * dialog.
 */
package app.clan;

import app.ui.GameCanvas;
import game.ui.Action;
import game.ui.MathUtil;
import game.ui.Strings;

class RoomIdInputAction implements Action {
    final JoinRoomAction joinAction;

    RoomIdInputAction(JoinRoomAction joinAction) {
        this.joinAction = joinAction;
    }

    @Override
    public void run() {
        // Two checks must both pass: MathUtil.isNumeric on the raw text, and the input field's own
        // isNumeric.
        if (!MathUtil.isNumeric(GameCanvas.cursorPanel.input.getText())) {
            GameCanvas.closeDialog();
            return;
        } else {
            if (!GameCanvas.cursorPanel.input.isNumeric()){
                GameCanvas.closeDialog();
                return;
            } else {
                this.joinAction.firstId = Integer.parseInt(GameCanvas.cursorPanel.input.getText());
            }

            // The second prompt is read through the same cursorPanel.input.
            GameCanvas.cursorPanel.showMessage(
                    Strings.roomIdPrompt(),
                    new RoomIdConfirmAction(this),
                    new RoomIdCancelAction(this),
                    1
            );
        }
    }
}
