/*
 * Lists the actions the login pages trigger: attach and close, login and register on the two start
 * pages, and back, send-code and login on the phone and e-mail pages.
 */
package login;

import app.dialogs.LoginDialog;

/** What the login dialog and its pages ask of the login flow. */
public interface LoginCallback {
    void attachTo(LoginDialog dialog);

    void close();

    void onChinaLogin();

    void onChinaRegister();

    void onGlobalLogin();

    void onGlobalRegister();

    void onEmailBack();

    void onEmailLoginBack();

    void onEmailSendCode(String email);

    void onEmailLogin(String email, String code);

    void onPhoneBack();

    void onPhoneLoginBack();

    void onPhoneSendCode(String phone);

    void onPhoneLogin(String phone, String code);
}
