// Stand-in for the engine's snapshot array: begin() gives the items to iterate over while the
// list may still grow; items added meanwhile land after the count the caller read.
package Digits;

import java.util.Arrays;

public class SnapshotList<T> {

    public int size;
    private Object[] items;

    public SnapshotList(int capacity) {
        items = new Object[capacity];
    }

    public Object[] begin() {
        return items;
    }

    public void end() {
    }

    public void add(T value) {
        if (size == items.length) {
            items = Arrays.copyOf(items, Math.max(8, size * 2));
        }
        items[size++] = value;
    }
}
