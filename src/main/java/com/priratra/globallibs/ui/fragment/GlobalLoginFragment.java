/*
 * Presents the global login screen with close, login and register actions and an agreement toggle,
 * and forwards each action to the LoginCallback of the nearest LoginDialog ancestor. Views are
 * inflated first. onViewCreated then copies the agreed flag from a view model owned by the parent
 * fragment, binds the click handlers and resolves the callback. Login runs directly when the
 * toggle is on; otherwise an agreement dialog appears, and confirming it switches the toggle on
 * and then logs in.
 */
package com.priratra.globallibs.ui.fragment;

import login.LoginCallback;

import android.os.Bundle;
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

import databinding.GlobalLoginBinding;

public class GlobalLoginFragment extends BaseFragment {
    /**
     * Non-null only between onViewCreated and onDetach; the handlers use it without checking.
     */
    private LoginCallback callback;
    private GlobalLoginBinding binding;
    /**
     * Scoped to the parent fragment, so its agreed flag carries over to sibling login screens
     * under the same parent.
     */
    private LoginDialog.LoginViewModel agreementViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = GlobalLoginBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        agreementViewModel = new ViewModelProvider(requireParentFragment()).get(LoginDialog.LoginViewModel.class);
        binding.agreeView.setAgree(agreementViewModel.agreed);

        bindClickListeners();

        // Moves up one parent fragment at a time until it reaches a LoginDialog or null; reaching
        // null throws, so the screen cannot run outside such a dialog.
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

    private void bindClickListeners() {
        binding.closeButton.setOnClickListener(this::onCloseClicked);
        binding.loginButton.setOnClickListener(this::onLoginClicked);
        binding.registerButton.setOnClickListener(this::onRegisterClicked);
        binding.agreeView.setOnClickListener(this::onAgreeClicked);
    }

    private void onCloseClicked(View view) {
        callback.close();
    }

    private void onLoginClicked(View view) {
        checkAgreementAndLogin();
    }

    private void onRegisterClicked(View view) {
        callback.onGlobalRegister();
    }

    private void onAgreeClicked(View view) {
        // Inverts the toggle and stores its new state so the view and the shared flag stay in
        // step.
        binding.agreeView.setAgree(!binding.agreeView.isAgree());

        agreementViewModel.agreed = binding.agreeView.isAgree();
    }

    private void checkAgreementAndLogin() {
        if (binding.agreeView.isAgree()) {
            callback.onGlobalLogin();
        } else {
            // 显示协议确认对话框
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showAgreementDialog(getActivity(), this::onAgreementConfirmed);
        }
    }

    private void onAgreementConfirmed(Object result) {
        // A confirmed dialog counts as agreement, so both the toggle and the shared flag are set
        // before the global login call.
        binding.agreeView.setAgree(true);
        agreementViewModel.agreed = true;

        callback.onGlobalLogin();
    }
}
