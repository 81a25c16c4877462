/*
 * Checks that InputMultiplexer passes a touch to its processors in the order they were added and
 * stops after the first one that returns true. A multiplexer with no processors reports the touch
 * as not handled.
 */
package app.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputMultiplexerTest {

    /** Counts the touches it sees and consumes them when told to. */
    private static class Counter implements InputProcessor {

        /**
         * What touchDown returns; true tells the multiplexer the touch is consumed.
         */
        final boolean consume;
        /**
         * Counts touchDown calls, showing which processors the multiplexer reached.
         */
        int touches;

        Counter(boolean consume) {
            this.consume = consume;
        }

        public boolean fling(float velocityX, float velocityY) { return false; }
        public boolean keyTyped(char character) { return false; }
        public boolean keyDown(int keycode) { return false; }
        /**
         * Only touchDown counts; every other event returns false.
         */
        public boolean touchDown(int x, int y, int pointer, int button) { touches++; return consume; }
        public boolean touchDragged(int x, int y, int pointer) { return false; }
        public boolean mouseMoved(int x, int y) { return false; }
        public boolean keyUp(int keycode) { return false; }
        public boolean touchUp(int x, int y, int pointer, int button) { return false; }
    }

    @Test
    public void stopsAtTheFirstProcessorThatConsumes() {
        InputMultiplexer multiplexer = new InputMultiplexer();
        Counter first = new Counter(false);
        Counter second = new Counter(true);
        Counter third = new Counter(true);
        multiplexer.addProcessor(first);
        multiplexer.addProcessor(second);
        multiplexer.addProcessor(third);

        // first returns false, so the touch goes on to second, which consumes it; third is never
        // called, and the multiplexer returns second's true.
        assertTrue(multiplexer.touchDown(5, 6, 0, 0));
        assertEquals(1, first.touches);
        assertEquals(1, second.touches);
        assertEquals(0, third.touches);
        // With no processors nothing consumes the touch, so the result is false.
        assertFalse(new InputMultiplexer().touchDown(5, 6, 0, 0));
    }
}
