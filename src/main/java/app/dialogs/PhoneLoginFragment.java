/*
 * Logs in with a phone number and an SMS code. Text watchers copy both inputs into phone and code
 * and recompute which buttons work. Send-code asks LoginManager for a code and then runs a
 * 60-second countdown on that button. Login passes the stored phone and code to AccountManager and
 * reports to the inherited callback. Both actions go through checkAgreementThen, which may first
 * show DialogHelper's agreement dialog. getInstance hands out one shared fragment, and the static
 * agreementAccepted sets the checkbox each time a view is created.
 */
package app.dialogs;

import app.databinding.DialogPhoneLoginBinding;

import app.callbacks.AgreementListener;
import app.callback.Callback;
import app.callback.DownloadCallback;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.core.AppHelper;
import app.core.DimenRes;

import com.priratra.globallibs.base.BaseDialogFragment;
import com.priratra.globallibs.business.AccountManager;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.globallibs.ui.UiUtils;

public class PhoneLoginFragment extends BaseDialogFragment {

    private DialogPhoneLoginBinding binding;

    /**
     * Captured in onCreateView and used for drawables, toasts, nested dialogs and the login call.
     */
    private Activity activity;
    /**
     * getInstance returns this same object every time, so fields such as countdown, phone and code
     * carry over between showings unless reset.
     */
    private static
    PhoneLoginFragment instance;
    /**
     * Seconds left before the code can be requested again; resetCountdown restores it to 60.
     */
    private int countdown = 60;
    /**
     * Mirrors the agreement checkbox and is set from agreementAccepted each time the view is
     * created.
     */
    private Boolean agreed = false;
    public static boolean agreementAccepted;
    /**
     * Written only by the send button's click handler.
     */
    private Boolean phoneValid;
    private String phone = "";
    private String code = "";

    /**
     * Send-code works when the phone is valid. Login also needs exactly four code characters.
     * Example: an 11-character phone with code "123" enables send and keeps login disabled; typing
     * a fourth digit enables login.
     */
    private void updateButtons() {
        // This local shadows the phoneValid field, which is left unchanged here.
        Boolean phoneValid = this.isValidPhone(this.phone);

        if (phoneValid) {
            this.binding.sendCodeButton.setBackground(ContextCompat.getDrawable(this.activity, DimenRes.sendCodeEnabled));
            this.binding.sendCodeButton.setClickable(true);
            if (code.length() == 4) {
                this.binding.loginButton.setClickable(true);
                this.binding.loginButton.setBackground(ContextCompat.getDrawable(this.activity, DimenRes.loginEnabled));
            } else {
                this.binding.loginButton.setClickable(false);
                this.binding.loginButton.setBackground(ContextCompat.getDrawable(this.activity, DimenRes.loginDisabled));
            }
        } else {
            this.binding.sendCodeButton.setBackground(ContextCompat.getDrawable(this.activity, DimenRes.sendCodeDisabled));
            this.binding.sendCodeButton.setClickable(false);
            this.binding.loginButton.setClickable(false);
            this.binding.loginButton.setBackground(ContextCompat.getDrawable(this.activity, DimenRes.loginDisabled));
        }
    }

    private void bindSendButton(Activity activity) {
        binding.sendCodeButton.setOnClickListener((v) -> {
            // Reads the input directly; the phone watcher keeps the phone field equal to the same
            // text.
            String phone = this.binding.phoneInput.getText().toString();
            phoneValid = this.isValidPhone(phone);
            if (phoneValid) {
                // The code request waits until the agreement is accepted, or never happens if the
                // agreement dialog is cancelled.
                this.checkAgreementThen((ignore) -> {
                    requestSmsCode(phone, activity);
                });
            } else {
                ToastUtils.showTextWithContextAlt(activity, "您输入的手机号不正确");
            }
        });
    }

    private void bindLoginButton() {
        this.binding.loginButton.setOnClickListener((v) -> {
            // Tests the checkbox, not agreed; the checkbox listener and onAgree keep the two in
            // step.
            if (binding.agreementCheck.isChecked()) {
                performLogin();
            } else {
                checkAgreementThen((ignore) -> {
                    performLogin();
                });
            }
        });
        // Login starts unclickable until updateButtons sees a valid phone and a four-character
        // code.
        this.binding.loginButton.setClickable(false);
    }

    private void bindLinks() {
        this.binding.privacyLink.setOnClickListener((v) -> {
            WebPageDialog.getInstance().showPrivacy(this.activity);
        });
        this.binding.agreementLink.setOnClickListener((v) -> {
            WebPageDialog.getInstance().showAgreement(this.activity);
        });
    }

