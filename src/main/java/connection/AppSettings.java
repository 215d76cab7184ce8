package connection;

import holders.SocketHolder;

import socket.SocketSession;

import support.SocketLogger;

import java.net.URI;

/**
 * The ad settings' update time and JSON; with the other constructor, the WebSocket connection of
 * a MessageQueue, which joins the frames of each message.
 */
public class AppSettings {
    public long lastUpdateMs;
    public String json;
    public MessageQueue queue;
    public SocketHolder socket;
    public SocketLogger logger;
    /**
     * Set by shutdown before the socket closes, so SocketHolder.onClose can tell a requested close
     * from a lost one.
     */
    public volatile boolean closed;
    /** The message being read in several frames, or null. */
    public SocketSession session;
    /** The time of the last frame. */
    public long lastActiveMs;

    public AppSettings(long lastUpdateMs, String json) {
        this.lastUpdateMs = lastUpdateMs;
        this.json = json;
    }

    public AppSettings(MessageQueue queue, URI server) {
        this.queue = queue;
        this.socket = new SocketHolder(server, this);
        this.logger = new SocketLogger();
    }

    public void markActive() {
        lastActiveMs = System.currentTimeMillis();
    }

    public void expectFrames(int count) {
        session = new SocketSession(count);
    }

    public void appendFrame(String frame) {
        // Needs expectFrames first; session is null otherwise.
        if (session.append(frame)) {
            String message = session.toString();
            // Cleared before onMessage, so the next message starts fresh even if onMessage throws.
            session = null;
            queue.onMessage(message);
        }
    }

    public static void shutdown(AppSettings connection) {
        connection.closed = true;
        connection.socket.close();
    }
}
