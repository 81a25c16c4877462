package game.ui;

/**
 * One action under three names. An implementation overrides any one of run, perform or execute;
 * the defaults pass the call round until it reaches the overridden body.
 */
public interface Action {
    default void run() {
        perform();
    }

    default void perform() {
        execute();
    }

    default void execute() {
        run();
    }
}
