/*
 * One request waiting in MessageQueue.pending: flush polls it and sends its action, path segments
 * and data once the socket is open. Its callback may be null, as it is when ConnectionCallback
 * queues it.
 */
package connection;

import channel.QueryCallback;

import java.util.List;

/**
 * A request kept while the queue is not ready.
 */
public class QueuedTask {
    public final String action;
    public final List<String> path;
    public final Object data;
    public final QueryCallback callback;

    public QueuedTask(String action, List<String> path, Object data, QueryCallback callback) {
        this.action = action;
        this.path = path;
        this.data = data;
        this.callback = callback;
    }
}
