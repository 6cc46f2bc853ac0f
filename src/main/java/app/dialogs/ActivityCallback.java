package app.dialogs;

import android.app.Activity;

import app.callback.Callback;
import app.callback.CallbackDefaults;

/**
 * Passes a successful result to PhoneLoginFragment.sendSmsCode with the stored owner, key and
 * activity; failures go to the shared default handler.
 */
public final class ActivityCallback implements Callback {
    public final PhoneLoginFragment owner;
    public final String key;
    public final Activity activity;

    public ActivityCallback(PhoneLoginFragment owner, String key, Activity activity) {
        this.owner = owner;
        this.key = key;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        PhoneLoginFragment.sendSmsCode(this.owner, this.key, this.activity, result);
    }

    @Override
    public void onFailure(Object error) {
        CallbackDefaults.handleFailure(this, error);
    }
}
