package tasks;

/**
 * Carries a task's failure as its cause.
 */
public class ExecutionException extends RuntimeException {
    /**
     * Unchecked, so getResult can throw it without a throws clause.
     */
    public ExecutionException(Throwable cause) {
        super(cause);
    }
}
