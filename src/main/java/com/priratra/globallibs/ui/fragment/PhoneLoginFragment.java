/*
 * Runs the phone login screen: the user enters an 11-character number, requests a code, enters a
 * 4-character code and logs in, with each step forwarded to the LoginCallback of the nearest
 * LoginDialog ancestor. Text watchers keep phoneValid and codeValid current and set the button
 * states from them. A send starts a PhoneCountdownTimer, which writes to the package-visible
 * binding, and onDestroy cancels it. The agreement flag lives in a view model owned by the parent
 * fragment and is shared with sibling screens, and login waits for it.
 */
package com.priratra.globallibs.ui.fragment;

import login.LoginCallback;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.priratra.globallibs.base.BaseFragment;

import app.dialogs.DialogHelper;
import app.dialogs.LoginDialog;

import databinding.PhoneLoginBinding;

public class PhoneLoginFragment extends BaseFragment {
    private LoginCallback callback;
    /**
     * Package-visible so that PhoneCountdownTimer can restyle and relabel the send-code button.
     */
    PhoneLoginBinding binding;
    private LoginDialog.LoginViewModel agreementViewModel;
    private boolean phoneValid;
    private boolean codeValid;
    /**
     * Kept so that a repeated send can cancel the old countdown and onDestroy can stop ticks.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PhoneLoginBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        agreementViewModel = new ViewModelProvider(requireParentFragment()).get(LoginDialog.LoginViewModel.class);
        binding.agreeView.setAgree(agreementViewModel.agreed);
        bindListeners();

        // Climbs the fragment hierarchy looking for a LoginDialog; reaching null throws, so the
        // screen must sit inside such a dialog.
        Fragment parent = getParentFragment();
        while (!(parent instanceof LoginDialog) && parent != null) {
            parent = parent.getParentFragment();
        }

        if (parent instanceof LoginDialog) {
            callback = ((LoginDialog) parent).getListener();
        } else {
            throw new RuntimeException("Can't find MyDialogFragment in parent fragments");
        }
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            // Without this, ticks could keep arriving after the fragment is destroyed.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    private void bindListeners() {
        binding.backButton.setOnClickListener(this::onBackClicked);
        binding.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Checked again on every edit, and the send button's enabled state follows phone
                // validity alone.
                phoneValid = isValidPhone(editable.toString().trim());
                binding.sendCodeButton.setEnabled(phoneValid);
                setPhoneValid(phoneValid);
                updateLoginButton();
            }
        });

        binding.codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Valid when the trimmed text has exactly 4 characters of any kind. Enabled
                // follows this flag alone, while clickability needs the phone check too.
                codeValid = (editable.toString().trim().length() == 4);
                binding.loginButton.setEnabled(codeValid);
                setCodeValid(codeValid);
                updateLoginButton();
            }
        });

        binding.sendCodeButton.setOnClickListener(this::onSendCodeClicked);
        binding.loginButton.setOnClickListener(this::onLoginClicked);
        binding.agreeView.setOnClickListener(this::onAgreeClicked);
    }

    private boolean isValidPhone(String phone) {
        // Only the trimmed length is checked, so any 11 characters pass, digits or not, while 10
        // or 12 fail.
        return (phone.length() == 11);
    }

    public void setPhoneValid(boolean valid) {
        phoneValid = valid;
    }

    public void setCodeValid(boolean valid) {
        codeValid = valid;
    }

    private void updateLoginButton() {
        binding.loginButton.setClickable(phoneValid && codeValid);
    }

    private void onBackClicked(View view) {
        callback.onPhoneBack();
    }

    private void onSendCodeClicked(View view) {
        // phoneValid holds the result of the latest edit, so taps do nothing until the number
        // passes the length check.
        if (phoneValid) {
            callback.onPhoneSendCode(binding.phoneInput.getText().toString().trim());
            // 180000 ms at 1000 ms per tick. The timer keeps its own seconds counter, which starts
            // at 180. A countdown still running is cancelled first.
            if (countDownTimer != null) countDownTimer.cancel();
            countDownTimer = new PhoneCountdownTimer(this, 180000, 1000);
            countDownTimer.start();
        }
    }

    private void onLoginClicked(View view) {
        attemptLogin();
    }


    private void onAgreeClicked(View view) {
        binding.agreeView.setAgree(!binding.agreeView.isAgree());

        agreementViewModel.agreed = binding.agreeView.isAgree();
    }

    private void attemptLogin() {
        // The phone number is trimmed but the code is sent as typed.
        String phone = binding.phoneInput.getText().toString().trim();
        String code = binding.codeInput.getText().toString();


        if (binding.agreeView.isAgree()) {
            callback.onPhoneLogin(phone, code);
        } else {
            // 显示协议确认对话框
            DialogHelper dialogHelper = new DialogHelper();
            // requireActivity throws IllegalStateException if the fragment is not attached at this
            // point. The lambda captures phone and code now, so edits made during the dialog are
            // ignored.
            dialogHelper.showAgreementDialog(requireActivity(), result -> onAgreementConfirmed(phone, code, result));
        }
    }

    private void onAgreementConfirmed(String phone, String code, Object result) {
        // Confirming counts as agreeing, so the toggle and the shared flag are both set before the
        // login call.
        binding.agreeView.setAgree(true);
        agreementViewModel.agreed = true;

        callback.onPhoneLogin(phone, code);
    }
}
