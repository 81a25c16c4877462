package app.core2;

import gl.GL20;
import gl.GL30;

/**
 * Global service slots. Each stays null until other code assigns it, so every reader depends on
 * startup order.
 */
public class Gdx {

   public static Application app;
   /**
    * graphics is typed as GL20, which also gives the screen size.
    */
   public static Audio audio;
   public static FileStreams streams;
   public static Input input;
   public static FileAccess files;
   public static Net net;
   public static GL20 graphics;
   public static GL20 gl20;
   public static GL30 gl30;
}
