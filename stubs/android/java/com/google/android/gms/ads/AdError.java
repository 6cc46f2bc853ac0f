package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdError: why an ad did not load or show.
 */
public class AdError {
    private final String message;

    /**
     * The real AdError also carries an error code and a domain; this one keeps only the message.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
