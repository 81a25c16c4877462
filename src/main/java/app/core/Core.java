package app.core;

import java.util.HashMap;

/**
 * Maps Android key codes to the game's key codes (the ones GameCanvas.handleKeyEvent reads).
 */
public class Core {

    private static final HashMap<Integer, Integer> keys = new HashMap<>();

    public static void init() {
        // DPAD up, down, left, right, centre; enter; soft left, menu; soft right, back; star, pound
        int[] android = {19, 20, 21, 22, 23, 66, 1, 82, 2, 4, 17, 18};
        int[] game = {-1, -2, -3, -4, -5, 10, -6, -6, -7, -7, 42, 35};
        keys.clear();
        for (int i = 0; i < android.length; i++) {
            keys.put(android[i], game[i]);
        }
        // KEYCODE_0..9 are 7..16; the game uses the characters '0'..'9'.
        for (int digit = 0; digit < 10; digit++) {
            keys.put(7 + digit, 48 + digit);
        }
    }

    /** Codes without a game key pass through unchanged. */
    public static int mapKey(int keyCode) {
        Integer mapped = keys.get(keyCode);
        return mapped != null ? mapped : keyCode;
    }
}
