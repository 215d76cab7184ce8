/*
 * Ad manager form of AdViewHost; the base class builds its AdLoaderTask from the context and
 * service.
 */
package admanager;

import admob.AdService;
import admob.AdViewHost;

import android.content.Context;

public class AdManagerView extends AdViewHost {
    public AdManagerView(Context context, AdService service) {
        super(context, service);
    }
}
