/*
 * Inflates the complaint form and binds every view it uses: the top bar and back button, five
 * reason items each paired with a tag view, close and submit buttons, and two text inputs each
 * with a count label. The screen's code reads these fields after inflate to handle selection,
 * typing and submit. Nothing here holds state beyond the views themselves.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.core.DrawableRes;
import app.core.LayoutRes;

/**
 * View binding of layout complaint: the report form (ComplaintActivity).
 */
public final class ComplaintBinding {
    private final View rootView;
    public final View topBar;
    public final View backButton;
    /**
     * Reason rows; each item pairs with the tag view of the same name below.
     */
    public final View pornItem;
    public final View violenceItem;
    public final View harmfulItem;
    public final View infringementItem;
    public final View otherItem;
    public final View closeButton;
    public final View submitButton;
    /**
     * Tag views matching the reason items above, one per item.
     */
    public final View pornTag;
    public final View violenceTag;
    public final View harmfulTag;
    public final View infringementTag;
    public final View otherTag;
    /**
     * Each input has a TextView beside it for its count label; this class only finds them and
     * never updates their text.
     */
    public final EditText problemInput;
    public final TextView problemCount;
    public final EditText mailInput;
    public final TextView mailCount;

    /**
     * Lookups run once; an id missing from the layout leaves its field null.
     */
    private ComplaintBinding(View rootView) {
        this.rootView = rootView;
        this.topBar = rootView.findViewById(DrawableRes.topBar);
        this.backButton = rootView.findViewById(DrawableRes.backButton);
        this.pornItem = rootView.findViewById(DrawableRes.pornItem);
        this.violenceItem = rootView.findViewById(DrawableRes.violenceItem);
        this.harmfulItem = rootView.findViewById(DrawableRes.harmfulItem);
        this.infringementItem = rootView.findViewById(DrawableRes.infringementItem);
        this.otherItem = rootView.findViewById(DrawableRes.otherItem);
        this.closeButton = rootView.findViewById(DrawableRes.closeButton);
        this.submitButton = rootView.findViewById(DrawableRes.submitButton);
        this.pornTag = rootView.findViewById(DrawableRes.pornTag);
        this.violenceTag = rootView.findViewById(DrawableRes.violenceTag);
        this.harmfulTag = rootView.findViewById(DrawableRes.harmfulTag);
        this.infringementTag = rootView.findViewById(DrawableRes.infringementTag);
        this.otherTag = rootView.findViewById(DrawableRes.otherTag);
        this.problemInput = rootView.findViewById(DrawableRes.problemInput);
        this.problemCount = rootView.findViewById(DrawableRes.problemCount);
        this.mailInput = rootView.findViewById(DrawableRes.mailInput);
        this.mailCount = rootView.findViewById(DrawableRes.mailCount);
    }

    public View getRoot() {
        return rootView;
    }

    public static ComplaintBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached; the caller places the root itself.
        return new ComplaintBinding(inflater.inflate(LayoutRes.complaint, null, false));
    }
}
