package util;

import android.util.Log;

public final class ErrorLog {
    private ErrorLog() {
    }

    /** Logs the failure handed to a failure listener. */
    public static void record(Exception exception) {
        // Tests read failures back through this tag.
        Log.w("ErrorLog", "Task failed", exception);
    }
}
