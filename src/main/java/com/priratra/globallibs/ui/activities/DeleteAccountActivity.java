/*
 * Asks the user to confirm account deletion and then requests it. The delete button works only
 * after the agreement toggle is selected, and then it opens a confirmation dialog. startDeletion
 * is the static entry that runs the private requestDeletion, which calls
 * AppActionManager.deleteAccount with a DeleteAccountCallback. The caller's result callback lives
 * in a static field that start sets and onDestroy clears.
 */
package com.priratra.globallibs.ui.activities;

import app.core.DrawableRes;

import app.files.LocaleHelper;

import app.callback.Callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AppActionManager;

import listeners.ConfirmListener;

import app.dialogs.ConfirmDialog;

import strings.StringRes;

import databinding.DeleteAccountBinding;

public class DeleteAccountActivity extends BaseActivity {

    private DeleteAccountBinding binding;
    /**
     * Static so that DeleteAccountCallback can reach it; it is set only by start and is null after
     * onDestroy.
     */
    static Callback<Object> resultCallback;

    public static void start(Activity activity, Callback<Object> resultCallback) {
        DeleteAccountActivity.resultCallback = resultCallback;
        activity.startActivity(new Intent(activity, DeleteAccountActivity.class));
    }

    private void bindClicks() {
        binding.backButton.setOnClickListener(this::onBackClick);
        binding.agreeCheck.setOnClickListener(this::toggleAgreement);
        binding.deleteButton.setOnClickListener(this::onDeleteClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void toggleAgreement(View view) {
        // The view's selected state serves as the agreement flag, and each click flips it.
        binding.agreeCheck.setSelected(!binding.agreeCheck.isSelected());
    }

    private void onDeleteClick(View view) {
        // Without the agreement selected, only a hint is shown and no dialog opens.
        if (!binding.agreeCheck.isSelected()) {
            tip(StringRes.agreeTermsFirst);
            return;
        }

        ConfirmDialog.showWithDetail(getString(StringRes.deleteAccountTitle),
                getString(StringRes.deleteAccountMessage), this, new ConfirmListener(this));
    }

    public static void startDeletion(DeleteAccountActivity activity) {
        activity.requestDeletion();
    }

    private void requestDeletion() {
        AppActionManager.getInstance().deleteAccount(new DeleteAccountCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DeleteAccountBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initStatusBar(true, DrawableRes.titleBar, "#FFFFFFFF");
        bindClicks();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the static field no longer holds the caller's callback once this screen is
        // gone, which is why DeleteAccountCallback checks it for null.
        resultCallback = null;
    }
}
