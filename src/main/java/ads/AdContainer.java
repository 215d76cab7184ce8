/*
 * Holds one FrameLayout, fixed at construction.
 */
package ads;

import android.widget.FrameLayout;

public class AdContainer {
    public final FrameLayout layout;

    public AdContainer(FrameLayout layout) {
        this.layout = layout;
    }
}
