/*
 * Cancel handler of the second room-number prompt opened by RoomIdInputAction; running it closes
 * the open dialog.
 */
package app.clan;

import app.ui.GameCanvas;
import game.ui.Action;

class RoomIdCancelAction implements Action {
    final RoomIdInputAction inputAction;

    RoomIdCancelAction(RoomIdInputAction inputAction) {
        this.inputAction = inputAction;
    }

    @Override
    public void run() {
        GameCanvas.closeDialog();
    }
}
