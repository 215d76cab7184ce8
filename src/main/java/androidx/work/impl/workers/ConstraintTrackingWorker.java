package androidx.work.impl.workers;

import app.dispatch.RunnableTask;

import futures.Data;

/**
 * Runs a delegate's work and ends mFuture as the delegate's Data ends, or with the retry result
 * when the constraints became unmet meanwhile.
 */
public class ConstraintTrackingWorker {
    public final Object mLock = new Object();
    public volatile boolean mAreConstraintsUnmet;
    public final Data mFuture = new Data();

    /** Kind 0 runs when the delegate's Data ends. */
    public void trackDelegate(Data delegate) {
        // Kind 0 runs on success and on failure alike; the outcome is read from the delegate
        // itself.
        delegate.whenComplete((value, failure) -> new RunnableTask(0, this, delegate).run());
    }
}
