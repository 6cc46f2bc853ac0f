/*
 * Every method has a default, so implementers override only what they need. onResult reaches
 * onConfirm(T) through CallbackDefaults. The no-argument onConfirm and onCancel do nothing unless
 * overridden.
 */
package app.callback;

/**
 * The answer of a dialog: confirmed, cancelled, or a value entered. A value sent through onResult
 * reaches onConfirm(value) when the implementer wrote that instead.
 */
public interface ResultCallback<T> {
    default void onResult(T result) {
        CallbackDefaults.onResult(this, result);
    }

    default void onConfirm(T result) {
    }

    default void onConfirm() {
    }

    default void onCancel() {
    }

    default void onError(Object error) {
        CallbackDefaults.onError(this, error);
    }
}
