/*
 * Holds a byte kind and a Vector of Item objects. It can look an item up by a short key or copy
 * the items into a typed array, and a static helper turns a type code into a short label.
 */
package data;

import java.util.Vector;

public class Category {

    public byte kind;
    public Vector items;

    public Category(byte kind) {
        this.kind = kind;
    }

    // Display label for an item type code
    public static String typeLabel(byte type) {
        // Codes 1 to 4 have their own labels, and every other value, including 0 and negatives,
        // falls through to "sung".
        switch (type) {
            case 1: return "non";
            case 2: return "giap";
            case 3: return "kinh";
            case 4: return "canh";
            default: return "sung";
        }
    }

    public void setItems(Vector items) {
        this.items = items;
    }

    /**
     * Compares the key with each item's price field, skips null entries and returns the first
     * match or null. setItems must have been called first, because items is read without a null
     * check.
     */
    public Item findById(short id) {
        for (int i = 0; i < this.items.size(); i++) {
            Item item = (Item) this.items.elementAt(i);
            if (item != null && item.price == id) {
                return item;
            }
        }
        return null;
    }

    public Item[] toArray() {
        // An unset Vector gives null here rather than an empty array.
        if (this.items == null) {
            return null;
        }
        Item[] result = new Item[this.items.size()];
        int n = this.items.size();
        for (int i = 0; i < n; i++) {
            result[i] = (Item) this.items.elementAt(i);
        }
        return result;
    }
}
