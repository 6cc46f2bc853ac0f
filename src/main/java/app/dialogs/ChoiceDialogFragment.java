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

/**
 * Non-cancellable dialog with a title, a description and up to three options. The public fields
 * must be set before it is shown.
 */
public class ChoiceDialogFragment extends BaseDialogFragment {

    View view;
    /**
     * These hold string resource ids passed to setText: first and second are the title and
     * description, third to fifth are the three options.
     */
    public int firstCount;
    public int secondCount;
    public int thirdCount;
    public int fourthCount;
    public int fifthCount;
    public Callback<Integer> listener;
    public boolean singleLine;

    /**
     * Dismisses first, then reports; listener may be null.
     */
    private void onOptionOneClick(View v) {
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
        TextView option1 = (TextView)view.findViewById(DrawableRes.choiceTitle);
        TextView option2 = (TextView)view.findViewById(DrawableRes.choiceDesc);
        TextView option3 = (TextView)view.findViewById(DrawableRes.choiceOption1);
        TextView option4 = (TextView)view.findViewById(DrawableRes.choiceOption2);
        TextView option5 = (TextView)view.findViewById(DrawableRes.choiceOption3);
        // The title and description views are null-checked here, but the option views are not.
        if (option2 != null) {
            if (this.secondCount > 0) {
                option2.setText(this.secondCount);
            } else {
                option2.setVisibility(View.GONE);
            }
        }

        if (option1 != null) {
            if (this.firstCount > 0) {
                option1.setText(this.firstCount);
            } else {
                option1.setVisibility(View.GONE);
            }
        }

        if (this.thirdCount > 0) {
            option3.setText(this.thirdCount);
        } else {
            option3.setVisibility(View.GONE);
        }

        if (this.fourthCount > 0) {
            option4.setText(this.fourthCount);
        } else {
            option4.setVisibility(View.GONE);
        }

        if (this.fifthCount > 0) {
            option5.setText(this.fifthCount);
        } else {
            option5.setVisibility(View.GONE);
        }

        // The visible option views report 1, 2 and 3 in layout order. Hidden views keep their
        // listener but cannot be tapped.
        option3.setOnClickListener(this::onOptionOneClick);
        option4.setOnClickListener(this::onOptionTwoClick);
        option5.setOnClickListener(this::onOptionThreeClick);

        this.updateSingleLine();
    }

    /**
     * Runs after the description text is set. When singleLine is false, the layout's own line
     * setting is kept.
     */
    void updateSingleLine() {
        if (this.singleLine) {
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
        // Inflated without a parent, so the root's layout_ attributes are not applied.
        view = inflater.inflate(LayoutRes.dialogChoice, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindViews();
    }
}
