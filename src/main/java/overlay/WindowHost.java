/*
 * Holds one Activity, fixed at construction.
 */
package overlay;

import android.app.Activity;

public class WindowHost {
    public final Activity activity;

    public WindowHost(Activity activity) {
        this.activity = activity;
    }
}
