/*
 * Inflates the revoke screen's layout and looks up its views once, in the constructor, so callers
 * use fields instead of calling findViewById each time. Any id absent from the layout leaves its
 * field null. The root, returned by getRoot, is what the activity sets as its content view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.core.DrawableRes;
import app.core.LayoutRes;

/**
 * View binding of layout activityrevoke: the revoke-consent screen (RevokePrivacyPolicyActivity).
 */
public final class ActivityRevokeBinding {
    private final View rootView;
    public final View statusBar;
    public final View cancelButton;
    public final View confirmButton;
    public final TextView titleText;
    public final TextView detailText;

    private ActivityRevokeBinding(View rootView) {
        this.rootView = rootView;
        this.statusBar = rootView.findViewById(DrawableRes.statusBar);
        this.cancelButton = rootView.findViewById(DrawableRes.cancelButton);
        this.confirmButton = rootView.findViewById(DrawableRes.confirmButton);
        this.titleText = rootView.findViewById(DrawableRes.titleText);
        this.detailText = rootView.findViewById(DrawableRes.detailText);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityRevokeBinding inflate(LayoutInflater inflater) {
        // With a null parent the inflater ignores the root's layout_ attributes. Whoever attaches
        // the root from getRoot supplies its size.
        return new ActivityRevokeBinding(inflater.inflate(LayoutRes.activityRevoke, null, false));
    }
}
