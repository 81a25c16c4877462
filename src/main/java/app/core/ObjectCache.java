package app.core;

import java.util.Enumeration;
import java.util.Hashtable;

public class ObjectCache {

    public Hashtable entries = new Hashtable();

    public void clear() {
        entries.clear();
    }

    public Object get(String str) {
        return entries.get(str);
    }

    public Enumeration keys() {
        return entries.keys();
    }

    /**
     * Replaces any existing entry. Hashtable throws NullPointerException for a null key or value.
     */
    public void put(String str, Object obj) {

        if (entries.containsKey(str))
            entries.remove(str);
        entries.put(str, obj);

    }

    public void remove(Object obj) {
        entries.remove(obj);
    }

    public int size() {
        return entries.size();
    }
}
