/*
 * Inflates the confirm dialog's layout with no parent and finds its four views once, in the
 * constructor. A missing id leaves its field null. The positive button is typed as a TextView, so
 * its text can be set through the field. The negative button is a plain View.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.core.DrawableRes;
import app.core.LayoutRes;

/**
 * View binding of layout confirmdialog: ConfirmDialog.
 */
public final class ConfirmDialogBinding {
    private final View rootView;
    public final TextView hintView;
    public final TextView messageView;
    public final TextView positiveButton;
    public final View negativeButton;

    private ConfirmDialogBinding(View rootView) {
        this.rootView = rootView;
        this.hintView = rootView.findViewById(DrawableRes.hintView);
        this.messageView = rootView.findViewById(DrawableRes.messageView);
        this.positiveButton = rootView.findViewById(DrawableRes.positiveButton);
        this.negativeButton = rootView.findViewById(DrawableRes.negativeButton);
    }

    public View getRoot() {
        return rootView;
    }

    public static ConfirmDialogBinding inflate(LayoutInflater inflater) {
        return new ConfirmDialogBinding(inflater.inflate(LayoutRes.confirmDialog, null, false));
    }
}
