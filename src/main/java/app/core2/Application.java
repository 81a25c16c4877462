/*
 * Declares what an application offers the rest of the program: four logging calls, its platform
 * type, audio, exit, the running GameState, and a way to post Runnables.
 */
package app.core2;

public interface Application {

   void logError(String tag, String message, Throwable exception);

   ApplicationType getType();

   void logException(String tag, String message, Throwable exception);

   void logInfo(String tag, String message);

   void logDebug(String tag, String message);

   /**
    * The running application listener.
    */
   GameState getApplicationListener();

   void exit();

   Audio getAudio();

   void postRunnable(Runnable runnable);

   public static enum ApplicationType {

      Android,
      Desktop,
      HeadlessDesktop,
      Applet,
      WebGL,
      iOS
   }
}
