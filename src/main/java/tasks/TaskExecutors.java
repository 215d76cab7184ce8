package tasks;

/**
 * Commands run inline, so listeners finish before execute returns.
 */
public final class TaskExecutors {
    /** Runs each command at once on the calling thread. */
    public static final Executor executor = Runnable::run;

    private TaskExecutors() {
    }
}
