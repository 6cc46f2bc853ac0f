/*
 * Inflates the alert dialog's layout and finds its title, description and two buttons once, in the
 * constructor. Unlike the parentless bindings, inflate takes a parent, so the root gets that
 * parent's layout parameters. A missing id leaves its field null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.DrawableRes;
import app.core.LayoutRes;

/**
 * View binding of layout dialogalert: AlertDialogFragment.
 */
public final class DialogAlertBinding {
    private final View rootView;
    public final TextView titleText;
    public final TextView descText;
    public final TextView okButton;
    public final TextView cancelButton;

    private DialogAlertBinding(View rootView) {
        this.rootView = rootView;
        this.titleText = rootView.findViewById(DrawableRes.titleText);
        this.descText = rootView.findViewById(DrawableRes.descText);
        this.okButton = rootView.findViewById(DrawableRes.okButton);
        this.cancelButton = rootView.findViewById(DrawableRes.cancelButton);
    }

    public View getRoot() {
        return rootView;
    }

    public static DialogAlertBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated against the parent but not attached, so the root's layout_ attributes take
        // effect. Attaching happens below only when asked for.
        View root = inflater.inflate(LayoutRes.dialogAlert, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return new DialogAlertBinding(root);
    }
}
