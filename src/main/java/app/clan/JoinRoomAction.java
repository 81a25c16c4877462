/*
 * Starts joining a room by number through two prompts. run shows the join prompt, with
 * RoomIdInputAction to confirm and JoinCancelAction to cancel, and activates the cursor panel.
 * firstId and secondId are filled by the two prompts.
 */
package app.clan;

import app.ui.GameCanvas;
import game.ui.Action;
import game.ui.Strings;

class JoinRoomAction implements Action {
    final RoomListScreen screen;
    int firstId;
    int secondId;

    JoinRoomAction(RoomListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        GameCanvas.cursorPanel.showMessage(
                Strings.joinMenuTitle(),
                new RoomIdInputAction(this),
                new JoinCancelAction(this),
                1
        );
        GameCanvas.cursorPanel.activate();
    }
}
