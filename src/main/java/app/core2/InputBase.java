/*
 * Partial Input implementation that holds the catch-back flag and a per-key bit set; setKeyState
 * sets or clears a key's bit and isKeyPressed reads that same bit back, so subclasses report key
 * changes through setKeyState.
 */
package app.core2;

import Digits.KeyBits;

/**
 * Keeps key state and the catch-back flag for subclasses.
 */
public abstract class InputBase implements Input {
    protected int pointerCount;
    protected boolean catchBack;
    private final KeyBits keyStates = new KeyBits();
    protected final boolean[] keyPressed = new boolean[256];
    protected final boolean[] keyJustPressed = new boolean[256];

    @Override
    public void setCatchBack(boolean enabled) {
        this.catchBack = enabled;
    }

    public boolean isKeyPressed(int key) {
        return this.keyStates.get(key);
    }

    public void setKeyState(int key, boolean down) {
        if (!down) {
            this.keyStates.clear(key);
        } else {
            this.keyStates.set(key);
        }
    }

}
