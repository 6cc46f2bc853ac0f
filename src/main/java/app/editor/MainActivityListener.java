/*
 * Forwards a Callback success to MainActivity.dispatchResult for the held activity and leaves
 * failures to CallbackDefaults.
 */
package app.editor;

import app.callback.Callback;
import app.callback.CallbackDefaults;

import com.galdevik.exceler.MainActivity;

public final class MainActivityListener implements Callback {
    public final MainActivity activity;

    public MainActivityListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onSuccess(Object obj) {
        // obj is passed on without a cast, so a value of any type reaches dispatchResult.
        MainActivity.dispatchResult(this.activity, obj);
    }

    @Override
    public void onFailure(Object obj) {
        CallbackDefaults.onFailure(this, obj);
    }
}
