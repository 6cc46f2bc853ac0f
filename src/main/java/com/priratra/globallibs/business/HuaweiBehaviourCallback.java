/*
 * Passes an oaid, for the action type fixed at construction, to ServerApi.callUploadHuawei, which
 * reports it under type "huawei"; errors use Callback's default onError.
 */
package com.priratra.globallibs.business;

import app.callback.Callback;

public final class HuaweiBehaviourCallback implements Callback<String> {
    public final ServerApi api;
    public final int actionType;

    public HuaweiBehaviourCallback(ServerApi api, int actionType) {
        this.api = api;
        this.actionType = actionType;
    }

    @Override
    public void onSuccess(String oaid) {
        ServerApi.callUploadHuawei(api, actionType, oaid);
    }

    @Override
    public void onError(Object e) {
        Callback.super.onError(e);
    }
}
