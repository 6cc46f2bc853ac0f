/*
 * Inflates the e-mail login page and binds the agreement view, back button, e-mail and code
 * inputs, send-code button and login button. The fields give the page's code direct access to each
 * view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.core.DrawableRes;
import app.core.LayoutRes;

import com.priratra.globallibs.ui.view.AgreeUserAgreement;

/**
 * View binding of layout emaillogin: the e-mail login page (EmailLoginFragment).
 */
public final class EmailLoginBinding {
    private final View rootView;
    public final AgreeUserAgreement agreeView;
    public final View backButton;
    public final EditText emailInput;
    public final EditText codeInput;
    /**
     * Typed as TextView rather than View so its text can be set.
     */
    public final TextView sendCodeButton;
    public final View loginButton;

    private EmailLoginBinding(View rootView) {
        this.rootView = rootView;
        this.agreeView = rootView.findViewById(DrawableRes.agreeView);
        this.backButton = rootView.findViewById(DrawableRes.backButton);
        this.emailInput = rootView.findViewById(DrawableRes.emailInput);
        this.codeInput = rootView.findViewById(DrawableRes.codeInput);
        this.sendCodeButton = rootView.findViewById(DrawableRes.sendCodeButton);
        this.loginButton = rootView.findViewById(DrawableRes.loginButton);
    }

    public View getRoot() {
        return rootView;
    }

    public static EmailLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; the root is added to it by hand below when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(LayoutRes.emailLogin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new EmailLoginBinding(root);
    }
}
