/*
 * Implements every login action by calling into the dialog, AccountManager and LoginManager.
 * attachTo must run before any other method, since all of them reach the dialog through the field
 * it sets. Sign-in actions show a loading dialog and share one callback that hides it in both
 * outcomes. Send-code actions show nothing on success.
 */
package login;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;

import org.json.JSONObject;

import app.callback.DownloadCallback;
import app.core.DrawableRes;
import app.dialogs.LoadingDialog;
import app.dialogs.LoginDialog;
import app.dialogs.ToastUtils;

import com.priratra.globallibs.business.AccountManager;
import com.priratra.globallibs.business.LoginManager;

/**
 * The login flow behind LoginDialog's pages, as the two login screens run it: the China page signs
 * in through the platform login (WechatLoginActivity's main button) and opens the phone page, the
 * global page signs in with Google (GoogleLoginActivity) and opens the e-mail page. The phone and
 * e-mail pages ask the server for a code and sign in with it. A successful sign-in closes the
 * dialog; a failure shows the error and leaves the page open. Back on the phone or e-mail page
 * returns to the page before it, or closes the dialog when it was the first page.
 */
public class DefaultLoginListener implements LoginCallback {
    /**
     * Set only by attachTo; null until then.
     */
    private LoginDialog dialog;

    @Override
    public void attachTo(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void close() {
        dialog.dismissSelf();
    }

    @Override
    public void onChinaLogin() {
        // The callback from loginCallback hides this loading dialog on both success and error.
        LoadingDialog.show(activity());
        AccountManager.getInstance().startLogin(activity(), loginCallback());
    }

    @Override
    public void onChinaRegister() {
        dialog.goToPhoneLogin();
    }

    @Override
    public void onGlobalLogin() {
        LoadingDialog.show(activity());
        AccountManager.getInstance().googleSignIn(activity(), loginCallback());
    }

    @Override
    public void onGlobalRegister() {
        dialog.goToEmailLogin();
    }

    @Override
    public void onEmailBack() {
        // 4 is passed as the e-mail page's firstMode.
        goBack(4);
    }

    @Override
    public void onEmailLoginBack() {
        goBack(4);
    }

    @Override
    public void onEmailSendCode(String email) {
        // Empty success handler: a sent code changes nothing here, and only errors reach the user,
        // as a toast.
        LoginManager.getInstance().sendEmailCode(email, new DownloadCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onError(Object error) {
                ToastUtils.showError(error);
            }
        });
    }

    @Override
    public void onEmailLogin(String email, String code) {
        LoadingDialog.show(activity());
        AccountManager.getInstance().loginWithEmail(activity(), email, code, loginCallback());
    }

    @Override
    public void onPhoneBack() {
        // 1 is passed as the phone page's firstMode, so a dialog opened straight on the phone page
        // closes on back.
        goBack(1);
    }

    @Override
    public void onPhoneLoginBack() {
        goBack(1);
    }

    @Override
    public void onPhoneSendCode(String phone) {
        LoginManager.getInstance().sendSmsCode(phone, new DownloadCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Object error) {
                ToastUtils.showError(error);
            }
        });
    }

    @Override
    public void onPhoneLogin(String phone, String code) {
        LoadingDialog.show(activity());
        AccountManager.getInstance().loginWithPhone(activity(), phone, code, loginCallback());
    }

    private AppCompatActivity activity() {
        return dialog.getHostActivity();
    }

    /**
     * firstMode is the dialog mode that opens on this page; there is no page before it then.
     */
    private void goBack(int firstMode) {
        // Example: a dialog opened in mode 1 on the phone page is closed by goBack(1); a dialog
        // opened in another mode and navigated here has a different mode, so the back stack pops
        // one page instead.
        if (dialog.getMode() == firstMode) {
            close();
            return;
        }
        // Pops one destination of the nav controller found from the dialog's view; requireView
        // throws if the dialog has no view yet.
        Navigation.findNavController(dialog.requireView().findViewById(DrawableRes.O0)).popBackStack();
    }

    private DownloadCallback<Boolean> loginCallback() {
        return new DownloadCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // Hidden in both branches, so every sign-in started above ends with the loading
                // dialog gone.
                LoadingDialog.dismissLoading();
                close();
            }

            @Override
            public void onError(Object error) {
                LoadingDialog.dismissLoading();
                // The dialog stays open on error.
                ToastUtils.showError(error);
            }
        };
    }
}
