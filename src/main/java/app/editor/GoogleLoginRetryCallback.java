/*
 * Forwards a successful result, together with the stored activity, to the static
 * GoogleLoginActivity.dispatchLoginCheck and does nothing else itself.
 */
package app.editor;

import app.callback.Callback;
import com.galdevik.exceler.GoogleLoginActivity;

public final class GoogleLoginRetryCallback implements Callback {
    public final GoogleLoginActivity activity;
    public GoogleLoginRetryCallback(GoogleLoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onSuccess(Object o) {
        GoogleLoginActivity.dispatchLoginCheck(activity, o);
    }
}
