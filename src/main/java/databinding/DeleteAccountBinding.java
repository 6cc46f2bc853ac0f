/*
 * Inflates the delete account screen and binds its back button, agreement check and delete button,
 * all kept as plain views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import app.core.DrawableRes;
import app.core.LayoutRes;

/**
 * View binding of layout deleteaccount: the delete-account screen (DeleteAccountActivity).
 */
public final class DeleteAccountBinding {
    private final View rootView;
    public final View backButton;
    /**
     * Typed as View, so a caller needing checked state must cast it.
     */
    public final View agreeCheck;
    public final View deleteButton;

    private DeleteAccountBinding(View rootView) {
        this.rootView = rootView;
        this.backButton = rootView.findViewById(DrawableRes.backButton);
        this.agreeCheck = rootView.findViewById(DrawableRes.agreeCheck);
        this.deleteButton = rootView.findViewById(DrawableRes.deleteButton);
    }

    public View getRoot() {
        return rootView;
    }

    public static DeleteAccountBinding inflate(LayoutInflater inflater) {
        return new DeleteAccountBinding(inflater.inflate(LayoutRes.deleteAccount, null, false));
    }
}
