/*
 * Holds the Activity that HandlerTask sets the requested orientation on.
 */
package compat;

import android.app.Activity;

public class ActivityHost {
    public final Activity activity;

    public ActivityHost(Activity activity) {
        this.activity = activity;
    }
}
