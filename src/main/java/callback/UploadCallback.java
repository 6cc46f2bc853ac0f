/*
 * Only onError must be implemented. The other methods do nothing by default, except that onSuccess
 * forwards its URL to onComplete.
 */
package callback;

/**
 * Progress and outcome of an upload. The uploaded file's URL sent through onSuccess reaches
 * onComplete when the implementer wrote that instead.
 */
public interface UploadCallback {
    default void onProgress(float progress) {
    }

    default void onSuccess(String url) {
        onComplete(url);
    }

    default void onComplete(String url) {
    }

    void onError(Object error);
}
