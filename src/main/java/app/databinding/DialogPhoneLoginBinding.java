/*
 * Binds the SMS login dialog: phone and code fields, send-code and login buttons, the agreement
 * check box, the two policy links and a close button. Each is found once by id in the constructor,
 * and a missing id leaves its field null. Only views used by kind are typed narrower: EditText for
 * input, CheckBox for the agreement, and TextView for the send-code button, so its text can be
 * set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.core.DrawableRes;
import app.core.LayoutRes;

/**
 * View binding of layout dialogphonelogin: the SMS login dialog (app.dialogs.PhoneLoginFragment).
 */
public final class DialogPhoneLoginBinding {
    private final View rootView;
    public final TextView sendCodeButton;
    public final View loginButton;
    public final EditText phoneInput;
    public final EditText codeInput;
    public final CheckBox agreementCheck;
    public final View privacyLink;
    public final View agreementLink;
    public final View closeButton;

    private DialogPhoneLoginBinding(View rootView) {
        this.rootView = rootView;
        this.sendCodeButton = rootView.findViewById(DrawableRes.sendCodeButton);
        this.loginButton = rootView.findViewById(DrawableRes.loginButton);
        this.phoneInput = rootView.findViewById(DrawableRes.phoneInput);
        this.codeInput = rootView.findViewById(DrawableRes.codeInput);
        this.agreementCheck = rootView.findViewById(DrawableRes.agreementCheck);
        this.privacyLink = rootView.findViewById(DrawableRes.privacyLink);
        this.agreementLink = rootView.findViewById(DrawableRes.agreementLink);
        this.closeButton = rootView.findViewById(DrawableRes.closeButton);
    }

    public View getRoot() {
        return rootView;
    }

    public static DialogPhoneLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent gives layout parameters during inflation without attaching. addView runs only
        // when attachToParent is true, so parent may be null only when it is false.
        View root = inflater.inflate(LayoutRes.dialogPhoneLogin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DialogPhoneLoginBinding(root);
    }
}
