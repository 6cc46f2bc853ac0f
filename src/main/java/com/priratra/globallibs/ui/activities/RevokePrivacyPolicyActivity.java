/*
 * Confirms withdrawal of privacy-policy consent: it shows a title and detail built around the app
 * name, and cancelling only finishes. Confirming shows a loading dialog, invokes the optional
 * static callback, then asks AppActionManager to log out and exit toward targetClass. start clears
 * callback, so any callback has to be assigned after start is called.
 */
package com.priratra.globallibs.ui.activities;

import app.databinding.ActivityRevokeBinding;

import app.callback.Callback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.core.AppHelper;
import app.dialogs.LoadingDialog;
import app.files.LocaleHelper;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AppActionManager;

public class RevokePrivacyPolicyActivity extends BaseActivity {
    /**
     * Inflated in onCreate; populateViews and bindClickListeners depend on it being set first.
     */
    private ActivityRevokeBinding binding;
    public static Callback callback;
    public static Class<?> targetClass;

    private String getRevokeDetail() {
        return "如果您撤回对" + AppHelper.getAppName() +
                "隐私政策的同意，则视为您不同意我们继续向您提供服务。我们将会删除您的登录信息和其他缓存内容。";
    }

    private String getRevokeTitle() {
        return "您即将撤回对" + AppHelper.getAppName() + "隐私政策的同意";
    }

    private void onCancelClick(View view) {
        finish();
    }

    private void onConfirmClick(View view) {
        LoadingDialog.show(this);
        if (callback != null) {
            // The callback receives null and runs before the logout call starts.
            callback.onResult(null);
        }
        AppActionManager.getInstance().logoutAndExit(this, targetClass);
    }

    public static void start(Context context, Class<?> targetClass) {
        callback = null;
        // Static, so the value stays available to onConfirmClick once the new activity is created.
        RevokePrivacyPolicyActivity.targetClass = targetClass;
        Intent intent = new Intent(context, RevokePrivacyPolicyActivity.class);
        context.startActivity(intent);
    }

    private void bindClickListeners() {
        binding.cancelButton.setOnClickListener(this::onCancelClick);
        binding.confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void populateViews() {
        binding.titleText.setText(getRevokeTitle());
        binding.detailText.setText(getRevokeDetail());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRevokeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The status bar color is passed as opaque white in ARGB form.
        initStatusBar(true, binding.statusBar, "#FFFFFFFF");
        populateViews();
        bindClickListeners();
    }
}
