/*
 * Confirm handler of the second prompt. If both numeric checks pass, it stores the typed number as
 * secondId, sends the join request and shows the wait message. Otherwise it only closes the
 * dialog.
 */
package app.clan;

import app.ui.GameCanvas;
import dialog.Client;
import game.ui.Action;
import game.ui.MathUtil;
import game.ui.Strings;

class RoomIdConfirmAction implements Action {
    final RoomIdInputAction inputAction;

    RoomIdConfirmAction(RoomIdInputAction inputAction) {
        this.inputAction = inputAction;
    }

    @Override
    public void run() {
        if (!MathUtil.isNumeric(GameCanvas.cursorPanel.input.getText())){
            GameCanvas.closeDialog();
            return;
        } else {
            if (!GameCanvas.cursorPanel.input.isNumeric()){
                GameCanvas.closeDialog();
                return;
            } else {
                this.inputAction.joinAction.secondId = Integer.parseInt(GameCanvas.cursorPanel.input.getText());
            }
            JoinRoomAction joinAction = this.inputAction.joinAction;
            // Both numbers are sent as one decimal string, firstId times 1000 plus secondId. For
            // example, 12 and 345 give "12345", and 3 and 7 give "3007".
            Client.getInstance().requestRoom((byte) 2, (byte) -1, "" + (joinAction.firstId * 1000 + joinAction.secondId));

            GameCanvas.closeDialog();
            GameCanvas.showMessage(Strings.waitMessage());
        }
    }
}
