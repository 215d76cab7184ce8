package admob;

import ads.AdRequest;

import android.os.RemoteException;

/**
 * The ad service that requests are loaded through.
 */
public interface AdService {
    /**
     * Callers must handle RemoteException from the remote service call.
     */
    void loadAd(AdRequest request) throws RemoteException;
}
