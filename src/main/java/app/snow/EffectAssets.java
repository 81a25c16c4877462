package app.snow;

import app.core.ImageWrapper;

/**
 * Images of the snow effects.
 */
public class EffectAssets {
    /**
     * Snow puff strip: 40 x 32 frames.
     */
    public static ImageWrapper puffSheet = ImageWrapper.load("/puff.png");
}
