/*
 * Inflates the login dialog layout and keeps only its root; no child view is looked up here.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.LayoutRes;

/**
 * View binding of layout logindialog: LoginDialog. The root holds the navigation host of the
 * login pages.
 */
public final class LoginDialogBinding {
    private final View rootView;

    private LoginDialogBinding(View rootView) {
        this.rootView = rootView;
    }

    public View getRoot() {
        return rootView;
    }

    public static LoginDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attached by hand only when attachToParent is true; parent must then be non-null.
        View root = inflater.inflate(LayoutRes.loginDialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LoginDialogBinding(root);
    }
}
