package tasks;

/**
 * Completes the task that its caller reads.
 */
public class TaskCompletionSource {
    public final CompletedTask task = new CompletedTask();

    public void setResult(Object value) {
        // Throws IllegalStateException if the task was already completed.
        task.setResult(value);
    }

    public void setException(Exception failure) {
        task.setException(failure);
    }
}
