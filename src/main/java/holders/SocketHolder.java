package holders;

import app.dispatch.RunnableTask;

import connection.AppSettings;

import websocket.SocketException;

import java.io.EOFException;
import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The WebSocket client of a connection; its events run on the socket's reading thread, in order.
 */
public class SocketHolder extends WebSocketClient {
    public final AppSettings connection;

    public SocketHolder(URI server, AppSettings connection) {
        super(server);
        this.connection = connection;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        // Opening flushes the queue, sending whatever piled up while connecting.
        connection.queue.flush();
    }

    @Override
    public void onMessage(String message) {
        new RunnableTask(22, this, message).run();
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // The server went away without a close frame.
        if (remote && code == CloseFrame.ABNORMAL_CLOSE && !connection.closed) {
            // Taken down the socket-error path; a close after shutdown never gets here.
            onError(new EOFException(reason));
        }
    }

    @Override
    public void onError(Exception exception) {
        // Errors are wrapped in SocketException before kind 23 handles them.
        new RunnableTask(23, this, new SocketException(exception)).run();
    }
}
