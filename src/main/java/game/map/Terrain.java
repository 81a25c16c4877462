package game.map;

import app.clan.GameScreen;
import game.ui.Particle;

/**
 * Items lying on the ground of the match world.
 */
public class Terrain {
    /**
     * Whether units pick up the crates they touch.
     */
    public static boolean itemsEnabled;

    /**
     * Takes the first crate within 14 px of a unit standing at (x, y): the crate bursts and leaves
     * the list. mode tells how the unit got there (0 walking, 2 landing); both pick up alike.
     */
    public static boolean pickUp(int x, int y, byte mode) {
        for (int i = 0; i < GameScreen.effectList.size(); i++) {
            Particle crate = GameScreen.effectList.elementAt(i);
            if (!crate.active && Math.abs(crate.x - x) <= 14 && Math.abs(crate.y - y) <= 14) {
                crate.active = true;
                return true;
            }
        }
        return false;
    }
}
