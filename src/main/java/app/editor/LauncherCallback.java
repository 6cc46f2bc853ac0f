package app.editor;

import app.callback.Callback;
import com.galdevik.exceler.LauncherActivity;

/**
 * Forwards the result to LauncherActivity's login-ready handler for the stored activity.
 */
public final class LauncherCallback implements Callback {
    public final LauncherActivity activity;
    public LauncherCallback(LauncherActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onSuccess(Object o) {
        LauncherActivity.dispatchLoginReady(activity, o);
    }
}
