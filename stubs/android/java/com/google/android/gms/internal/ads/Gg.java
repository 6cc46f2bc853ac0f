package com.google.android.gms.internal.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's internal switches, as app.ads.appopen reads them.
 */
public final class Gg {
    /** Whether full-screen ads may load off the main thread at all: off. */
    public static final Gg d = new Gg(Boolean.FALSE);

    private final Object value;

    private Gg(Object value) {
        this.value = value;
    }

    public Object e() {
        return value;
    }
}
