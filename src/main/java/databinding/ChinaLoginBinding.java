/*
 * Inflates the China login page and binds its agreement view plus close, login and register
 * buttons; the page's code reaches each view through these fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.DrawableRes;
import app.core.LayoutRes;

import com.priratra.globallibs.ui.view.AgreeUserAgreement;

/**
 * View binding of layout chinalogin: the China login page (ChinaLoginFragment).
 */
public final class ChinaLoginBinding {
    private final View rootView;
    public final AgreeUserAgreement agreeView;
    public final View closeButton;
    public final View loginButton;
    public final View registerButton;

    private ChinaLoginBinding(View rootView) {
        this.rootView = rootView;
        this.agreeView = rootView.findViewById(DrawableRes.agreeView);
        this.closeButton = rootView.findViewById(DrawableRes.closeButton);
        this.loginButton = rootView.findViewById(DrawableRes.loginButton);
        this.registerButton = rootView.findViewById(DrawableRes.registerButton);
    }

    public View getRoot() {
        return rootView;
    }

    public static ChinaLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only lets the inflater build the root's layout params. The root joins the
        // parent solely through the addView below when attachToParent is true, and parent must
        // then be non-null.
        View root = inflater.inflate(LayoutRes.chinaLogin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ChinaLoginBinding(root);
    }
}
