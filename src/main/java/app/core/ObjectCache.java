/*
 * Keeps values in a Hashtable under string keys, and put replaces any earlier value for the same
 * key. Hashtable throws NullPointerException for a null key or a null value.
 */
package app.core;

import java.util.Enumeration;
import java.util.Hashtable;

public class ObjectCache {

    public Hashtable entries = new Hashtable();

    public void clear() {
        entries.clear();
    }

    public Object get(String key) {
        return entries.get(key);
    }

    public Enumeration keys() {
        return entries.keys();
    }

    public void put(String key, Object value) {

        if (entries.containsKey(key))
            entries.remove(key);
        entries.put(key, value);

    }

    public void remove(Object key) {
        entries.remove(key);
    }

    public int size() {
        return entries.size();
    }
}
