// Stand-in for the engine's GL profiler. GL calls do nothing here, so there is nothing to count.
package stats;

import gl.GL20;

public class GLProfiler {

    private boolean enabled;

    public GLProfiler(GL20 graphics) {
    }

    public void enable() {
        enabled = true;
    }
}
