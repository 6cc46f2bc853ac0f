package com.google.ads.mediation.admob;

/**
 * Stand-in for the Google Mobile Ads SDK's AdMobAdapter: the key under which AdMob's own request
 * extras are added.
 */
public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
