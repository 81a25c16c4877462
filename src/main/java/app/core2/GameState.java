package app.core2;

/**
 * The application listener: the engine calls create once, resize, then render once per frame,
 * pause and resume around the app's background time, and dispose at the end.
 */
public interface GameState {

    void create();

    void resize(int width, int height);

    void render();

    void pause();

    void resume();

    void dispose();
}
