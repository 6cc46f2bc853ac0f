/*
 * Shows a Google sign-in screen gated by a terms checkbox. The agreed flag starts true, and each
 * checkbox tap flips both the flag and the checkbox drawable. The login button starts sign-in only
 * while the flag is set. Sign-in shows a loading dialog and asks AccountManager to sign in; on
 * success it closes the screen and resumes the pending unlock in VipPurchaseFlow. An email-login
 * link opens a dialog instead, and two static dispatch methods let outside callers toggle the
 * agreement or close the screen once a login exists.
 */
package com.galdevik.exceler;

import app.jalvinex.VipPurchaseFlow;
import app.editor.DrawableIds;
import app.editor.GoogleLoginCallback;
import app.editor.GoogleLoginRetryCallback;
import app.editor.LayoutIds;
import app.editor.ViewIds;

import app.callback.DownloadCallback;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AccountManager;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.globallibs.ui.UiUtils;

import app.dialogs.LoadingDialog;
import app.dialogs.LoginDialog;

import res.StringIds;

public class GoogleLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.googleLoginLayout);

        initStatusBar(true, ViewIds.statusBarView);

        // Starts agreed; the checkbox drawable set just below shows the checked state, so the view
        // matches the flag before any tap.
        setAgreed(true);

        UiUtils.setAgreementText(this, findViewById(ViewIds.agreementText), new GoogleLoginCallback(this));
        findViewById(ViewIds.agreeCheckBox).setBackground(getResources().getDrawable(DrawableIds.checkboxChecked));

        // When the flag is cleared, the tap only shows a hint asking the user to accept the terms,
        // and no login starts.
        findViewById(ViewIds.googleLoginButton).setOnClickListener(v -> {
            if (agreed) {
                startGoogleLogin();
            } else {
                tip(StringIds.please_agree_terms);
            }
        });

        // Each tap inverts the flag and redraws the checkbox from the new value, so two taps
        // return it to checked.
        findViewById(ViewIds.agreeCheckBox).setOnClickListener(v -> {
            setAgreed(!agreed);
            if (agreed) {
                findViewById(ViewIds.agreeCheckBox).setBackground(getResources().getDrawable(DrawableIds.checkboxChecked));
            } else {
                findViewById(ViewIds.agreeCheckBox).setBackground(getResources().getDrawable(DrawableIds.checkboxUnchecked));
            }
        });

        findViewById(ViewIds.backButton).setOnClickListener(v -> finish());
        // Email login skips the agreement check, and its result goes to GoogleLoginRetryCallback.
        findViewById(ViewIds.emailLoginLink).setOnClickListener(v -> {
            LoginDialog.showEmailLogin(this)
                    .setCallback(new GoogleLoginRetryCallback(this));
        });

        ((TextView) findViewById(ViewIds.emailLoginLink)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * 启动Google登录流程
     */
    void startGoogleLogin() {

        // 执行Google登录
        LoadingDialog.show(this);
        // Both outcomes dismiss the loading dialog first. The Boolean result is ignored, so any
        // success closes the screen.
        AccountManager.getInstance().googleSignIn(this, new DownloadCallback<Boolean>() {
            @Override
            public void onError(Object message) {
                LoadingDialog.dismissLoading();
                tip(StringIds.login_failed);
            }

            @Override
            public void onSuccess(Boolean result) {
                LoadingDialog.dismissLoading();
                finishWithResult();
            }
        });
    }

    /**
     * 登录成功后的处理
     */
    void finishWithResult() {
        // 登录成功
        finish();
        // Runs after finish(), so the screen closes whatever resumeUnlock does.
        VipPurchaseFlow.getInstance().resumeUnlock();
    }

    private boolean agreed = true;

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    /**
     * Static entry for outside callers. The param is not used, and the call toggles the agreement
     * exactly as a checkbox tap does.
     */
    public static void dispatchRefresh(GoogleLoginActivity target, Object param) {
        target.refreshAgreeState(param);
    }

    /**
     * Static entry that closes this screen if LoginManager already reports a logged-in user; the
     * param is not used.
     */
    public static void dispatchLoginCheck(GoogleLoginActivity target, Object param) {
        target.finishIfLoggedIn(param);
    }

    private void refreshAgreeState(Object param) {
            setAgreed(!agreed);
            if (agreed) {
                findViewById(ViewIds.agreeCheckBox).setBackground(getResources().getDrawable(DrawableIds.checkboxChecked));
            } else {
                findViewById(ViewIds.agreeCheckBox).setBackground(getResources().getDrawable(DrawableIds.checkboxUnchecked));
            }
    }

    private void finishIfLoggedIn(Object param) {
        if (LoginManager.getInstance().isLoggedIn()) {
            finish();
        }
    }
}
