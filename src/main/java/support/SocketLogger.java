/*
 * Logs a message and its throwable at debug level under the WebSocket tag.
 */
package support;

import android.util.Log;

public class SocketLogger {
    public void log(String message, Throwable throwable) {
        Log.d("WebSocket", message, throwable);
    }
}
