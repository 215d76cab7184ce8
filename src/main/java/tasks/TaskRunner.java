package tasks;

import app.dispatch.RunnableTask;

/**
 * A continuation queued on a source task: when the source completes, kind 5 (the continuation's
 * value) or kind 6 (the task it returns) runs on the executor and completes result.
 */
public class TaskRunner implements ResultListener, SuccessListener, FailureListener, CancelListener {
    public final Continuation continuation;
    /**
     * Completed only through the three callbacks below, each passing the outcome straight through.
     */
    public final CompletedTask result = new CompletedTask();
    private final int kind;
    private final Executor executor;

    public TaskRunner(int kind, Executor executor, Continuation continuation) {
        this.kind = kind;
        this.executor = executor;
        this.continuation = continuation;
    }

    @Override
    public void onComplete(Task source) {
        // Hands the work to the executor so the executor picks the thread; the inline executor
        // runs it before this returns.
        executor.execute(new RunnableTask(kind, this, source));
    }

    @Override
    public void onSuccess(Object value) {
        result.setResult(value);
    }

    @Override
    public void onFailure(Exception exception) {
        result.setException(exception);
    }

    @Override
    public void onCanceled() {
        result.cancel();
    }
}
