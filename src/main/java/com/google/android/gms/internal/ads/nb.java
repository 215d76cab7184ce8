package com.google.android.gms.internal.ads;

import android.util.Log;

/** Logs the ad library's messages. */
public final class nb {
    /**
     * Every message goes under one tag, so filter logs on "Ads".
     */
    private static final String a = "Ads";

    private nb() {
    }

    /** Logs an error. */
    public static void m(String b, Throwable c) {
        Log.e(a, b, c);
    }

    /** Logs a warning. */
    public static void p(String b, Throwable c) {
        Log.w(a, b, c);
    }
}
