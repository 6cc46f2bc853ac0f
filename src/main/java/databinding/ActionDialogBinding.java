package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.core.DrawableRes;
import app.core.LayoutRes;

/**
 * View binding of layout actiondialog: ActionDialog, in its minified names: c inflates, b() is
 * the root; b is the negative button, c the positive one, d the message, e the title and f the
 * line between the buttons.
 */
public final class ActionDialogBinding {
    private final View rootView;
    public final TextView b;
    public final TextView c;
    public final TextView d;
    public final TextView e;
    public final View f;

    private ActionDialogBinding(View rootView) {
        this.rootView = rootView;
        this.b = rootView.findViewById(DrawableRes.negativeButton);
        this.c = rootView.findViewById(DrawableRes.positiveButton);
        this.d = rootView.findViewById(DrawableRes.messageView);
        this.e = rootView.findViewById(DrawableRes.titleText);
        this.f = rootView.findViewById(DrawableRes.buttonDivider);
    }

    public View b() {
        return rootView;
    }

    public static ActionDialogBinding c(LayoutInflater inflater) {
        return new ActionDialogBinding(inflater.inflate(LayoutRes.actionDialog, null, false));
    }
}
