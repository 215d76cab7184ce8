package tasks;

/**
 * The result of work that completes once: with a value, a failure or a cancel.
 */
public abstract class Task {
    /**
     * Throws ExecutionException wrapping the failure, CancellationException when canceled and
     * IllegalStateException when not yet complete.
     */
    public abstract Object getResult();

    /**
     * Never throws, unlike getResult; null while incomplete, canceled or successful.
     */
    public abstract Exception getException();

    public abstract Task addSuccessListener(Executor executor, SuccessListener listener);

    public abstract Task addFailureListener(Executor executor, FailureListener listener);
}
