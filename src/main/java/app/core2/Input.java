package app.core2;

/**
 * Touch, key and device input, as the game reads it through Gdx.input.
 */
public interface Input {

    void getTextInput(TextInput.Listener listener, String title, String text, String hint);

    void setCatchBack(boolean enabled);

    boolean isTouched();

    boolean isTouched(int pointer);

    void setInputProcessor(InputProcessor processor);

    /** Display rotation in degrees: 0, 90, 180 or 270. */
    int getRotation();

    void vibrate(int milliseconds);
}
