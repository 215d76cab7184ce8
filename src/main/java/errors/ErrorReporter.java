/*
 * Hands a throwable to the given ThrowableHandler and adds nothing of its own.
 */
package errors;

import handlers.ThrowableHandler;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void handle(Throwable throwable, ThrowableHandler handler) {
        handler.handle(throwable);
    }
}
