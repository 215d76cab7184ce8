package ads;

import android.content.Context;

/**
 * What the ad service is asked for: the app's package name and the ad unit id.
 */
public class AdRequest {
    public final String packageName;
    public final String adUnitId;

    public AdRequest(String packageName, String adUnitId) {
        this.packageName = packageName;
        this.adUnitId = adUnitId;
    }

    /**
     * The package name comes from the context, so each request names the app it was built in.
     */
    public static AdRequest from(Context context, AdLoader loader) {
        return new AdRequest(context.getPackageName(), loader.adUnitId);
    }
}
