package com.google.android.gms.internal.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's internal flag table, as app.ads.appopen reads it. The
 * flags keep their defaults here.
 */
public final class Gf {
    /** Whether app-open ads load on the SDK's background executor: off. */
    public static final Gf bb = new Gf(Boolean.FALSE);

    public final Object defaultValue;

    private Gf(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** Readies the flag table for the app; there are no remote flag values to fetch here. */
    public static void a(Context context) {
    }
}
