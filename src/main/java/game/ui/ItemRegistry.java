/*
 * Keeps one global list of ImageHolder entries, looked up by id with a linear scan. add does not
 * check for duplicates, so find returns the image of the first entry added with a given id, or
 * null when none has it.
 */
package game.ui;

import app.core.ImageWrapper;

import java.util.Vector;

public class ItemRegistry {
    public static Vector<ImageHolder> items = new Vector<ImageHolder>();

    public static void add(ImageHolder holder) {
        items.addElement(holder);
    }

    public static ImageWrapper find(int id) {
        for (int i = 0; i < items.size(); ++i) {
            if (items.elementAt(i).id == id) {
                return items.elementAt(i).image;
            }
        }
        return null;
    }

    public static boolean contains(int id) {
        for (int i = 0; i < items.size(); ++i) {
            if (items.elementAt(i).id == id) {
                return true;
            }
        }
        return false;
    }
}
