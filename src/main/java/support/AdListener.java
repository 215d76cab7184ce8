/*
 * Callback that accepts one AdRequest, which holds a package name and an ad unit id.
 */
package support;

import ads.AdRequest;

public interface AdListener {
    void accept(AdRequest request);
}
