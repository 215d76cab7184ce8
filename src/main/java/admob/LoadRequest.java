/*
 * Wraps one AdLoader; toRequest returns that same instance, not a copy.
 */
package admob;

import ads.AdLoader;

public class LoadRequest {
    public final AdLoader request;

    public LoadRequest(AdLoader request) {
        this.request = request;
    }

    public AdLoader toRequest() {
        return request;
    }
}
