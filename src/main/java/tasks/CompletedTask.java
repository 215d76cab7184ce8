/*
 * A task that completes once, through setResult, setException or cancel. Listeners wait in a
 * ListenerQueue and are handed the task when it completes, or at once if they are added
 * afterwards. Both completion and every add call notifyListeners, which flushes only once the task
 * is complete, so no listener is missed whichever happens first. State is read and written under
 * lock, and canceled is also volatile so TaskContinuation can read it without the lock.
 */
package tasks;

import java.util.concurrent.CancellationException;

public class CompletedTask extends Task {
    public final ListenerQueue listeners = new ListenerQueue();
    public volatile boolean canceled;
    private final Object lock = new Object();
    private boolean complete;
    private Object result;
    private Exception exception;

    @Override
    public Object getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            // The order matters: an incomplete task throws first, then a canceled one, then a
            // stored failure wrapped in ExecutionException.
            if (canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            if (exception != null) {
                throw new ExecutionException(exception);
            }
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task addSuccessListener(Executor executor, SuccessListener listener) {
        // The listener becomes a kind-9 TaskContinuation, which goes to the executor only when the
        // task neither failed nor was canceled.
        listeners.enqueue(new TaskContinuation(executor, listener));
        notifyListeners();
        return this;
    }

    @Override
    public Task addFailureListener(Executor executor, FailureListener listener) {
        listeners.enqueue(new TaskContinuation(executor, listener));
        notifyListeners();
        return this;
    }

    public void setResult(Object value) {
        complete(value, null, false);
    }

    public void setException(Exception failure) {
        complete(null, failure, false);
    }

    public void cancel() {
        complete(null, null, true);
    }

    private void complete(Object value, Exception failure, boolean cancel) {
        synchronized (lock) {
            // A second completion of any kind throws IllegalStateException and leaves the first
            // outcome in place.
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = failure;
            canceled = cancel;
        }
        // Runs after the lock is released, so listeners are handed the task while the lock is not
        // held.
        notifyListeners();
    }

    /**
     * Hands a complete task to each queued listener; does nothing while it is not complete.
     */
    public void notifyListeners() {
        synchronized (lock) {
            if (!complete) {
                return;
            }
        }
        listeners.flush(this);
    }
}
