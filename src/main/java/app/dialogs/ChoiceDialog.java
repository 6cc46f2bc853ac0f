/*
 * Shows a non-cancelable two-button dialog from layout LayoutRes.O; each button dismisses it and
 * then calls the callback's onConfirm or onCancel.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.DrawableRes;
import app.core.LayoutRes;
import app.core.StringRes;

import com.priratra.globallibs.base.BaseDialogFragment;

// 确认/取消
public class ChoiceDialog extends BaseDialogFragment {

    public ChoiceDialog() {
    }

    public ChoiceDialog(int type) {
        this.type = type;
    }

    int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(BaseDialogFragment.STYLE_NO_TITLE, StringRes.k);

        setCancelable(false);
        keepForCaller(savedInstanceState);
    }

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout params are dropped and the dialog
        // window sizes it.
        rootView = inflater.inflate(LayoutRes.O, null);
        rootView.findViewById(DrawableRes.c).setOnClickListener(this::onConfirmClick);
        rootView.findViewById(DrawableRes.W).setOnClickListener(this::onCancelClick);
        return rootView;
    }

    /**
     * callback must be set before either button is tapped, since both handlers call it without a
     * null check.
     */
    private void onCancelClick(View v) {
        dismissSelf();
        callback.onCancel();
    }

    private void onConfirmClick(View view) {
        dismissSelf();
        callback.onConfirm();
    }

}
