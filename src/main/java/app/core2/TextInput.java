package app.core2;

/**
 * Text prompts opened with Input.getTextInput.
 */
public interface TextInput {

    /** Told once, when the user confirms the prompt or cancels it. */
    interface Listener {

        void onConfirm(String text);

        void onCancel();
    }
}
