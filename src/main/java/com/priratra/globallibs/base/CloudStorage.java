package com.priratra.globallibs.base;

import app.callback.Callback;

/**
 * Storage credential access. Requests answer asynchronously with a string through the callback,
 * while getToken answers synchronously.
 */
public interface CloudStorage {
    void requestSts(Callback<String> callback);
    void uploadFile(Callback<String> callback);
    void refreshToken(Callback<String> callback);
    void clearToken();
    String getToken();
    String getName();
}
