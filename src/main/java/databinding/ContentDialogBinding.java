package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.DrawableRes;
import app.core.LayoutRes;

/**
 * View binding of layout contentdialog: ContentDialog, in its minified names: c inflates, b() is
 * the root; c is the positive button, b the negative one, h the title and d the text.
 */
public final class ContentDialogBinding {
    private final View rootView;
    public final View c;
    public final View b;
    public final TextView h;
    public final TextView d;

    private ContentDialogBinding(View rootView) {
        this.rootView = rootView;
        this.c = rootView.findViewById(DrawableRes.positiveButton);
        this.b = rootView.findViewById(DrawableRes.negativeButton);
        this.h = rootView.findViewById(DrawableRes.titleText);
        this.d = rootView.findViewById(DrawableRes.contentText);
    }

    public View b() {
        return rootView;
    }

    public static ContentDialogBinding c(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.contentDialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ContentDialogBinding(root);
    }
}
