/*
 * Shows a title, a description and up to three options, taken from public string-resource fields
 * that the caller sets before showing. A positive id sets a view's text and any other id hides it.
 * Tapping an option dismisses the dialog and then reports 1, 2 or 3 to listener. When singleLine
 * is set, the description is limited to one line after binding.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.callback.Callback;

import app.core.DrawableRes;
import app.core.LayoutRes;
import app.core.StringRes;

import com.priratra.globallibs.base.BaseDialogFragment;

public class ChoiceDialogFragment extends BaseDialogFragment {

    /**
     * Root inflated in onCreateView; bindViews and updateSingleLine find their children in it.
     */
    View view;
    public int titleRes;
    public int descRes;
    public int option1Res;
    public int option2Res;
    public int option3Res;
    /**
     * May be null, in which case an option tap only dismisses the dialog.
     */
    public Callback<Integer> listener;
    /**
     * When true, updateSingleLine limits the description to one line.
     */
    public boolean singleLine;

    private void onOptionOneClick(View v) {
        // The listener runs only after the dismiss call has been made.
        this.dismissSelf();
        if (this.listener != null) {
            this.listener.onResult(1);
        }
    }

    private void onOptionTwoClick(View v) {
        this.dismissSelf();
        if (this.listener != null) {
            this.listener.onResult(2);
        }
    }

    private void onOptionThreeClick(View v) {
        this.dismissSelf();
        if (this.listener != null) {
            this.listener.onResult(3);
        }
    }

    // Each text is a string resource id; a non-positive id hides its view
    void bindViews() {
        TextView titleView = view.findViewById(DrawableRes.choiceTitle);
        TextView descView = view.findViewById(DrawableRes.choiceDesc);
        TextView option1View = view.findViewById(DrawableRes.choiceOption1);
        TextView option2View = view.findViewById(DrawableRes.choiceOption2);
        TextView option3View = view.findViewById(DrawableRes.choiceOption3);
        // Title and description are null-checked, but the option views are not, so the layout must
        // contain all three option views.
        if (descView != null) {
            if (this.descRes > 0) {
                descView.setText(this.descRes);
            } else {
                descView.setVisibility(View.GONE);
            }
        }

        if (titleView != null) {
            if (this.titleRes > 0) {
                titleView.setText(this.titleRes);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        if (this.option1Res > 0) {
            option1View.setText(this.option1Res);
        } else {
            option1View.setVisibility(View.GONE);
        }

        if (this.option2Res > 0) {
            option2View.setText(this.option2Res);
        } else {
            option2View.setVisibility(View.GONE);
        }

        if (this.option3Res > 0) {
            option3View.setText(this.option3Res);
        } else {
            option3View.setVisibility(View.GONE);
        }

        // Listeners are attached to hidden options too; a GONE view takes no taps.
        option1View.setOnClickListener(this::onOptionOneClick);
        option2View.setOnClickListener(this::onOptionTwoClick);
        option3View.setOnClickListener(this::onOptionThreeClick);

        this.updateSingleLine();
    }

    void updateSingleLine() {
        if (this.singleLine) {
            // No null check here, so singleLine requires the description view to be in the layout.
            TextView descTextView = view.findViewById(DrawableRes.choiceDesc);
            descTextView.setLines(1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, StringRes.dialogStyle);
        this.setCancelable(false);
        // The texts and listener stay with the kept dialog.
        this.keepForCaller(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout params are not applied.
        view = inflater.inflate(LayoutRes.dialogChoice, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindViews();
    }
}
