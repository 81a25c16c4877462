/*
 * Cancel handler of the first room-number prompt opened by JoinRoomAction; running it closes the
 * open dialog.
 */
package app.clan;

import app.ui.GameCanvas;
import game.ui.Action;

class JoinCancelAction implements Action {
    final JoinRoomAction joinAction;

    JoinCancelAction(JoinRoomAction joinAction) {
        this.joinAction = joinAction;
    }

    @Override
    public void run() {
        GameCanvas.closeDialog();
    }
}
