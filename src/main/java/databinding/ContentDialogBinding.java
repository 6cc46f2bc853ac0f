/*
 * Inflates the content dialog layout and binds its positive and negative buttons, title and
 * content text for the dialog to fill and wire.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.DrawableRes;
import app.core.LayoutRes;

/**
 * View binding of layout contentdialog: ContentDialog.
 */
public final class ContentDialogBinding {
    private final View rootView;
    public final View positiveButton;
    public final View negativeButton;
    public final TextView titleText;
    public final TextView contentText;

    private ContentDialogBinding(View rootView) {
        this.rootView = rootView;
        this.positiveButton = rootView.findViewById(DrawableRes.positiveButton);
        this.negativeButton = rootView.findViewById(DrawableRes.negativeButton);
        this.titleText = rootView.findViewById(DrawableRes.titleText);
        this.contentText = rootView.findViewById(DrawableRes.contentText);
    }

    public View getRoot() {
        return rootView;
    }

    public static ContentDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params to the inflater; the root is added to it by hand
        // below, and only when attachToParent is true.
        View root = inflater.inflate(LayoutRes.contentDialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ContentDialogBinding(root);
    }
}
