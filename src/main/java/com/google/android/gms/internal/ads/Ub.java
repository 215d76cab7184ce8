package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

/** A context's exception reporter. */
public final class Ub {
    private final String a;

    private Ub(String a) {
        this.a = a;
    }

    public static Ub g(Context b) {
        return new Ub(b.getPackageName());
    }

    /** Logs where the throwable happened, with it. */
    public void d(String b, Throwable c) {
        // Logged under the "Ads" tag with the package name given to g.
        Log.e("Ads", b + " failed in " + a, c);
    }
}
