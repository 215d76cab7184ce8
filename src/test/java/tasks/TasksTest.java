/*
 * Tests for the task library: CompletedTask results and listeners, TaskRunner continuations of
 * kinds 5 and 6, TaskContinuation, and kind 11 of RunnableTask, which runs a Callable into a task.
 * Each listener uses TaskExecutors.executor, which runs commands on the calling thread, so every
 * effect can be checked right after the call that causes it. The queue helper puts a
 * ResultListener straight on a task's listener queue, so one added before completion fires when
 * the task later completes.
 */
package tasks;

import static org.junit.Assert.*;

import app.dispatch.RunnableTask;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    private final Executor now = TaskExecutors.executor;

    private static CompletedTask done(Object value) {
        CompletedTask task = new CompletedTask();
        task.setResult(value);
        return task;
    }

    /**
     * Enqueues and notifies at once: an already complete task fires the listener now, and a
     * pending one fires it when it completes later.
     */
    private static CompletedTask queue(CompletedTask source, ResultListener listener) {
        source.listeners.enqueue(listener);
        source.notifyListeners();
        return source;
    }

    @Test
    public void continuationGetsItsSourceAndCompletesTheResult() {
        CompletedTask value = done("v");
        TaskRunner runner = new TaskRunner(5, now, source -> value);
        queue(done("in"), runner);
        // Kind 5 completes the result with the continuation's return value itself, here the
        // CompletedTask named value, not that task's result.
        assertSame(value, runner.result.getResult());

        TaskRunner failing = new TaskRunner(5, now, source -> done(((Task) source).getResult()));
        CompletedTask failed = new CompletedTask();
        queue(failed, failing).setException(new IOException("x"));
        // When the source fails, the result fails with that same IOException.
        assertTrue(failing.result.getException() instanceof IOException);

        List<Object> calls = new ArrayList<>();
        TaskRunner canceled = new TaskRunner(5, now, source -> done(calls.add(source)));
        queue(new CompletedTask(), canceled).cancel();
        assertTrue(canceled.result.canceled);
        // A canceled source cancels the result without running the continuation, since calls stays
        // empty.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void continuationTaskEndsTheResult() {
        CompletedTask next = new CompletedTask();
        TaskRunner runner = new TaskRunner(6, now, source -> next);
        queue(done("in"), runner);
        // Kind 6 waits on the returned task: while next is pending the result is incomplete and
        // getResult throws IllegalStateException; once next is set, its value becomes the result.
        assertThrows(IllegalStateException.class, runner.result::getResult);
        next.setResult("out");
        assertEquals("out", runner.result.getResult());

        CompletedTask canceled = new CompletedTask();
        TaskRunner cancel = new TaskRunner(6, now, source -> canceled);
        queue(done("in"), cancel);
        canceled.cancel();
        // Canceling the returned task reaches the result, whose getResult then throws
        // CancellationException.
        assertThrows(CancellationException.class, cancel.result::getResult);

        CompletedTask failed = new CompletedTask();
        TaskRunner failing = new TaskRunner(6, now, source -> failed);
        queue(done("in"), failing);
        failed.setException(new IOException("x"));
        assertTrue(failing.result.getException() instanceof IOException);

        TaskRunner nothing = new TaskRunner(6, now, source -> null);
        queue(done("in"), nothing);
        // A null returned by the continuation fails the result with the message "Continuation
        // returned null".
        assertEquals("Continuation returned null", nothing.result.getException().getMessage());
    }

    @Test
    public void continuationIsGivenTheSourceResult() {
        CompletedTask result = new CompletedTask();
        // TaskContinuation hands the source's value to the function, so 2 becomes 20 in result.
        queue(done(2), new TaskContinuation(now, input -> done((Integer) input * 10), result));
        assertEquals(20, result.getResult());

        CompletedTask failedResult = new CompletedTask();
        Exception failure = new IOException("x");
        // A failure or a cancel of the source goes straight to the given result.
        queue(new CompletedTask(), new TaskContinuation(now, input -> done(input), failedResult)).setException(failure);
        assertSame(failure, failedResult.getException());

        CompletedTask canceledResult = new CompletedTask();
        queue(new CompletedTask(), new TaskContinuation(now, input -> done(input), canceledResult)).cancel();
        assertTrue(canceledResult.canceled);
    }

    @Test
    public void listenersAreCalledOnCompletionAndWhenAddedAfter() {
        List<Object> calls = new ArrayList<>();
        CompletedTask task = new CompletedTask();
        task.addSuccessListener(now, calls::add);
        queue(task, calls::add);
        task.setResult("v");
        task.addSuccessListener(now, value -> calls.add("late " + value));
        task.addFailureListener(now, calls::add);
        // On setResult, the early success listener gets the value and the queued ResultListener
        // gets the task; a success listener added later fires at once, and the failure listener
        // never fires on a successful task.
        assertEquals(List.of("v", task, "late v"), calls);

        Exception failure = new IOException("x");
        CompletedTask failed = new CompletedTask();
        failed.setException(failure);
        failed.addFailureListener(now, calls::add);
        failed.addSuccessListener(now, calls::add);
        // On a failed task only the failure listener fires, which adds the fourth call.
        assertEquals(failure, calls.get(3));
        assertEquals(4, calls.size());
        // The failure is also logged under the ErrorLog tag, and getResult throws
        // ExecutionException.
        assertSame(failure, ShadowLog.getLogsForTag("ErrorLog").get(0).throwable);
        assertThrows(ExecutionException.class, failed::getResult);
    }

    @Test
    public void callableRunsIntoATask() {
        CompletedTask value = new CompletedTask();
        new RunnableTask(11, (java.util.concurrent.Callable<Object>) () -> "v", value).run();
        // Kind 11 calls the Callable and completes the task with its return value.
        assertEquals("v", value.getResult());

        CompletedTask failed = new CompletedTask();
        Exception failure = new IOException("x");
        new RunnableTask(11, (java.util.concurrent.Callable<Object>) () -> { throw failure; }, failed).run();
        // An Exception thrown by the Callable becomes the task's exception unchanged.
        assertSame(failure, failed.getException());

        CompletedTask error = new CompletedTask();
        Error thrown = new AssertionError("e");
        new RunnableTask(11, (java.util.concurrent.Callable<Object>) () -> { throw thrown; }, error).run();
        // An Error is not stored as it is: the task's exception wraps it as its cause.
        assertSame(thrown, error.getException().getCause());
    }
}
