/*
 * The task package's own executor type, separate from java.util.concurrent.Executor.
 */
package tasks;

public interface Executor {
    void execute(Runnable command);
}
