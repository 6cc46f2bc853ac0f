/*
 * Shows and dismisses a bottom sheet dialog fragment. The show is skipped when the host activity
 * is gone or the dialog is already added, and a failed dismissal is logged instead of thrown.
 * showDialog switches to the main thread and runs those checks. Then, on the UI thread, it removes
 * any fragment that holds the same tag and adds this one with commitNow. The tag is generated once
 * per instance, so showing the same instance again replaces its earlier fragment and does not add
 * a second one. Back key presses are routed to onBackKey, which subclasses override to consume
 * them.
 */
package com.priratra.globallibs.base;

import events.EventListener;
import events.ReportService;

import app.core.AppHelper;
import app.core.StringRes;

import com.priratra.globallibs.ui.UiUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BaseBottomSheetDialog extends BottomSheetDialogFragment {
    /**
     * Each entry is unregistered from ReportService, and the map is cleared, in onDestroyView.
     */
    public HashMap<Integer, EventListener> listeners = new HashMap<>();
    private String fragmentTag = null;

    public void closeDialog() {
        dismissSafely(this);
    }

    public void showDialog(Activity activity) {
        AppHelper.runOnMain(
                () -> showSafely(activity));
    }

    private void showSafely(Activity activity) {
        // The activity must be an AppCompatActivity; any other type throws ClassCastException
        // here.
        safeShow((AppCompatActivity) activity, this);
    }

    public static void dismissSafely(BaseBottomSheetDialog dlg) {
        if (dlg == null) {
            return;
        }
        try {
            // Allowing state loss lets dismissal go ahead even after onSaveInstanceState; any
            // exception is logged and swallowed.
            dlg.dismissAllowingStateLoss();
        } catch (Exception e) {
            AppHelper.logException(e);
        }
    }

    public static void safeShow(AppCompatActivity activity, BaseBottomSheetDialog dlg) {
        if (UiUtils.isActivityGone(activity)) {
            return;
        }
        if (dlg == null || dlg.isAdded()) {
            return;
        }

        String tag = dlg.getFragmentTag();
        AppHelper.logDebug("safeShow...1"+tag);
        AppHelper.runOnUiThread(
                activity,
                () -> commitFragment(activity, tag, dlg));
    }

    protected boolean onBackKey() {
        return false;
    }

    private static void commitFragment(
            AppCompatActivity activity,
            String tag,
            BaseBottomSheetDialog dlg) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment old = fm.findFragmentByTag(tag);

        FragmentTransaction ft = fm.beginTransaction();
        if (old != null) {
            ft.remove(old);
        }

        ft.add(dlg, tag);
        // commitNow applies the removal and the addition synchronously, so isAdded is true once it
        // returns.
        ft.commitNow();

        AppHelper.logDebug("safeShow...100"+tag);
    }

    private boolean onKey(DialogInterface dialog,
                          int keyCode,
                          KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only the key-down event is passed on, so one press calls onBackKey once; returning
            // true consumes the key and keeps the dialog open.
            return onBackKey();
        }
        return false;
    }

    protected String getFragmentTag() {
        if (fragmentTag == null) {
            // Created once and cached, so every show of this instance uses the same tag.
            fragmentTag = "BaseBottomSheetDialog"+ UUID.randomUUID().toString();
        }
        return fragmentTag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, StringRes.bottomSheetStyle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (Map.Entry<Integer, EventListener> entry : listeners.entrySet()) {
            ReportService.getInstance().removeListener(entry.getKey(), entry.getValue());
        }
        listeners.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The key listener is attached once the view exists, when getDialog returns the dialog
        // that this fragment shows.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> onKey(dialog, keyCode, event));
    }
}
