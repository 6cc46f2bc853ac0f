/*
 * Inflates the message banner layout and binds its title and message labels for the dialog to
 * fill.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.DrawableRes;
import app.core.LayoutRes;

/**
 * View binding of layout messagedialog: MessageDialog (the top banner).
 */
public final class MessageDialogBinding {
    private final View rootView;
    public final TextView titleText;
    public final TextView messageView;

    private MessageDialogBinding(View rootView) {
        this.rootView = rootView;
        this.titleText = rootView.findViewById(DrawableRes.titleText);
        this.messageView = rootView.findViewById(DrawableRes.messageView);
    }

    public View getRoot() {
        return rootView;
    }

    public static MessageDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; the root is added to it below when
        // attachToParent is true.
        View root = inflater.inflate(LayoutRes.messageDialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new MessageDialogBinding(root);
    }
}
