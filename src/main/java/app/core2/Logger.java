/*
 * Four logging calls by severity; each takes a tag and message, and two also take a Throwable.
 */
package app.core2;

public interface Logger {

   void logError(String tag, String message, Throwable exception);

   void logException(String tag, String message, Throwable exception);

   void logInfo(String tag, String message);

   void logDebug(String tag, String message);
}
