package com.google.android.gms.internal.ads;

/** A pool entry holding its item. */
public class nu {
    /**
     * The item is fixed when the entry is made.
     */
    public final ok a;

    public nu(ok a) {
        this.a = a;
    }
}
