// Stand-in for the engine's Android input service: pointer state and the registered processor,
// fed by GameActivity's touch and key events, and the open text prompt.
package app.base;

import android.content.Context;
import android.os.Vibrator;
import app.core2.InputBase;
import app.core2.InputProcessor;
import app.core2.TextInput;

public class GameInput extends InputBase {

    private static TextInput.Listener textListener;
    private static String textTitle;

    private final GameActivity activity;
    final boolean[] touched = new boolean[20];
    InputProcessor processor;

    GameInput(GameActivity activity) {
        this.activity = activity;
    }

    /** The listener of the text prompt that is open, or null. */
    public static TextInput.Listener textListener() {
        return textListener;
    }

    /** The title of the text prompt that is open, or null. */
    public static String textTitle() {
        return textTitle;
    }

    /** Confirms the open text prompt with text; false when none is open. */
    public static boolean answerText(String text) {
        TextInput.Listener listener = textListener;
        if (listener == null) {
            return false;
        }
        textListener = null;
        textTitle = null;
        listener.onConfirm(text);
        return true;
    }

    @Override
    public void getTextInput(TextInput.Listener listener, String title, String text, String hint) {
        textListener = listener;
        textTitle = title;
    }

    @Override
    public boolean isTouched() {
        for (boolean down : touched) {
            if (down) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isTouched(int pointer) {
        return pointer >= 0 && pointer < touched.length && touched[pointer];
    }

    /** Whether the game asked to catch the back key (setCatchBack). */
    boolean catchesBack() {
        return catchBack;
    }

    @Override
    public void setInputProcessor(InputProcessor processor) {
        this.processor = processor;
    }

    @Override
    public int getRotation() {
        return activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
    }

    @Override
    public void vibrate(int milliseconds) {
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
    }
}
