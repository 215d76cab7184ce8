package web;

/**
 * The flag is static; tests reset it to null to probe again.
 */
public final class WebViewSupport {
    /** Whether evaluateJavascript works, probed once for all WebViews; null until then. */
    public static Boolean evaluateJavascriptSupported;

    private WebViewSupport() {
    }
}
