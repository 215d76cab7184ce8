package ads;

/**
 * A request's data: the ad unit id the caller gives.
 */
public class AdLoader {
    /**
     * May be null; AdLoaderTask.loadAd rejects a request with none.
     */
    public final String adUnitId;

    public AdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
