/*
 * Passes each message straight to the platform's log.
 */
package log;

import app.core.Platform;

public class Log {
    public static void log(String message){
        Platform.log(message);
    }
}
