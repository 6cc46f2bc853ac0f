/*
 * Answers every identifier request at once with one cached value read from AppInfo.getUuid. The
 * three request methods and getOaid all share that cache, and clearOaid empties it.
 */
package backend;

import app.callback.Callback;
import app.core.AppInfo;

import com.priratra.globallibs.base.CloudStorage;

/**
 * Gives the advertising identifier that behaviour reports carry. No vendor identifier service
 * runs here, so every request answers the app's own install id (AppInfo.getUuid), which stays the
 * same until the app's data is cleared.
 */
public class AuthAdapter implements CloudStorage {
    /**
     * Null until the first getOaid, and null again after clearOaid.
     */
    private String oaid;

    @Override
    public void requestOaid(Callback<String> callback) {
        callback.onSuccess(getOaid());
    }

    @Override
    public void requestHuaweiOaid(Callback<String> callback) {
        callback.onSuccess(getOaid());
    }

    @Override
    public void requestHonorOaid(Callback<String> callback) {
        callback.onSuccess(getOaid());
    }

    @Override
    public void clearOaid() {
        // The next getOaid reads AppInfo.getUuid again instead of returning the old value.
        oaid = null;
    }

    @Override
    public String getOaid() {
        if (oaid == null) {
            oaid = AppInfo.getUuid();
        }
        return oaid;
    }

    @Override
    public String getName() {
        // A fixed label naming where the identifier comes from.
        return "uuid";
    }
}