    // Runs the callback right away if the agreement is accepted, otherwise asks for it first
    private void checkAgreementThen(final Callback callback) {
        if (this.agreed) {
            callback.onResult(null);
        } else {
            DialogHelper.getInstance().showSimpleDialog(this.activity, new AgreementListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onAgree() {
                    binding.agreementCheck.setChecked(true);
                    agreed = true;
                    callback.onResult(null);
                }

                @Override
                public boolean onAgreementClick() {
                    WebPageDialog.getInstance().showAgreement(activity);
                    return false;
                }

                @Override
                public boolean onPrivacyClick() {
                    WebPageDialog.getInstance().showPrivacy(activity);
                    return false;
                }
            });
        }
    }

    private void bindCloseButton() {
        this.binding.closeButton.setOnClickListener((v) -> {
            this.dismissSelf();
        });
    }

    /**
     * Static entry point for ActivityCallback: the send-code step once the agreement is accepted.
     */
    public static void sendSmsCode(PhoneLoginFragment owner, String phone, Activity activity, Object result) {
        owner.requestSmsCode(phone, activity);
    }

    /**
     * Static entry point for OwnerCallback: the login step once the agreement is accepted.
     */
    public static void dispatchLogin(PhoneLoginFragment owner, Object result) {
        owner.performLogin();
    }

    private void requestSmsCode(String phone, Activity activity) {
        // On success the countdown starts. On failure a toast shows the error's text with a fixed
        // suffix appended.
        LoginManager.getInstance().sendSmsCode(phone, new DownloadCallback<String>() {
            @Override
            public void onFailure(Object error) {
                ToastUtils.showTextWithContextAlt(activity, error.toString() + "手机号不合法");
            }

            @Override
            public void onSuccess(String s) {
                startCountdown(activity);
            }
        });
    }


    public static
    PhoneLoginFragment getInstance() {
        if (PhoneLoginFragment.instance == null) {
            PhoneLoginFragment.instance = new PhoneLoginFragment();
        }

        return PhoneLoginFragment.instance;
    }

    private void initAgreementCheck() {

        // Toggles from agreed rather than from the checkbox's own state, and sets both explicitly.
        this.binding.agreementCheck.setOnClickListener((ignore) -> {
            if (this.agreed) {
                this.binding.agreementCheck.setChecked(false);
                this.agreed = false;
            } else {
                this.binding.agreementCheck.setChecked(true);
                this.agreed = true;
            }
        });

        // Every newly created view starts from the agreement state the opener set.
        this.binding.agreementCheck.setChecked(agreementAccepted);
        this.agreed = agreementAccepted;
    }

    private void initTextWatchers(Activity activity) {

        this.binding.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phone = s.toString();
                updateButtons();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.binding.codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                code = s.toString();
                updateButtons();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Focus is requested 200 ms later through the input's message queue.
        this.binding.phoneInput.postDelayed(() -> {
            this.focusPhoneField();
        }, 200L);

        // Setting the text fires the watchers, so phone and code become empty and the buttons are
        // refreshed. A reused instance therefore starts blank.
        this.binding.phoneInput.setText("");
        this.binding.codeInput.setText("");
    }


    public @Override
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogPhoneLoginBinding.inflate(inflater, container, false);

        // Must be set before initTextWatchers, because the watchers call updateButtons, which
        // needs the activity for drawables.
        this.activity = this.getActivity();

        this.initTextWatchers(this.activity);

        this.bindCloseButton();

        this.bindSendButton(this.activity);

        this.bindLoginButton();

        this.bindLinks();

        // Runs last, so the checkbox state it sets comes after all other wiring.
        this.initAgreementCheck();

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, in addition to the delayed focus request queued in
        // initTextWatchers.
        UiUtils.focusAndShowKeyboard(binding.phoneInput);
    }

    private void focusPhoneField() {

        this.binding.phoneInput.requestFocus();
    }

    private void updateCountdown() {
        this.binding.sendCodeButton.setText(this.countdown + "s");
    }

    private void resetCountdown() {
        this.binding.sendCodeButton.setEnabled(true);
        this.binding.sendCodeButton.setText("获取验证码");
        this.countdown = 60;
    }

    /**
     * Disables the button and shows 60s on the UI thread. A background thread then lowers
     * countdown once per second and posts each new value, so the button reads 57s after three
     * ticks. At 0 the button is re-enabled and countdown returns to 60.
     */
    public void startCountdown(final Activity activity) {

        activity.runOnUiThread(() -> {
            this.binding.sendCodeButton.setEnabled(false);
            this.binding.sendCodeButton.setText("60s");
        });


        new Thread(() -> {
            // An interrupted sleep is logged and the loop keeps going; countdown only falls when a
            // sleep completes.
            while (this.countdown > 0) {
                try {
                    Thread.sleep(1000L);
                    this.countdown--;
                    activity.runOnUiThread(this::updateCountdown);
                } catch (InterruptedException e) {
                    AppHelper.logException(e);
                }
            }

            activity.runOnUiThread(this::resetCountdown);
        }).start();
    }

    /**
     * Uses the stored phone and code rather than rereading the inputs. The host must be an
     * AppCompatActivity because of the cast. Failure reports onError and shows a toast. Success
     * dismisses the dialog, then reports onConfirm.
     */
    private void performLogin() {
        AccountManager.getInstance()
                .loginWithPhone((AppCompatActivity) activity, phone, code, new DownloadCallback<Boolean>() {
                    @Override
                    public void onFailure(Object error) {
                        callback.onError(error);
                        ToastUtils.showTextWithContextAlt(activity, "验证码或手机号错误");
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        dismissSelf();
                        callback.onConfirm();
                    }
                });
    }

    /**
     * Only the length is checked: any text of exactly 11 characters passes.
     */
    public Boolean isValidPhone(String phone) {
        return !(phone.length() != 11);
    }
}
