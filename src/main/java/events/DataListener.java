package events;

import app.dispatch.RunnableTask;

import database.DatabaseReference;
import database.DatabaseSnapshot;

import tasks.TaskCompletionSource;

/**
 * Completes its task from a request's reply: a null error with a null result, else a failure.
 */
public class DataListener {
    public final TaskCompletionSource completion = new TaskCompletionSource();

    public void onComplete(DatabaseSnapshot error, DatabaseReference ref) {
        // Runs in place on the caller's thread, which QueryCallback makes the handler's thread.
        new RunnableTask(this, error, ref).run();
    }
}
