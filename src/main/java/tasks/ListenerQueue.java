package tasks;

import java.util.ArrayDeque;

/**
 * The listeners queued on a task; each is handed the task once.
 */
public class ListenerQueue {
    private final ArrayDeque<ResultListener> queue = new ArrayDeque<>();

    public synchronized void enqueue(ResultListener listener) {
        queue.add(listener);
    }

    public void flush(Task task) {
        while (true) {
            ResultListener listener;
            synchronized (this) {
                // Polled under the lock but run outside it, so a listener can enqueue more without
                // deadlock.
                listener = queue.poll();
            }
            if (listener == null) {
                return;
            }
            listener.onComplete(task);
        }
    }
}
