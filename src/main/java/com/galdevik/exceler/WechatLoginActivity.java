/*
 * Login screen with an account login button, a phone login button and an agreement toggle whose
 * flag starts false. The login button logs in directly once the user has agreed; otherwise
 * proceedLogin shows an agreement dialog, and accepting it sets the flag and continues the login.
 * Both login paths end in onLoginSuccess, which resumes the pending VIP unlock and closes the
 * screen. The agreement and privacy links open web page dialogs.
 */
package com.galdevik.exceler;

import app.jalvinex.VipPurchaseFlow;
import app.editor.DrawableIds;
import app.editor.LayoutIds;
import app.editor.ViewIds;

import app.callback.DownloadCallback;
import app.callback.CallbackDefaults;
import app.callback.ResultCallback;
import app.callbacks.AgreementListener;

import android.os.Bundle;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AccountManager;

import app.dialogs.DialogHelper;
import app.dialogs.LoadingDialog;
import app.dialogs.PhoneLoginFragment;
import app.dialogs.ToastUtils;
import app.dialogs.WebPageDialog;

/**
 * 微信登录界面
 */
public class WechatLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.wechatLoginLayout);
        setupStatusBar();
        findViewById(ViewIds.wechatLoginButton).setOnClickListener(v -> {
            // While the user has not agreed, the tap goes through the agreement dialog with auto
            // set to true, so accepting it starts this same login.
            if (agreed) {
                startLogin();
            } else {
                proceedLogin(true);
            }
        });

        // Runs startPhoneLogin without the agreement check and passes the current flag along
        // instead.
        findViewById(ViewIds.phoneLoginButton).setOnClickListener(v -> {
            startPhoneLogin();
        });


        // Flips the flag and redraws agreeCheckBox, a different view from the tapped toggle, to
        // match the new value.
        findViewById(ViewIds.agreeToggle).setOnClickListener(v -> {
            setAgreed(!agreed);
            if (agreed) {
                findViewById(ViewIds.agreeCheckBox).setBackground(getResources().getDrawable(DrawableIds.checkboxChecked));
            } else {
                findViewById(ViewIds.agreeCheckBox).setBackground(getResources().getDrawable(DrawableIds.checkboxUnchecked));
            }
        });

        findViewById(ViewIds.backButton).setOnClickListener(v -> finish());

        findViewById(ViewIds.privacyLink).setOnClickListener(v -> {
            showPrivacy();
        });
        findViewById(ViewIds.agreementLink).setOnClickListener(v -> {
            showAgreement();
        });
    }

    void showAgreement() {
        WebPageDialog.getInstance().showAgreement(this);
    }

    void showPrivacy() {
        WebPageDialog.getInstance().showPrivacy(this);
    }

    /**
     * auto picks what runs after the user agrees: true starts the account login, false the phone
     * login. Cancelling stores false in the flag.
     */
    void proceedLogin(boolean auto) {
        DialogHelper.getInstance().showSimpleDialog(this, new AgreementListener() {
            @Override
            public void onAgree() {
                setAgreed(true);
                if (auto) {
                    startLogin();
                } else {
                    startPhoneLogin();
                }
            }

            // Both link handlers open their page from this screen and return true.
            @Override
            public boolean onAgreementClick() {
                showAgreement();
                return true;
            }

            @Override
            public void onCancel() {
                setAgreed(false);
            }

            @Override
            public boolean onPrivacyClick() {
                showPrivacy();
                return true;
            }
        });
    }

    private void startPhoneLogin() {
        // The static field carries the current flag into the phone login fragment before it is
        // shown. A confirmed phone login counts as success, and cancel does nothing.
        PhoneLoginFragment.agreementAccepted = agreed;
        PhoneLoginFragment.getInstance().showWithCallback(this, new ResultCallback() {
            @Override
            public void onConfirm() {
                onLoginSuccess();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(Object param) {
                CallbackDefaults.onError(this, param);
            }
        });
    }

    void onLoginSuccess() {
        // The pending login is answered before the screen closes.
        VipPurchaseFlow.getInstance().resumeUnlock();
        finish();
    }

    /**
     * 启动登录流程
     */
    private void startLogin() {
        LoadingDialog.show(this);
        // The loading dialog is dismissed on both outcomes. Errors are shown as a toast, and on
        // success the Boolean result is ignored.
        AccountManager.getInstance().startLogin(this, new DownloadCallback<Boolean>() {
            @Override
            public void onError(Object message) {
                LoadingDialog.dismissLoading();
                ToastUtils.showError(message);
            }

            @Override
            public void onSuccess(Boolean result) {
                LoadingDialog.dismissLoading();
                onLoginSuccess();
            }
        });
    }


    /**
     * Defaults to false, unlike the Google login screen, so the first login tap shows the
     * agreement dialog.
     */
    private boolean agreed;

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    void setupStatusBar() {
        initStatusBar(true, findViewById(ViewIds.statusBarView));

    }
}
