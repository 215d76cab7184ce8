/*
 * A single no-argument callback; SocketListener.schedule runs one after a delay.
 */
package callback;

public interface CallbackTask {
    void run();
}
