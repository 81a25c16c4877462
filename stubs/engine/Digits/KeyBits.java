// Stand-in for the engine's int set of pressed keys.
package Digits;

import java.util.BitSet;

public class KeyBits {

    private final BitSet bits = new BitSet();

    public boolean get(int key) {
        return bits.get(key);
    }

    public void set(int key) {
        bits.set(key);
    }

    public void clear(int key) {
        bits.clear(key);
    }
}
