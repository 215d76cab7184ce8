/*
 * Carries an Android Handler that a dispatched task can post work to.
 */
package web;

import android.os.Handler;

public class HandlerHost {
    public final Handler handler;

    public HandlerHost(Handler handler) {
        this.handler = handler;
    }
}
