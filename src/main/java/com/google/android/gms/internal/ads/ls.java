package com.google.android.gms.internal.ads;

public final class ls {
    private ls() {
    }

    /** Makes the pool entry of an item. */
    public static nu H0(ok a) {
        // Always makes a new entry, even for the same item.
        return new nu(a);
    }
}
