/*
 * Owns one Sp pool, whose deque of nu entries starts empty.
 */
package pooling;

import com.google.android.gms.internal.ads.Sp;

public class PoolManager {
    public final Sp pool = new Sp();
}
