/*
 * Turns the reply to one request into a call on its listener, posted to the handler's single
 * thread rather than run on the socket's reading thread.
 */
package channel;

import database.DatabaseReference;
import database.DatabaseSnapshot;

import events.DataListener;

/**
 * Hands a request's reply to its listener on the handler's thread.
 */
public class QueryCallback {
    private final ChannelHandler handler;
    private final ChannelState state;
    private final DataListener listener;

    public QueryCallback(ChannelHandler handler, ChannelState state, DataListener listener) {
        this.handler = handler;
        this.state = state;
        this.listener = listener;
    }

    public void onReply(String status, String message) {
        // Any status other than "ok" gives an error snapshot carrying the message; "ok" gives a
        // null error.
        DatabaseSnapshot error = status.equals("ok") ? null : new DatabaseSnapshot(message);
        handler.post(() -> listener.onComplete(error, new DatabaseReference(state.path)));
    }
}
