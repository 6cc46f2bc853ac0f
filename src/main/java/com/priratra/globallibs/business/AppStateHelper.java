/*
 * Provides a lazily created singleton with an empty reset hook, plus a static check that is true
 * while NetworkGuard reports no block.
 */
package com.priratra.globallibs.business;

import app.model.NetworkGuard;

public class AppStateHelper {

    private static AppStateHelper instance;

    public static boolean isAllowed() {
        return !NetworkGuard.isBlocked();
    }

    public static AppStateHelper getInstance() {
        if (instance == null) {
            instance = new AppStateHelper();
        }
        return instance;
    }

    public void reset() {

    }
}
