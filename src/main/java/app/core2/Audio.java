package app.core2;

/**
 * The audio service returned by Application.getAudio.
 */
public interface Audio {
}
