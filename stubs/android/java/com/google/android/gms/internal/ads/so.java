package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK's internal error reporter: logs what it is given.
 */
public final class so {
    private so() {
    }

    public static so c(Context context) {
        return new so();
    }

    public void a(Throwable error, String where) {
        Log.e("Ads", where, error);
    }
}
