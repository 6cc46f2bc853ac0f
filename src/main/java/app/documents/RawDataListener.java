package app.documents;

import app.callback.Callback;

/**
 * Holds no fragment; passes the result uncast to HomeFragment.onCloseRequest.
 */
public final class RawDataListener implements Callback {
    @Override
    public final void onSuccess(Object obj) {
        HomeFragment.onCloseRequest(obj);
    }
}
