/*
 * Reports a fixed "not blocked" answer; isBlocked has no state and takes no input.
 */
package app.model;

/**
 * Says whether ads and the features behind AppStateHelper.isAllowed are blocked. Nothing in the
 * app reports a block, so they stay allowed.
 */
public class NetworkGuard {

    public static boolean isBlocked() {
        return false;
    }
}
