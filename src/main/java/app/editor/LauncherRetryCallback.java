/*
 * Forwards a successful result, together with the stored activity, to the static
 * LauncherActivity.dispatchAdResult and does nothing else itself.
 */
package app.editor;

import app.callback.Callback;
import com.galdevik.exceler.LauncherActivity;

public final class LauncherRetryCallback implements Callback {
    public final LauncherActivity activity;
    public LauncherRetryCallback(LauncherActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onSuccess(Object o) {
        LauncherActivity.dispatchAdResult(activity, o);
    }
}
