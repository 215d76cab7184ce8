package database;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the database server, on a loopback port that its caller picks: answers "oc" and
 * "q" with ok; a path segment holding any of . # $ [ ] or an unknown action gets an error status
 * and message. A reply longer than the frame size goes as its frame count, then the pieces.
 */
public class DatabaseServerStandIn extends WebSocketServer {
    public final CountDownLatch started = new CountDownLatch(1);
    /** Each request, as received. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final int frameSize;

    public DatabaseServerStandIn(int port, int frameSize) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.frameSize = frameSize;
        setReuseAddr(true);
    }

    @Override
    public void onMessage(WebSocket socket, String message) {
        received.add(message);
        try {
            JSONObject request = new JSONObject(message);
            JSONObject reply = new JSONObject().put("id", request.getLong("id")).put("status", "ok");
            String action = request.getString("action");
            JSONArray path = request.getJSONArray("path");
            if (!action.equals("oc") && !action.equals("q")) {
                reply.put("status", "error").put("message", "Unknown action: " + action);
            }
            for (int i = 0; i < path.length(); i++) {
                if (path.getString(i).matches(".*[.#$\\[\\]].*")) {
                    reply.put("status", "invalid_path").put("message", "Invalid path segment: " + path.getString(i));
                }
            }
            String text = reply.toString();
            if (text.length() > frameSize) {
                socket.send(String.valueOf((text.length() + frameSize - 1) / frameSize));
                for (int start = 0; start < text.length(); start += frameSize) {
                    socket.send(text.substring(start, Math.min(text.length(), start + frameSize)));
                }
            } else {
                socket.send(text);
            }
        } catch (JSONException e) {
            socket.close();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket socket, Exception exception) {
    }
}
