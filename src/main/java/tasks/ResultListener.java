/*
 * Handed a completed task; ListenerQueue calls each queued listener once.
 */
package tasks;

public interface ResultListener {
    void onComplete(Task task);
}
