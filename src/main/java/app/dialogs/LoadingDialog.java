/*
 * Keeps at most one non-cancelable loading dialog in the static instance. show creates it only
 * when none exists and the activity is alive; dismissal is posted to the main thread and clears
 * instance, so a later show can make a new one.
 */
package app.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.core.AppHelper;
import app.core.LayoutRes;
import app.core.StringRes;

import com.priratra.globallibs.base.BaseDialogFragment;
import com.priratra.globallibs.ui.UiUtils;

public class LoadingDialog extends BaseDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(BaseDialogFragment.STYLE_NO_TITLE, StringRes.k);

        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.q, null);
    }

    static LoadingDialog instance;

    public static void postDismiss(FragmentActivity activity) {
        // The dismissal always runs later on the main thread, so instance stays set until the
        // posted task runs.
        new Handler(Looper.getMainLooper()).post(LoadingDialog::dismissInstance);
    }

    public static void dismissLoading() {
        postDismiss(null);
    }

    private static void dismissInstance() {
        if (instance == null) return;
        instance.dismissSelf();
        instance = null;
    }

    public static void show(FragmentActivity activity) {
        if (instance != null) return;
        if (UiUtils.isActivityGone(activity)) return;
        instance = new LoadingDialog();
        instance.showIfNotShowing(activity);
    }

    public static void showWithTimeout(FragmentActivity activity, int delayMillis) {
        show(activity);
        // Zero or negative delayMillis means no automatic dismissal.
        if (delayMillis <= 0) return;
        // Captures whichever dialog instance holds right after show, which is the older one if
        // show returned early.
        LoadingDialog shown = instance;
        // Example: show A with 3000 ms, dismiss at 1000 ms, then show B; at 3000 ms instance is B,
        // not A, so B stays.
        AppHelper.runOnActivityDelayed(activity, delayMillis, () -> onTimeout(shown));
    }

    /** Ends only the dialog that its own show made, not a newer one. */
    private static void onTimeout(LoadingDialog shown) {
        if (instance == shown) dismissLoading();
    }
}
