/*
 * Checks that a request has an ad unit id, then runs a kind-12 RunnableTask with the request and
 * this task directly on the caller's thread.
 */
package admob;

import android.content.Context;

import app.dispatch.RunnableTask;

import ads.AdLoader;

/**
 * The ad views' delegate: loads a request through the ad service.
 */
public class AdLoaderTask {
    public final Context context;
    public final AdService loader;

    public AdLoaderTask(Context context, AdService loader) {
        this.context = context;
        this.loader = loader;
    }

    public void loadAd(AdLoader request) {
        // Only null is rejected, and it throws before any work starts; an empty id passes this
        // check.
        if (request.adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set before loadAd is called.");
        }
        new RunnableTask(12, request, this).run();
    }
}
