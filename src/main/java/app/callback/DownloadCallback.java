/*
 * Adds onFail as a third error method. onFailure forwards to onFail. The default onFail hands the
 * error on through CallbackDefaults, which stops once the hand-on would loop.
 */
package app.callback;

/**
 * The answer of a request or download. An error sent through onError, onFailure or onFail reaches
 * whichever of them the implementer wrote.
 */
public interface DownloadCallback<T> extends Callback<T> {
    @Override
    default void onFailure(Object error) {
        onFail(error);
    }

    default void onFail(Object error) {
        CallbackDefaults.onFailure(this, error);
    }
}
