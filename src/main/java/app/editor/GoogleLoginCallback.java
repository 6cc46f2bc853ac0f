/*
 * Forwards a successful result, together with the stored activity, to the static
 * GoogleLoginActivity.dispatchRefresh and does nothing else itself.
 */
package app.editor;

import app.callback.Callback;
import com.galdevik.exceler.GoogleLoginActivity;

public final class GoogleLoginCallback implements Callback {
    public final GoogleLoginActivity activity;
    public GoogleLoginCallback(GoogleLoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onSuccess(Object o) {
        GoogleLoginActivity.dispatchRefresh(activity, o);
    }
}
