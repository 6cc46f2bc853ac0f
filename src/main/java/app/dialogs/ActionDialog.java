/*
 * Shows a confirm/cancel dialog whose buttons, title and message are switched on or off and
 * labelled through a Builder. The Builder's values are copied into the private constructor, and
 * bindViews applies them once after onCreateView inflates the binding, hiding views and replacing
 * layout text only where a value is set. A button click first dismisses, which reports onDismiss,
 * and then reports onConfirm or cancel, so a callback sees onDismiss before the button's own
 * event.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.StringRes;

import com.priratra.globallibs.base.BaseDialogFragment;

import databinding.ActionDialogBinding;

public class ActionDialog extends BaseDialogFragment {
    /**
     * Receives the dialog's events; onShow and onDismiss are optional and do nothing unless
     * overridden.
     */
    public interface Callback {
        void onConfirm();

        void cancel();

        default void onShow() {
        }

        default void onDismiss() {
        }
    }

    /**
     * Starts with positive, negative and message shown and the title hidden; any text left null
     * keeps the layout's own text.
     */
    public static class Builder {
        private Callback callback;
        private boolean showPositive = true;
        private boolean showNegative = true;
        private boolean showTitle = false;
        private boolean showMessage = true;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;

        public Builder setCallback(Callback val) {
            callback = val;
            return this;
        }

        public Builder setShowPositive(boolean val) {
            showPositive = val;
            return this;
        }

        public Builder setShowNegative(boolean val) {
            showNegative = val;
            return this;
        }

        public Builder setShowTitle(boolean val) {
            showTitle = val;
            return this;
        }

        public Builder setShowMessage(boolean val) {
            showMessage = val;
            return this;
        }

        public Builder setTitle(String val) {
            title = val;
            return this;
        }

        public Builder setMessage(String val) {
            message = val;
            return this;
        }

        public Builder setPositiveText(String val) {
            positiveText = val;
            return this;
        }

        /**
         * Each build makes a new dialog from the Builder's current values, so one Builder can make
         * several dialogs and later changes do not reach one already built.
         */
        public ActionDialog build() {
            return new ActionDialog(this);
        }
    }

    private ActionDialog(Builder builder) {
        callback = builder.callback;
        showPositive = builder.showPositive;
        showNegative = builder.showNegative;
        showTitle = builder.showTitle;
        showMessage = builder.showMessage;
        title = builder.title;
        message = builder.message;
        positiveText = builder.positiveText;
        negativeText = builder.negativeText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-title style with theme StringRes.b, and not cancelable, so back presses and outside
        // taps do not close it and only the buttons end it.
        setStyle(BaseDialogFragment.STYLE_NO_TITLE, StringRes.b);
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        // requestFeature only works before the dialog's content is set, which has not happened yet
        // at this point.
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // windowAnimations takes the animation style StringRes.c for showing and hiding.
        dlg.getWindow().getAttributes().windowAnimations = StringRes.c;
        return dlg;
    }

    /**
     * Leaves every show flag false and every text null, so bindViews hides both buttons, the title
     * and the message.
     */
    public ActionDialog() {
    }

    private Callback callback;

    private boolean showPositive;
    private boolean showNegative;
    private boolean showTitle;
    private boolean showMessage;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;

    private ActionDialogBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // bindViews reads binding, so it has to run after this assignment.
        binding = ActionDialogBinding.inflate(inflater);
        bindViews();
        return binding.getRoot();
    }

    /**
     * Only ever hides views and never makes them visible, so a view the layout itself hides stays
     * hidden even when its flag is true.
     */
    private void bindViews() {
        // Hiding either button also hides binding.buttonDivider.
        if (!showPositive) {
            binding.buttonDivider.setVisibility(View.GONE);
            binding.positiveButton.setVisibility(View.GONE);
        }
        if (!showNegative) {
            binding.buttonDivider.setVisibility(View.GONE);
            binding.negativeButton.setVisibility(View.GONE);
        }
        if (!showTitle) {
            binding.titleText.setVisibility(View.GONE);
        }
        if (!showMessage) {
            binding.messageView.setVisibility(View.GONE);
        }
        // Text is set even on hidden views, so a value given with its flag off has no visible
        // effect.
        if (title != null) {
            binding.titleText.setText(title);
        }
        if (message != null) {
            binding.messageView.setText(message);
        }
        if (positiveText != null) {
            binding.positiveButton.setText(positiveText);
        }
        if (negativeText != null) {
            binding.negativeButton.setText(negativeText);
        }

        binding.positiveButton.setOnClickListener(this::onPositiveClick);
        binding.negativeButton.setOnClickListener(this::onNegativeClick);
    }

    private void onPositiveClick(View view) {
        dismissSelf();
        if (callback != null) callback.onConfirm();
    }

    private void onNegativeClick(View view) {
        dismissSelf();
        if (callback != null) callback.cancel();
    }

    @Override
    public void dismissSelf() {
        super.dismissSelf();

        if (callback != null) callback.onDismiss();
    }

    @Override
    public void showIfNotShowing(Activity activity) {
        // onShow fires on every call that reaches here with a callback set, whatever the base call
        // decided about a dialog that is already showing.
        super.showIfNotShowing(activity);
        if (callback != null) callback.onShow();
    }
}
