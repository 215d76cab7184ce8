/*
 * Hands a MessageLoop's worker straight to the executor; MessageLoop calls dispatch only when no
 * worker is running, which keeps workers to one at a time.
 */
package scheduling;

import loop.MessageLoop;

import java.util.concurrent.Executor;

public class TaskScheduler {
    private final Executor executor;

    public TaskScheduler(Executor executor) {
        this.executor = executor;
    }

    public void dispatch(MessageLoop loop, Runnable worker) {
        executor.execute(worker);
    }
}
