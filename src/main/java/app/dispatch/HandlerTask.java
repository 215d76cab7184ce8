package app.dispatch;

import compat.ActivityHost;

/**
 * Sets the host activity's requested orientation when its Handler runs it.
 */
public final class HandlerTask implements Runnable {
    private final ActivityHost host;
    private final int orientation;

    public HandlerTask(ActivityHost host, int orientation) {
        this.host = host;
        this.orientation = orientation;
    }

    @Override
    public void run() {
        // The orientation is an ActivityInfo screen-orientation constant, passed through
        // unchanged.
        host.activity.setRequestedOrientation(orientation);
    }
}
