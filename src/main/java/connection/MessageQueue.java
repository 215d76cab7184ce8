package connection;

import channel.QueryCallback;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends numbered requests over one WebSocket and hands each reply to the request's callback. The
 * socket is opened by the first flush.
 */
public class MessageQueue {
    public final Queue<QueuedTask> pending = new ConcurrentLinkedQueue<>();
    /**
     * Guarded by its own lock; an entry stays until its reply arrives.
     */
    private final Map<Long, QueryCallback> callbacks = new HashMap<>();
    private final AppSettings connection;
    private long nextId;
    private boolean connecting;

    public MessageQueue(URI server) {
        connection = new AppSettings(this, server);
    }

    /** Whether the socket is open. */
    public boolean isReady() {
        return !connection.closed && connection.socket.isOpen();
    }

    public void send(String action, List<String> path, Object data, QueryCallback callback) {
        String request;
        synchronized (callbacks) {
            // The id is stored and advanced under one lock, so concurrent sends never share an id.
            callbacks.put(nextId, callback);
            try {
                // Ids start at 0 and rise by one per send, e.g. {"id":0,"action":"q",...}.
                request = new JSONObject().put("id", nextId++).put("action", action).put("path", new JSONArray(path))
                        .put("data", JSONObject.wrap(data)).toString();
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        // Sent outside the lock, so a slow socket does not hold up other senders.
        connection.socket.send(request);
    }

    /** When ready, sends what is pending; else opens the socket, whose opening flushes again. */
    public void flush() {
        if (!isReady()) {
            synchronized (this) {
                // Guarded so connect is called at most once; later unready flushes just return,
                // leaving tasks pending.
                if (!connecting) {
                    connecting = true;
                    connection.socket.connect();
                }
            }
            return;
        }
        // Polling the concurrent queue lets tasks added during the loop still go out.
        for (QueuedTask task; (task = pending.poll()) != null; ) {
            send(task.action, task.path, task.data, task.callback);
        }
    }

    /** Reads a whole message from the connection: a reply goes to its request's callback. */
    public void onMessage(String message) {
        try {
            JSONObject reply = new JSONObject(message);
            QueryCallback callback;
            synchronized (callbacks) {
                // Removed as read, so a duplicate reply for one id reaches no callback.
                callback = callbacks.remove(reply.getLong("id"));
            }
            // Unknown ids, and requests queued with no callback, are ignored.
            if (callback != null) {
                callback.onReply(reply.getString("status"), reply.optString("message"));
            }
        } catch (JSONException e) {
            // Bad JSON or a missing id or status is logged, not thrown to the socket thread.
            connection.logger.log("Bad message: " + message, e);
        }
    }
}
