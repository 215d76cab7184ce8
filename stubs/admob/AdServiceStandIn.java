package admob;

import ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad service: keeps every AdRequest it is given and serves no ad.
 */
public class AdServiceStandIn implements AdService {
    public final List<AdRequest> requests = new ArrayList<>();

    @Override
    public void loadAd(AdRequest request) {
        requests.add(request);
    }
}
