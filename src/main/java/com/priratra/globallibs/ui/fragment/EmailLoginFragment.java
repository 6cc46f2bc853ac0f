/*
 * Runs the email login screen: the user enters an email, requests a code, enters a 4-character
 * code and logs in, and each step is forwarded to a LoginCallback found on the nearest LoginDialog
 * ancestor. Two text watchers keep emailValid and codeValid current and set the enabled and
 * clickable states of the buttons. Sending a code starts an EmailCountdownTimer, which reaches
 * into the package-visible binding to lock the send button. The agreement flag is shared with
 * sibling fragments through a view model owned by the parent fragment, and login waits until that
 * agreement is given.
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

import databinding.EmailLoginBinding;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailLoginFragment extends BaseFragment {
    private LoginCallback callback;
    /**
     * Package-visible so that EmailCountdownTimer can update the send-code button.
     */
    EmailLoginBinding binding;
    private LoginDialog.LoginViewModel agreementViewModel;
    private boolean emailValid;
    private boolean codeValid;
    /**
     * Holds the running countdown so that a new send can cancel it and onDestroy can stop it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = EmailLoginBinding.inflate(inflater, container, false);
        // onViewCreated later replaces this value with the shared agreed flag.
        binding.agreeView.setAgree(true);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        agreementViewModel = new ViewModelProvider(requireParentFragment()).get(LoginDialog.LoginViewModel.class);
        binding.agreeView.setAgree(agreementViewModel.agreed);

        bindListeners();

        // Searches upward through parent fragments for a LoginDialog; reaching null without one
        // throws, so this screen must be hosted inside such a dialog.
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
            // Stops further ticks, which would otherwise keep writing to the button through the
            // binding after the fragment is destroyed.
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
        binding.emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Checked again on every edit, and the send button's enabled state follows email
                // validity alone.
                emailValid = isValidEmail(editable.toString().trim());
                binding.sendCodeButton.setEnabled(emailValid);
                setEmailValid(emailValid);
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
                // Valid when the trimmed text is exactly 4 characters of any kind, so " 12ab "
                // passes. The enabled state follows this flag alone, while updateLoginButton sets
                // clickability from both flags.
                codeValid = editable.toString().trim().length() == 4;
                binding.loginButton.setEnabled(codeValid);
                setCodeValid(codeValid);
                updateLoginButton();
            }
        });

        binding.sendCodeButton.setOnClickListener(this::onSendCodeClicked);
        binding.loginButton.setOnClickListener(this::onLoginClicked);
        binding.agreeView.setOnClickListener(this::onAgreeClicked);
    }

    private boolean isValidEmail(String email) {
        String emailPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public void setEmailValid(boolean valid) {
        emailValid = valid;
    }

    public void setCodeValid(boolean valid) {
        codeValid = valid;
    }

    private void updateLoginButton() {
        // Clickable only while both the email and the code checks pass.
        binding.loginButton.setClickable(emailValid && codeValid);
    }

    private void onBackClicked(View view) {
        callback.onEmailBack();
    }

    private void onSendCodeClicked(View view) {
        // emailValid reflects the latest text change, so a tap does nothing until the current text
        // passes isValidEmail.
        if (emailValid) {
            callback.onEmailSendCode(binding.emailInput.getText().toString().trim());
            // 180000 ms at 1000 ms per tick. The timer keeps its own seconds counter, which starts
            // at 180. A countdown still running is cancelled first.
            if (countDownTimer != null) countDownTimer.cancel();
            countDownTimer = new EmailCountdownTimer(this, 180000, 1000);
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
        // The email is trimmed but the code is passed on exactly as typed.
        String email = binding.emailInput.getText().toString().trim();
        String code = binding.codeInput.getText().toString();

        if (binding.agreeView.isAgree()) {
            callback.onEmailLogin(email, code);
        } else {
            // 显示协议确认对话框
            DialogHelper dialogHelper = new DialogHelper();
            // The lambda captures email and code at this moment, so edits made while the dialog is
            // open do not reach the login call.
            dialogHelper.showAgreementDialog(getActivity(), result -> onAgreementConfirmed(email, code, result));
        }
    }

    private void onAgreementConfirmed(String email, String code, Object result) {
        // Confirming the dialog also counts as agreeing, so the toggle and the shared flag are set
        // before logging in.
        binding.agreeView.setAgree(true);
        agreementViewModel.agreed = true;

        callback.onEmailLogin(email, code);
    }
}
