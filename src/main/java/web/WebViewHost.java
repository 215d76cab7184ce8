/*
 * Plain WebView subclass, built from a Context, with nothing added.
 */
package web;

import android.content.Context;
import android.webkit.WebView;

public class WebViewHost extends WebView {
    public WebViewHost(Context context) {
        super(context);
    }
}
