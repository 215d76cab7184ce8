package handlers;

public final class ThrowableHandler {
    public static final ThrowableHandler INSTANCE = new ThrowableHandler();

    /** Reports the throwable to the current thread's uncaught-exception handler. */
    public void handle(Throwable throwable) {
        Thread thread = Thread.currentThread();
        // Without a handler set on the thread, its ThreadGroup handles it.
        thread.getUncaughtExceptionHandler().uncaughtException(thread, throwable);
    }
}
