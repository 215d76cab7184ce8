package com.google.android.gms.internal.ads;

/** A pooled item. */
public class ok {
}
