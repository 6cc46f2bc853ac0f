/*
 * On success, logs the source URL and the local path returned by the cache through
 * RemoteConfig.logPreload; onError uses Callback's default.
 */
package app.core;

import app.callback.Callback;

// 预加载完成后打印日志
public final class StringCallback implements Callback {
    public final String url;

    public StringCallback(String url) {
        this.url = url;
    }

    @Override
    public final void onSuccess(Object result) {
        RemoteConfig.logPreload(url, (String) result);
    }

    @Override
    public void onError(Object error) {
        Callback.super.onError(error);
    }
}
