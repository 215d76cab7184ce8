package com.google.android.gms.internal.ads;

import java.util.ArrayDeque;
import java.util.Deque;

/** A pool of entries. */
public class Sp {
    /**
     * Double-ended, so entries can be taken from either end.
     */
    public final Deque<nu> a = new ArrayDeque<>();
}
