/*
 * Declares the callbacks by which server-to-client messages reach the program, and most of them
 * take the decoded fields of one MessageType message kind.
 */
package dialog;

import game.ui.ListEntry;
import game.ui.PlayerEquipment;

import java.util.Vector;

/**
 * What the incoming messages tell the program (ServerEventHandler implements it).
 */
public interface ServerListener {

    /**
     * Takes the SEAT payload: the player with this turn moved to this seat.
     */
    void onSeatChanged(int turn, byte seat);

    void confirmExit();

    void showRankPage(byte mode, byte count, Vector list, String title);

    void showWaiting();

    void onErrorCode(byte code);

    void onMessage(ListEntry msg);

    void onNotice(String notice);

    void onFriendList(Vector list);

    void onConnectResult(String str, boolean success, String str2, String str3);

    void showLoginMessage(String msg);

    void showDownloadPrompt(String str, final String url);

    /**
     * Takes the KEEP_ALIVE answer, the latency in milliseconds.
     */
    void onLatency(int latency);

    void onRankList(byte count, Vector list);

    void showConfirm(String message, String userName, final byte type);

    void onInfo(String info, String str2, String str3);

    void onLoginSuccess();

    void onFriendAdded(byte result);

    void onWarning(String warningText);

    void onRoomEnter(int playerId, PlayerEquipment newPlayer);

    void onDisconnect();

    void showMessage(String message);

    void onPlayerSearch(Vector friends);

    void showAlert(String message);

    void logGameState(int state, int level, Vector players, byte timer);

    void onItemList(Vector list);

    /**
     * Takes the KICK payload: tid is the turn of the player who left or was kicked.
     */
    void onKicked(int tid, String msg);

    /**
     * Takes the READY payload: that player's new ready flag.
     */
    void onUserState(int playerId, boolean isReady);

    void onFriendRemoved(byte result);

    /**
     * Takes the CHAT payload, where userId is the sender's turn.
     */
    void onChatMessage(String msg, int userId);
}
