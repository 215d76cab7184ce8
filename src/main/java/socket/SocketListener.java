/*
 * Schedules callbacks to run after a delay in milliseconds on its own single thread, so the
 * scheduled runs never overlap.
 */
package socket;

import app.dispatch.RunnableTask;

import callback.CallbackTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SocketListener {
    /** The pending callback, until it runs. */
    public ScheduledFuture<?> scheduled;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public void schedule(CallbackTask task, long delayMs) {
        // Each call wraps the task in a kind-24 RunnableTask together with this listener and
        // replaces the stored future with the new one.
        scheduled = executor.schedule(new RunnableTask(24, this, task), delayMs, TimeUnit.MILLISECONDS);
    }
}
