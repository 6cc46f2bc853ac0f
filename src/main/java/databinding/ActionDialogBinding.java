/*
 * Inflates the action dialog layout once and looks up its two buttons, message, title and divider
 * by id, keeping them as public fields for the dialog code to fill in and wire up.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.core.DrawableRes;
import app.core.LayoutRes;

/**
 * View binding of layout actiondialog: ActionDialog; buttonDivider is the line between the
 * buttons.
 */
public final class ActionDialogBinding {
    private final View rootView;
    public final TextView negativeButton;
    public final TextView positiveButton;
    public final TextView messageView;
    public final TextView titleText;
    public final View buttonDivider;

    /**
     * Every lookup runs once here; a field is null if the layout lacks that id, since findViewById
     * returns null then.
     */
    private ActionDialogBinding(View rootView) {
        this.rootView = rootView;
        this.negativeButton = rootView.findViewById(DrawableRes.negativeButton);
        this.positiveButton = rootView.findViewById(DrawableRes.positiveButton);
        this.messageView = rootView.findViewById(DrawableRes.messageView);
        this.titleText = rootView.findViewById(DrawableRes.titleText);
        this.buttonDivider = rootView.findViewById(DrawableRes.buttonDivider);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActionDialogBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller decides where the root goes.
        return new ActionDialogBinding(inflater.inflate(LayoutRes.actionDialog, null, false));
    }
}
