/*
 * Hosts the login pages in a bottom-anchored, non-cancelable dialog whose navigation graph picks
 * the first page from mode. The static show methods set mode and a default listener; onViewCreated
 * finds the NavController and navigates to the page for mode. The back key goes through
 * handleBack, which tells the listener to close or step back based on the current destination's
 * label and mode. mode is saved and restored across recreation, and dismissSelf reports to the
 * optional dismiss callback before dismissing.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import app.callback.Callback;
import login.LoginCallback;

import app.core.AppHelper;
import app.core.DrawableRes;
import app.core.StringRes;

import com.priratra.globallibs.base.BaseDialogFragment;

import databinding.LoginDialogBinding;

public class LoginDialog extends BaseDialogFragment {
    private LoginViewModel viewModel;
    private LoginDialogBinding binding;
    private NavController navController;


    // 初始页面: 1 手机号, 2 其他, 3 国内, 4 邮箱
    int mode;

    /**
     * Must be set before the first back press, since handleBack calls it without a null check.
     */
    private LoginCallback listener;

    /**
     * Called with null on each dismissSelf, before the dialog is dismissed.
     */
    private Callback<Object> dismissCallback;

    public LoginCallback getListener() {
        return listener;
    }

    public int getMode() {
        return mode;
    }


    public static class LoginViewModel extends ViewModel {
        /**
         * Starts true only in the global app; kept in a ViewModel scoped to this dialog, so it
         * lasts across configuration changes.
         */
        public boolean agreed = AppHelper.isGlobalApp();
    }

    /**
     * Destinations without a label are ignored. Example: in mode 1 the phone page reports
     * onPhoneLoginBack, while in mode 4 the email page closes; the China page and any other label
     * always close.
     */
    private void handleBack(NavDestination destination) {
        if (destination != null && destination.getLabel() != null) {
            AppHelper.logErrorMsg(destination.getLabel().toString());

            if (destination.getLabel().equals("PhoneLoginFragment")) {
                if (mode == 2) {
                    listener.close();
                } else {
                    listener.onPhoneLoginBack();
                }
            }
            else if (destination.getLabel().equals("EmailLoginFragment")) {
                if (mode == 4) {
                    listener.close();
                } else {
                    listener.onEmailLoginBack();
                }
            }
            else if (destination.getLabel().equals("ChinaLoginFragment")) {
                listener.close();
            }
            else {
                listener.close();
            }
        }
    }

    public void goToPhoneLogin() {
        navController.navigate(DrawableRes.J);
    }

    public void goToEmailLogin() {
        navController.navigate(DrawableRes.b0);
    }

    public void goToChinaLogin() {
        navController.navigate(DrawableRes.m0);
    }

    public void goToOtherLogin() {
        navController.navigate(DrawableRes.a1);
    }

    /**
     * Only the back key's release is consumed; its press and every other key return false and go
     * to the default handling.
     */
    private boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // 检测返回键抬起事件
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            // 执行返回操作
            handleBack(navController.getCurrentDestination());
            return true;
        }
        return false;
    }

    /**
     * Opens on the email page through mode 4, with a default listener.
     */
    public static LoginDialog showEmailLogin(Activity activity) {
        LoginDialog dlg = new LoginDialog();
        dlg.mode = 4;
        dlg.showIfNotShowing(activity);
        dlg.setListener(new login.DefaultLoginListener());
        return dlg;
    }

    public static LoginDialog showLogin(Activity activity) {
        LoginDialog dlg = new LoginDialog();
        // The global app starts on the China page (mode 3), any other on the phone page (mode 1).
        if(AppHelper.isGlobalApp()) {
            dlg.mode = 3;
        } else {
            dlg.mode = 1;
        }
        dlg.showIfNotShowing(activity);
        dlg.setListener(new login.DefaultLoginListener());
        return dlg;
    }

    public void setListener(LoginCallback listener) {
        this.listener = listener;
        // listener must not be null; attachTo links it to this dialog.
        listener.attachTo(this);
    }

    public void setCallback(Callback<Object> callback) {
        this.dismissCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(BaseDialogFragment.STYLE_NO_TITLE, StringRes.b);

        setCancelable(false);
        // A recreated dialog gets back its mode and the listener that both show methods give.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("mode");
            setListener(new login.DefaultLoginListener());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mode", mode);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = LoginDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Spans the full width, wraps its height and sits at the bottom; the dialog and
                // its window may be null, so both are checked first.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setWindowAnimations(StringRes.b);
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(this).get(LoginViewModel.class);

        // findNavController needs the view DrawableRes.O0 inside this dialog's layout to belong to
        // a navigation host.
        navController = Navigation.findNavController(binding.getRoot().findViewById(DrawableRes.O0));

        // Without saved state the page follows mode; any other value, such as the unset 0, leaves
        // the graph on its start destination.
        if (savedInstanceState != null) {
            // A recreated dialog keeps the page that its navigation state brings back.
        } else if (mode == 1) {
            goToPhoneLogin();
        } else if (mode == 3) {
            goToChinaLogin();
        } else if (mode == 2) {
            goToOtherLogin();
        } else if (mode == 4) {
            goToEmailLogin();
        }

        setCancelable(false);
        // The key listener sends back presses on the dialog to handleBack instead of the default
        // handling.
        getDialog().setOnKeyListener(this::onKey);
    }

    @Override
    public void dismissSelf() {
        if (dismissCallback != null) dismissCallback.onResult(null);
        dismissSafely(this);
    }
}
