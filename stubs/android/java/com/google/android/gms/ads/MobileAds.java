package com.google.android.gms.ads;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Google Mobile Ads SDK's MobileAds: SDK start-up and request settings, and the
 * ad network the stand-in's loaders ask. There is no ad network to reach here, so start-up has
 * nothing to do, the settings are only kept, and no ad unit is filled unless a test gives it ads
 * (fillForTest).
 */
public class MobileAds {
    private static RequestConfiguration requestConfiguration;
    private static final Set<String> filledUnits = new HashSet<>();

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void initialize(Context context) {
    }

    /** Test hook: from now on every request for the ad unit is answered with an ad. */
    public static synchronized void fillForTest(String adUnitId) {
        filledUnits.add(adUnitId);
    }

    /** Whether a request for the ad unit gets an ad; the stand-in's loaders ask this. */
    public static synchronized boolean hasFill(String adUnitId) {
        return filledUnits.contains(adUnitId);
    }
}
