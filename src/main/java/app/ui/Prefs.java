/*
 * Static holder for shared UI state: title, mode, ten key flags, current scene.
 */
package app.ui;

import game.ui.PlayerEquipment;

public class Prefs {

    public static String title;
    public static byte mode;
    public static boolean[] pressedKeys = new boolean[10];
    public static PlayerEquipment currentScene;
}
