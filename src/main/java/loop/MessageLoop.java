package loop;

import app.dispatch.RunnableTask;

import scheduling.TaskScheduler;

import java.util.ArrayDeque;

/**
 * Runs dispatched Runnables in order, through one worker at a time on its scheduler.
 */
public class MessageLoop {
    public final TaskScheduler scheduler;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private boolean workerRunning;

    public MessageLoop(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void dispatch(Runnable runnable) {
        synchronized (queue) {
            queue.add(runnable);
            // A worker already runs and will take this task, so another is not started and order
            // holds.
            if (workerRunning) {
                return;
            }
            workerRunning = true;
        }
        // The first task is taken now and handed to the worker with the loop.
        scheduler.dispatch(this, new RunnableTask(4, this, nextTask()));
    }

    /** The next queued Runnable, or null, and then no worker counts as running. */
    public Runnable nextTask() {
        synchronized (queue) {
            Runnable next = queue.poll();
            if (next == null) {
                // Cleared under the same lock as add, so a later dispatch starts a new worker.
                workerRunning = false;
            }
            return next;
        }
    }
}
