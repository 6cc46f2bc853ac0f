/*
 * Treats the download result as a file path. RemoteConfig.deliverDrawable decodes it into a
 * Drawable, and the wrapped callback receives it only if decoding succeeds.
 */
package app.core;

import app.callback.Callback;

// 把下载的文件转成Drawable后回调
public final class NestedDrawableCallback implements Callback {
    public final Callback callback;

    public NestedDrawableCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        RemoteConfig.deliverDrawable(callback, (String) result);
    }

    @Override
    public void onError(Object error) {
        Callback.super.onError(error);
    }
}
