/*
 * Holds one WindowHost, fixed at construction.
 */
package overlay;

public class WindowTask {
    public final WindowHost host;

    public WindowTask(WindowHost host) {
        this.host = host;
    }
}
