package app.documents;

import app.callback.Callback;

/**
 * Holds no fragment; passes the result uncast to HomeFragment.onConverted.
 */
public final class RawDataListener implements Callback {
    @Override
    public final void onSuccess(Object result) {
        HomeFragment.onConverted(result);
    }
}
