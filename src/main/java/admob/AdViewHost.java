/*
 * A FrameLayout that builds its own AdLoaderTask delegate from the same context and ad service
 * when it is constructed.
 */
package admob;

import android.content.Context;
import android.widget.FrameLayout;

public class AdViewHost extends FrameLayout {
    public final AdLoaderTask delegate;

    public AdViewHost(Context context, AdService service) {
        super(context);
        delegate = new AdLoaderTask(context, service);
    }
}
