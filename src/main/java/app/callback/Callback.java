/*
 * Only onSuccess is abstract, so a lambda can implement this. The defaults send results into
 * onSuccess and pass errors through CallbackDefaults, which stops the two error methods from
 * calling each other forever.
 */
package app.callback;

/**
 * A one-shot result. Implementers write onSuccess, or a lambda; a result sent through onResult
 * reaches it too. An error sent through onError or onFailure reaches whichever of the two the
 * implementer wrote.
 */
public interface Callback<T> {
    void onSuccess(T result);

    default void onResult(T result) {
        onSuccess(result);
    }

    default void onError(Object error) {
        CallbackDefaults.onError(this, error);
    }

    default void onFailure(Object error) {
        CallbackDefaults.onFailure(this, error);
    }
}
