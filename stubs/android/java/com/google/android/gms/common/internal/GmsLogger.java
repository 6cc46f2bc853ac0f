package com.google.android.gms.common.internal;

/**
 * Stand-in for Play services' logger, as app.log.TaggedLogger makes one: it keeps its log tag.
 */
public final class GmsLogger {
    private final String tag;

    public GmsLogger(String tag) {
        this.tag = tag;
    }
}
