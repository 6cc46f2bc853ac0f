/*
 * Passes an oaid, for the action type fixed at construction, to ServerApi.callUploadDefault, which
 * reports it with an empty type; errors go to Callback's default onError.
 */
package com.priratra.globallibs.business;

import app.callback.Callback;

public final class DefaultBehaviourCallback implements Callback<String> {
    public final ServerApi api;
    public final int actionType;

    public DefaultBehaviourCallback(ServerApi api, int actionType) {
        this.api = api;
        this.actionType = actionType;
    }

    @Override
    public void onSuccess(String oaid) {
        ServerApi.callUploadDefault(api, actionType, oaid);
    }

    @Override
    public void onError(Object e) {
        Callback.super.onError(e);
    }
}
