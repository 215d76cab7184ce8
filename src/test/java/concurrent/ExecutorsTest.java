/*
 * Tests for three parts: the future of a ConstraintTrackingWorker that follows a delegate Data, a
 * MessageLoop that batches dispatched tasks over a TaskScheduler, and a SequentialExecutor that
 * runs queued tasks one at a time on a single worker. The scheduler and the executor are given
 * handed::add, so the worker Runnables they would start are kept in a list and run by hand. This
 * makes the batching, ordering and idle state visible step by step. Kind 21 of RunnableTask is
 * checked to throw a RuntimeException built from a message and a cause.
 */
package concurrent;

import static org.junit.Assert.*;

import androidx.work.impl.workers.ConstraintTrackingWorker;
import app.dispatch.RunnableTask;
import futures.Data;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import loop.MessageLoop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import results.Bundle;
import scheduling.TaskScheduler;

@RunWith(RobolectricTestRunner.class)
public class ExecutorsTest {
    private final List<Runnable> handed = new ArrayList<>();
    private final List<Object> ran = new ArrayList<>();

    @Test
    public void workerFutureFollowsItsDelegate() throws Exception {
        ConstraintTrackingWorker worker = new ConstraintTrackingWorker();
        Data delegate = new Data();
        worker.trackDelegate(delegate);
        delegate.set("done");
        // Once the delegate completes, the worker's future takes the delegate's value.
        assertEquals("done", worker.mFuture.get());

        ConstraintTrackingWorker failing = new ConstraintTrackingWorker();
        Data failed = new Data();
        failing.trackDelegate(failed);
        Exception failure = new IOException("x");
        failed.completeExceptionally(failure);
        // A delegate failure reaches get as the cause of a single ExecutionException.
        assertSame(failure, assertThrows(ExecutionException.class, failing.mFuture::get).getCause());

        ConstraintTrackingWorker unmet = new ConstraintTrackingWorker();
        Data retried = new Data();
        unmet.trackDelegate(retried);
        // Constraints are marked unmet before the delegate completes, so the future holds a Bundle
        // instead of the delegate's value.
        unmet.mAreConstraintsUnmet = true;
        retried.set("done");
        assertTrue(unmet.mFuture.get() instanceof Bundle);
    }

    @Test
    public void loopRunsSixteenTasksAWorkerAndReportsFailures() {
        MessageLoop loop = new MessageLoop(new TaskScheduler(handed::add));
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler previous = thread.getUncaughtExceptionHandler();
        // Failures of dispatched tasks go to the thread's uncaught exception handler, which here
        // records the message in ran.
        thread.setUncaughtExceptionHandler((t, e) -> ran.add(e.getMessage()));
        try {
            for (int i = 0; i < 20; i++) {
                int n = i;
                loop.dispatch(() -> {
                    if (n == 3) {
                        throw new IllegalStateException("boom");
                    }
                    ran.add(n);
                });
            }
            // Twenty dispatches schedule only one worker while that worker is still pending.
            assertEquals(1, handed.size());
            handed.remove(0).run();
            // One worker run takes sixteen tasks, 0 to 15; task 3's exception is reported as
            // "boom" and the loop goes on with 4.
            assertEquals(List.of(0, 1, 2, "boom", 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15), ran);
            // The first run scheduled a second worker for the four tasks left; after it runs,
            // nothing remains scheduled.
            handed.remove(0).run();
            assertEquals(20, ran.size());
            assertTrue(handed.isEmpty());
            // Once the loop is drained, a new dispatch schedules a new worker.
            loop.dispatch(() -> ran.add("again"));
            handed.remove(0).run();
            assertEquals("again", ran.get(20));
        } finally {
            thread.setUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void sequentialExecutorRunsTasksInOrderAndLogsFailures() {
        SequentialExecutor executor = new SequentialExecutor(handed::add);
        List<LogRecord> logged = new ArrayList<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        SequentialExecutor.LOGGER.addHandler(handler);
        // The first task records the worker's toString while it runs, showing the running task
        // inside it.
        Runnable first = () -> ran.add(handed.get(0).toString());
        executor.execute(first);
        executor.execute(() -> { throw new IllegalStateException("boom"); });
        executor.execute(() -> ran.add("last"));
        // Three queued tasks share one scheduled worker, and state reads 3 until that worker
        // drains the queue.
        assertEquals(3, executor.state);
        assertEquals(1, handed.size());
        handed.get(0).run();
        SequentialExecutor.LOGGER.removeHandler(handler);
        // The throwing task is logged at SEVERE and does not stop "last" from running.
        assertEquals(List.of("SequentialExecutorWorker{running=" + first + "}", "last"), ran);
        assertEquals(Level.SEVERE, logged.get(0).getLevel());
        // After draining, state is back at 1 and the worker reports IDLE.
        assertEquals(1, executor.state);
        assertEquals("SequentialExecutorWorker{state=IDLE}", handed.get(0).toString());
    }

    @Test
    public void failureTaskThrowsItsMessageAndCause() {
        Exception cause = new IOException("x");
        // Kind 21 takes the cause and the message and throws a RuntimeException that carries both.
        RuntimeException thrown = assertThrows(RuntimeException.class, new RunnableTask(21, cause, "failed")::run);
        assertEquals("failed", thrown.getMessage());
        assertSame(cause, thrown.getCause());
    }
}
