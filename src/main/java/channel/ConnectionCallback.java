/*
 * Queues one "q" request for the reference's path segments and the spec's params, then flushes.
 * Flush sends it when the socket is open; otherwise it starts connecting, and the socket's opening
 * flushes again.
 */
package channel;

import connection.QueuedTask;

import query.QuerySpec;

import refs.QueryRef;

/**
 * Sends a query through the handler's queue.
 */
public class ConnectionCallback implements Runnable {
    private final ChannelHandler handler;
    private final QueryRef ref;
    private final QuerySpec spec;

    public ConnectionCallback(ChannelHandler handler, QueryRef ref, QuerySpec spec) {
        this.handler = handler;
        this.ref = ref;
        this.spec = spec;
    }

    @Override
    public void run() {
        // The callback here is null, so the reply to this request reaches no listener.
        handler.queue.pending.add(new QueuedTask("q", new ChannelState(ref.path).toPathList(), spec.params, null));
        handler.queue.flush();
    }
}
