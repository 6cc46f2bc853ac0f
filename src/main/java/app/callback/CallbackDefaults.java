/*
 * Keeps, per thread, the names of the error methods currently running for each callback object.
 * handOn marks the caller's method, calls the other one only if it is not already running, then
 * unmarks it. Example: with neither method overridden, onError marks itself and calls onFailure.
 * onFailure sees onError running and returns, so the error ends there instead of recursing without
 * end.
 */
package app.callback;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The default bodies of the callback methods, for implementers that call them from an override.
 * A default error method hands the error on to the other error method of the same callback, unless
 * that one is already running for it, so the error reaches the method the implementer wrote.
 */
public final class CallbackDefaults {
    /**
     * Keyed by identity, so callbacks whose equals says they match still get separate entries. Per
     * thread, so a hand-on running on one thread does not block another thread.
     */
    private static final ThreadLocal<Map<Object, Set<String>>> running = ThreadLocal.withInitial(IdentityHashMap::new);

    public static void onError(Callback callback, Object error) {
        handOn(callback, "onError", "onFailure", () -> callback.onFailure(error));
    }

    public static void onFailure(Callback callback, Object error) {
        handOn(callback, "onFailure", "onError", () -> callback.onError(error));
    }

    public static void handleError(Callback callback, Object error) {
        onError(callback, error);
    }

    public static void handleFailure(Callback callback, Object error) {
        onFailure(callback, error);
    }

    public static void onResult(ResultCallback callback, Object result) {
        callback.onConfirm(result);
    }

    public static void onError(ResultCallback callback, Object error) {
    }

    private static void handOn(Object callback, String from, String to, Runnable call) {
        Set<String> names = running.get().computeIfAbsent(callback, key -> new HashSet<>());
        // False when the same method is re-entered for this callback. Only the outermost call then
        // removes the name.
        boolean added = names.add(from);
        try {
            if (!names.contains(to)) {
                call.run();
            }
        } finally {
            if (added) {
                names.remove(from);
            }
            // Drops the callback's entry once nothing runs for it, so the thread does not keep
            // finished callbacks in its map.
            if (names.isEmpty()) {
                running.get().remove(callback);
            }
        }
    }
}
