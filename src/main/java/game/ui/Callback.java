package game.ui;

/**
 * Receives the result of an asynchronous load (onLoaded) or a deferred start (run). A load result
 * also reaches onResult, so callbacks written with either method fire.
 */
public interface Callback {
    default void onLoaded(Object result) {
        onResult(result);
    }

    default void onResult(Object result) {
    }

    default void run() {
    }
}
