/*
 * Results pass through unchanged and every failure becomes convertFailed. DocumentConverter uses
 * it for typed conversions resumed after the password prompt.
 */
package app.ocr.bridge;

import app.callback.Callback;
import app.res.AppError;
import app.res.Strings;

class ForwardingCallback implements Callback<String> {
    final Callback<String> callback;

    ForwardingCallback(Callback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String data) {
        callback.onSuccess(data);
    }

    @Override
    public void onFailure(Object data) {
        // report a generic conversion error instead of the original one
        callback.onFailure(AppError.of(Strings.convertFailed));
    }
}
