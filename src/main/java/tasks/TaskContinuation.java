package tasks;

import app.dispatch.RunnableTask;

/**
 * A listener queued on a task: when the task completes it hands the run that its listener's type
 * asks for to its executor. With a Continuation it also completes the result task (kind 10).
 */
public class TaskContinuation implements ResultListener, SuccessListener, FailureListener, CancelListener {
    /**
     * Negative, so it cannot clash with kinds 7 to 10.
     */
    private static final int CANCEL = -1;
    /** The lock kinds 7 to 9 hold, or the Continuation of kind 10. */
    public final Object source;
    /** The listener, or the result task of kind 10. */
    public final Object listener;
    private final Executor executor;
    private final int kind;

    public TaskContinuation(Executor executor, ResultListener listener) {
        this(executor, 7, new Object(), listener);
    }

    public TaskContinuation(Executor executor, FailureListener listener) {
        this(executor, 8, new Object(), listener);
    }

    public TaskContinuation(Executor executor, SuccessListener listener) {
        this(executor, 9, new Object(), listener);
    }

    public TaskContinuation(Executor executor, CancelListener listener) {
        this(executor, CANCEL, new Object(), listener);
    }

    public TaskContinuation(Executor executor, Continuation continuation, CompletedTask result) {
        this(executor, 10, continuation, result);
    }

    private TaskContinuation(Executor executor, int kind, Object source, Object listener) {
        this.executor = executor;
        this.kind = kind;
        this.source = source;
        this.listener = listener;
    }

    @Override
    public void onComplete(Task task) {
        // Throws ClassCastException for a Task that is not a CompletedTask.
        boolean canceled = ((CompletedTask) task).canceled;
        boolean failed = task.getException() != null;
        // Kinds 7 and 10 run for every outcome, 8 only on failure, 9 only on success without
        // cancel.
        if (kind == 7 || kind == 10 || (kind == 8 && failed) || (kind == 9 && !failed && !canceled)) {
            executor.execute(new RunnableTask(kind, this, task));
        } else if (kind == CANCEL && canceled) {
            // Canceled tasks reach only CancelListeners; a kind that does not match runs nothing.
            executor.execute(((CancelListener) listener)::onCanceled);
        }
    }

    /**
     * These forward an outcome to the result task and cast listener to CompletedTask.
     */
    @Override
    public void onSuccess(Object result) {
        ((CompletedTask) listener).setResult(result);
    }

    @Override
    public void onFailure(Exception exception) {
        ((CompletedTask) listener).setException(exception);
    }

    @Override
    public void onCanceled() {
        ((CompletedTask) listener).cancel();
    }
}
