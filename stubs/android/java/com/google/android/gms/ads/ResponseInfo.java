package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's ResponseInfo: what the ad server said about a loaded
 * ad. The stand-in's ad network says nothing more, so none is ever made.
 */
public final class ResponseInfo {
    private ResponseInfo() {
    }
}
