package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.DrawableRes;
import app.core.LayoutRes;

/**
 * View binding of layout messagedialog: MessageDialog (the top banner), in its minified names: c
 * inflates, b() is the root; e is the title and d the message.
 */
public final class FileInfo {
    private final View rootView;
    public final TextView e;
    public final TextView d;

    private FileInfo(View rootView) {
        this.rootView = rootView;
        this.e = rootView.findViewById(DrawableRes.titleText);
        this.d = rootView.findViewById(DrawableRes.messageView);
    }

    public View b() {
        return rootView;
    }

    public static FileInfo c(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.messageDialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FileInfo(root);
    }
}
