package app.core2;

/**
 * One callback per kind of input event. Returning true reports the event as handled, which makes
 * InputMultiplexer stop passing it to later processors.
 */
public interface InputProcessor {

   boolean fling(float velocityX, float velocityY);

   boolean keyTyped(char character);

   boolean keyDown(int keycode);

   boolean touchDown(int screenX, int screenY, int pointer, int button);

   boolean touchDragged(int screenX, int screenY, int pointer);

   boolean mouseMoved(int screenX, int screenY);

   boolean keyUp(int keycode);

   boolean touchUp(int screenX, int screenY, int pointer, int button);
}
