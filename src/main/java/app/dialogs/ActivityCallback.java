package app.dialogs;

import android.app.Activity;

import app.callback.Callback;
import app.callback.CallbackDefaults;

/**
 * Passes a successful result to PhoneLoginFragment.sendSmsCode with the stored owner, phone and
 * activity; failures go to the shared default handler.
 */
public final class ActivityCallback implements Callback {
    public final PhoneLoginFragment owner;
    public final String phone;
    public final Activity activity;

    public ActivityCallback(PhoneLoginFragment owner, String phone, Activity activity) {
        this.owner = owner;
        this.phone = phone;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        PhoneLoginFragment.sendSmsCode(this.owner, this.phone, this.activity, result);
    }

    @Override
    public void onFailure(Object error) {
        CallbackDefaults.handleFailure(this, error);
    }
}
