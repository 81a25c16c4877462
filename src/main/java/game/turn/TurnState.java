package game.turn;

/**
 * Turn flags shared by the match code.
 */
public class TurnState {
    /**
     * Set when the local player has sent a shot and cleared when the server's replay of it starts.
     */
    public static boolean shotSent;
}
