// Stand-in for the engine's Android application service: the activity's context, logging, exit,
// and the queue of work posted for the next frame.
package app.base;

import app.core2.Application;
import app.core2.Audio;
import app.core2.GameState;
import android.content.ContextWrapper;
import java.util.ArrayList;
import java.util.List;

class GameApplication extends ContextWrapper implements Application {

    private final GameActivity activity;
    private final GameState listener;
    private final List<Runnable> posted = new ArrayList<>();

    GameApplication(GameActivity activity, GameState listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void logError(String tag, String message, Throwable exception) {
        System.err.println(tag + ": " + message);
        exception.printStackTrace();
    }

    @Override
    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    @Override
    public void logException(String tag, String message, Throwable exception) {
        logError(tag, message, exception);
    }

    @Override
    public void logInfo(String tag, String message) {
        System.out.println(tag + ": " + message);
    }

    @Override
    public void logDebug(String tag, String message) {
        System.out.println(tag + ": " + message);
    }

    /** Returns the running application listener. */
    @Override
    public GameState getApplicationListener() {
        return listener;
    }

    /** Finishes the activity; Android then pauses and destroys it, which disposes the game. */
    @Override
    public void exit() {
        activity.finish();
    }

    @Override
    public Audio getAudio() {
        return null;
    }

    /** Runs the work on the main thread before the next frame's render. */
    @Override
    public void postRunnable(Runnable runnable) {
        synchronized (posted) {
            posted.add(runnable);
        }
    }

    /** Runs the work posted so far, each piece on its own: a failure is logged and the rest run. */
    void runPosted() {
        List<Runnable> work;
        synchronized (posted) {
            work = new ArrayList<>(posted);
            posted.clear();
        }
        for (Runnable runnable : work) {
            try {
                runnable.run();
            } catch (Throwable t) {
                logError("postRunnable", "posted work failed", t);
            }
        }
    }
}
