/*
 * Adapts a download result: the result is cast to String and handed to the wrapped callback
 * through RemoteConfig.deliverText. onError uses Callback's default and does not reach the wrapped
 * callback.
 */
package app.core;

import app.callback.Callback;

// 把下载结果直接回调
public final class ForwardStringCallback implements Callback {
    public final Callback callback;

    public ForwardStringCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        RemoteConfig.deliverText(callback, (String) result);
    }

    @Override
    public void onError(Object error) {
        Callback.super.onError(error);
    }
}
