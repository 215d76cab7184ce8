/*
 * Ad manager form of LoadRequest, passing the AdLoader straight to the base class.
 */
package admanager;

import admob.LoadRequest;

import ads.AdLoader;

public class AdManagerRequest extends LoadRequest {
    public AdManagerRequest(AdLoader request) {
        super(request);
    }
}
