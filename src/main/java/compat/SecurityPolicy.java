/*
 * Records in a static field whether the given platform policy permits cleartext traffic; the field
 * stays false until inspect runs, and each call overwrites it.
 */
package compat;

import android.security.NetworkSecurityPolicy;

public final class SecurityPolicy {
    public static boolean cleartextTrafficPermitted;

    private SecurityPolicy() {
    }

    public static void inspect(NetworkSecurityPolicy policy) {
        cleartextTrafficPermitted = policy.isCleartextTrafficPermitted();
    }
}
