package concurrent;

import app.dispatch.RunnableTask;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Runs its tasks one at a time, in order, on a delegate executor.
 */
public class SequentialExecutor implements Executor {
    public static final Logger LOGGER = Logger.getLogger(SequentialExecutor.class.getName());
    /** The queued tasks, and the lock of state and runCount. */
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    /** 1 IDLE, 2 QUEUING, 3 QUEUED, 4 RUNNING. */
    public int state = 1;
    public long runCount;
    private final Executor delegate;
    private final RunnableTask worker = new RunnableTask(this);

    public SequentialExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable task) {
        long runs;
        synchronized (queue) {
            queue.add(task);
            // A worker is queued or running and will reach this task, so no second one is started.
            if (state == 3 || state == 4) {
                return;
            }
            // Noting runCount lets the check below tell whether the worker already ran.
            runs = runCount;
            state = 2;
        }
        // Outside the lock, since the delegate may run the worker at once on this thread.
        delegate.execute(worker);
        synchronized (queue) {
            // Moves to QUEUED only if the worker has not started; a running worker's state is
            // kept.
            if (runCount == runs && state == 2) {
                state = 3;
            }
        }
    }
}
