/*
 * Tests for a database client over a WebSocket, run against DatabaseServerStandIn on a loopback
 * port. Kind 19 sends a request through a ChannelHandler and completes a DataListener's task from
 * the server's reply, and kind 26 sends a query. Kinds 22 and 23 feed a frame or a socket error to
 * a connection's socket listener, and kinds 25 and 27 pass a value or an error to a query's
 * callback. Requests the server got are read back from its received list.
 */
package database;

import static org.junit.Assert.*;

import app.dispatch.RunnableTask;
import channel.ChannelHandler;
import channel.ChannelState;
import channel.QueryTask;
import connection.AppSettings;
import connection.MessageQueue;
import events.DataListener;
import events.ListenerHolder;
import holders.ChannelRequest;
import java.io.EOFException;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import refs.QueryRef;
import socket.SocketListener;
import tasks.CompletedTask;
import tasks.TaskExecutors;
import websocket.SocketException;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * Port 0 lets the system pick a free port; with a frame size of 30, a short ok reply such as
     * {"id":0,"status":"ok"} (22 characters) goes in one frame, while longer error replies are
     * split.
     */
    private final DatabaseServerStandIn server = new DatabaseServerStandIn(0, 30);
    private URI uri;

    @Before
    public void start() throws Exception {
        server.start();
        // Waits for onStart, so the port is bound before the URI is built from getPort.
        assertTrue(server.started.await(10, TimeUnit.SECONDS));
        uri = URI.create("ws://127.0.0.1:" + server.getPort());
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /**
     * Runs kind 19 on the test thread, then waits up to ten seconds; success and failure both
     * complete the same future, so the result is either the success value or the exception.
     */
    private static Object cancelOnDisconnect(ChannelHandler handler, String path) throws Exception {
        DataListener listener = new DataListener();
        new RunnableTask(19, new ChannelRequest(handler, new ChannelState(path)), new ListenerHolder(listener)).run();
        CompletableFuture<Object> done = new CompletableFuture<>();
        CompletedTask task = listener.completion.task;
        task.addSuccessListener(TaskExecutors.executor, done::complete);
        task.addFailureListener(TaskExecutors.executor, done::complete);
        return done.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void cancelOnDisconnectWaitsForTheSocketAndCompletesFromTheReply() throws Exception {
        ChannelHandler handler = new ChannelHandler(uri);
        // The queue is not ready before the first request and is ready after it, so the first
        // request waits for the socket to open.
        assertFalse(handler.queue.isReady());
        assertNull(cancelOnDisconnect(handler, "users/ada"));
        assertTrue(handler.queue.isReady());
        // Leading and trailing slashes are dropped, so "/users/bob/" goes out as ["users","bob"].
        assertNull(cancelOnDisconnect(handler, "/users/bob/"));
        // Each reply has been matched to its request, so nothing stays pending.
        assertTrue(handler.queue.pending.isEmpty());
        assertEquals("[\"users\",\"bob\"]", new JSONObject(server.received.get(1)).getJSONArray("path").toString());

        // The "." in a.b makes the server answer invalid_path; that reply is over 30 characters,
        // so it comes as a frame count and then pieces, which must be joined before the task fails
        // with DatabaseException.
        Object error = cancelOnDisconnect(handler, "users/a.b");
        assertTrue(error instanceof DatabaseException);
        assertTrue(((Exception) error).getMessage().endsWith(": Invalid path segment: a.b"));
    }

    @Test
    public void queryIsSentFromTheHandlerThread() throws Exception {
        JSONObject params = new JSONObject().put("limit", 2);
        // Kind 26 sends from the handler's own thread, so the test polls received for up to five
        // seconds (100 tries of 50 ms).
        new RunnableTask(26, new ChannelHandler(uri), new QueryTask(null, new QueryRef("rooms/1"), params)).run();
        for (int i = 0; i < 100 && server.received.isEmpty(); i++) {
            Thread.sleep(50);
        }
        JSONObject query = new JSONObject(server.received.get(0));
        assertEquals("q", query.getString("action"));
        assertEquals("[\"rooms\",\"1\"]", query.getJSONArray("path").toString());
        // The params object goes out as the request's data.
        assertEquals(2, query.getJSONObject("data").getInt("limit"));
    }

    @Test
    public void framesAfterCloseAreDropped() {
        AppSettings connection = new AppSettings(new MessageQueue(uri), uri);
        // A frame holding just a number, the form of the count the server sends before a split
        // reply, makes an open connection start a session.
        new RunnableTask(22, connection.socket, "3").run();
        assertNotNull(connection.session);
        // Once the connection is marked closed, the same frame is dropped and no session is made.
        connection.session = null;
        connection.closed = true;
        new RunnableTask(22, connection.socket, "3").run();
        assertNull(connection.session);
    }

    @Test
    public void socketErrorsAreLoggedAndShutTheConnection() {
        AppSettings ended = new AppSettings(new MessageQueue(uri), uri);
        // An EOF cause is logged as a plain EOF message without the exception; any other cause is
        // logged as an error together with the SocketException. Both close the connection.
        new RunnableTask(23, ended.socket, new SocketException(new EOFException())).run();
        AppSettings failed = new AppSettings(new MessageQueue(uri), uri);
        SocketException error = new SocketException(new IOException("reset"));
        new RunnableTask(23, failed.socket, error).run();
        assertTrue(ended.closed && failed.closed);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WebSocket");
        assertEquals("WebSocket reached EOF.", logs.get(0).msg);
        assertNull(logs.get(0).throwable);
        assertEquals("WebSocket error.", logs.get(1).msg);
        assertSame(error, logs.get(1).throwable);
    }

    @Test
    public void scheduledCallbackRunsOnceAfterItsDelay() throws Exception {
        SocketListener listener = new SocketListener();
        CountDownLatch ran = new CountDownLatch(1);
        listener.schedule(ran::countDown, 50);
        // scheduled holds the pending callback until it runs after its 50 ms delay, then is
        // cleared.
        assertNotNull(listener.scheduled);
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        assertNull(listener.scheduled);
    }

    @Test
    public void queryListenerGetsTheValueOrTheError() {
        List<Object> got = new ArrayList<>();
        // The callback records error, committed flag and value, with error and value turned into
        // strings so null reads "null".
        QueryTask task = new QueryTask((error, committed, value) -> got.addAll(List.of(String.valueOf(error), committed, String.valueOf(value))), new QueryRef("a"), null);
        DataValue value = new DataValue(1);
        DatabaseSnapshot error = new DatabaseSnapshot("no");
        new RunnableTask(25, value, task).run();
        new RunnableTask(27, error, task).run();
        // Kind 25 passes the value with committed true and no error; kind 27 passes the error with
        // committed false and no value.
        assertEquals(List.of("null", true, value.toString(), error.toString(), false, "null"), got);
    }
}
