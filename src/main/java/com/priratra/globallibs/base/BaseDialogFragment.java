/*
 * Adds to DialogFragment showing and dismissing that tolerate a gone activity or saved state, plus
 * a back-key hook and listener cleanup. Every show path posts to the main thread and ends in
 * showFragment, which checks the activity and the fragment. On the UI thread it then replaces any
 * fragment under this instance's tag and commits. onDestroyView unregisters the listeners held in
 * pendingListeners, and subclasses override shouldInterceptBack to keep the dialog open on back.
 */
package com.priratra.globallibs.base;

import app.core.AppHelper;

import events.EventListener;

import events.ReportService;

import app.callback.ResultCallback;

import com.priratra.globallibs.ui.UiUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BaseDialogFragment extends DialogFragment {

    /**
     * Set only by showWithCallback, before the show is posted; the other show methods leave it
     * unchanged.
     */
    protected ResultCallback callback;

    /**
     * Null is ignored; dismissAllowingStateLoss works after the host saved its state, and
     * exceptions are logged, not thrown.
     */
    public static void dismissSafely(BaseDialogFragment f) {
        if (f == null) {
            return;
        }

        f.getFragmentTag();
        try {
            f.dismissAllowingStateLoss();
        } catch (Exception e) {
            AppHelper.logException(e);
        }
    }

    /**
     * Returns silently when the activity is gone or the fragment is null or already added.
     */
    public static void showFragment(AppCompatActivity activity, BaseDialogFragment f) {
        if (UiUtils.isActivityGone(activity)) {
            return;
        }

        if (f == null) {
            return;
        }
        if (f.isAdded()) {
            return;
        }

        var tag = f.getFragmentTag();
        AppHelper.runOnUiThread(activity, () -> commitFragment(activity, tag, f));
    }

    /// 先移除同 tag 的旧 Fragment，再添加并提交
    private static void commitFragment(AppCompatActivity activity, String tag, BaseDialogFragment f) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment old = fm.findFragmentByTag(tag);
        FragmentTransaction ft = fm.beginTransaction();
        if (old != null) {
            ft.remove(old);
        }
        ft.add(f, tag);
        ft.commitNow();
    }

    /**
     * Built once per instance from the class name and a random UUID, so dialogs of one class never
     * share a tag.
     */
    private String fragmentTag = null;

    protected String getFragmentTag() {
        if (fragmentTag == null) {
            fragmentTag = getClass().getSimpleName() + UUID.randomUUID().toString();
        }
        return fragmentTag;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Each listener is removed from ReportService under its key, then the map is cleared so
        // nothing is removed twice.
        for (Map.Entry<Integer, EventListener> entry : pendingListeners.entrySet()) {
            ReportService.getInstance().removeListener(entry.getKey(), entry.getValue());
        }
        this.pendingListeners.clear();
    }

    public HashMap<Integer, EventListener> pendingListeners = new HashMap<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setOnKeyListener(this::handleBackKey);
    }

    private boolean handleBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the back key-down asks shouldInterceptBack, where true consumes it; other events
        // return false and keep the dialog's normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return shouldInterceptBack();
        }

        return false;
    }

    public AppCompatActivity getHostActivity() {
        // requireActivity throws when the fragment is detached, and the cast fails for a host that
        // is not an AppCompatActivity.
        return (AppCompatActivity) requireActivity();
    }

    private void showFragmentInActivity(Activity activity) {
        showFragment((AppCompatActivity) activity, this);
    }

    private void showFragmentSafely(Activity activity) {
        showFragment((AppCompatActivity) activity, this);
    }

    public void dismissSelf() {
        dismissSafely(this);
    }

    /// 判断对话框是否正在显示
    public boolean isDialogShowing() {
        if (UiUtils.isFragmentGone(this)) {
            return false;
        }

        var dialog = this.getDialog();
        if (dialog == null) {
            return false;
        }

        return dialog.isShowing();
    }

    /**
     * For a dialog whose caller's callback cannot be saved: it is kept through a rotation with
     * that callback, and one that a new process restores has lost its caller, so it closes. Called
     * from onCreate.
     */
    protected void keepForCaller(Bundle savedInstanceState) {
        setRetainInstance(true);
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    protected boolean shouldInterceptBack() {
        return false;
    }

    /// 保存回调后在主线程显示对话框
    public void showWithCallback(Activity activity, ResultCallback callback) {
        this.callback = callback;
        // Unlike showIfNotShowing it skips the isDialogShowing check, though showFragment still
        // ignores an instance that is already added.
        AppHelper.runOnMain(() -> showFragmentSafely(activity));
    }

    /// 未显示时才在主线程显示对话框
    public void showIfNotShowing(Activity activity) {
        if (isDialogShowing()) {
            return;
        }
        AppHelper.runOnMain(() -> showFragmentInActivity(activity));
    }

    /** Same as showIfNotShowing, under the name BaseBottomSheetDialog uses. */
    public void showDialog(Activity activity) {
        showIfNotShowing(activity);
    }
}
