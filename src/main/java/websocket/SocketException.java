/*
 * Checked exception that only wraps a cause, such as a socket failure.
 */
package websocket;

public class SocketException extends Exception {
    public SocketException(Throwable cause) {
        super(cause);
    }
}
