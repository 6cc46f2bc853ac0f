/*
 * Shows two options and an underlined service link. The first option dismisses the dialog and
 * reports 1 to listener. The second reports 2 and leaves the dialog open. The link starts
 * CustomerServiceActivity from the host activity, also without dismissing. listener is called
 * without a null check, so it must be set before either option can be tapped.
 */
package app.dialogs;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.core.DrawableRes;
import app.core.LayoutRes;
import app.core.StringRes;

import app.callback.Callback;

import com.priratra.globallibs.base.BaseDialogFragment;
import com.priratra.globallibs.ui.activities.CustomerServiceActivity;

public class CustomerServiceDialogFragment extends BaseDialogFragment {

    View view;
    /**
     * Must be assigned before the dialog is shown; the option handlers call it directly.
     */
    public Callback<Integer> listener;

    private void onFirstOptionClick(View v) {
        this.dismissSelf();
        this.listener.onResult(1);
    }

    private void onSecondOptionClick(View v) {
        // No dismiss here, so the listener decides whether the dialog stays open.
        this.listener.onResult(2);
    }

    private void onServiceClick(View v) {
        CustomerServiceActivity.start(this.getHostActivity());
    }

    void bindViews() {
        TextView firstOption = view.findViewById(DrawableRes.firstOption);
        TextView secondOption = view.findViewById(DrawableRes.secondOption);
        TextView serviceLink = view.findViewById(DrawableRes.serviceLink);
        // setFlags replaces the paint's whole flag set with the underline flag alone.
        serviceLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        firstOption.setOnClickListener(this::onFirstOptionClick);
        secondOption.setOnClickListener(this::onSecondOptionClick);
        serviceLink.setOnClickListener(this::onServiceClick);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, StringRes.dialogStyle);
        // Only the option and link handlers can act on the dialog; back press does not close it.
        this.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(LayoutRes.dialogCustomerService, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindViews();
    }
}
