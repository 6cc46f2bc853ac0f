package com.priratra.globallibs.base;

import app.callback.Callback;

/**
 * The advertising ids (oaid) that behaviour reports carry: the default one, Huawei's and Honor's.
 * Requests answer asynchronously with a string through the callback, while getOaid answers
 * synchronously.
 */
public interface CloudStorage {
    void requestOaid(Callback<String> callback);
    void requestHuaweiOaid(Callback<String> callback);
    void requestHonorOaid(Callback<String> callback);
    void clearOaid();
    String getOaid();
    String getName();
}
