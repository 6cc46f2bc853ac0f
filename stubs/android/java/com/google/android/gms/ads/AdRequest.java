package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest: one ad request with the network extras the
 * app adds to it.
 */
public class AdRequest {
    private final Bundle extras;

    AdRequest(Bundle extras) {
        this.extras = extras;
    }

    /**
     * The request's data as an ad loader receives it: each network's extras under its adapter's
     * class name.
     */
    public Bundle a() {
        return extras;
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.putBundle(adapterClass.getName(), networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new Bundle(extras));
        }
    }
}
