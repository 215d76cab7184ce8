/*
 * Holds one DataListener, fixed at construction.
 */
package events;

public class ListenerHolder {
    public final DataListener listener;

    public ListenerHolder(DataListener listener) {
        this.listener = listener;
    }
}
