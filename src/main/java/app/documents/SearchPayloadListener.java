/*
 * Hands the held JSON payload and the result, cast to Boolean, to HomeFragment.openFileFromJson; a
 * non-Boolean result fails the cast.
 */
package app.documents;

import app.callback.Callback;

import org.json.JSONObject;

public final class SearchPayloadListener implements Callback {
    public final JSONObject payload;

    public SearchPayloadListener(JSONObject payload) {
        this.payload = payload;
    }

    @Override
    public final void onSuccess(Object result) {
        HomeFragment.openFileFromJson(this.payload, (Boolean) result);
    }
}
