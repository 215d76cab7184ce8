package channel;

import connection.MessageQueue;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A connection to one database server, with its own thread.
 */
public class ChannelHandler {
    public final MessageQueue queue;
    /**
     * One thread, so posted runnables run one at a time in posting order.
     */
    private final ExecutorService thread = Executors.newSingleThreadExecutor();

    public ChannelHandler(URI server) {
        queue = new MessageQueue(server);
    }

    public void post(Runnable runnable) {
        thread.execute(runnable);
    }
}
