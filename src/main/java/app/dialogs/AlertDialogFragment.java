/*
 * Builds a confirm/cancel alert dialog from texts and a type that travel in the fragment's
 * argument Bundle. newInstance stores them under fixed keys, onCreate reads them back with
 * defaults, and onViewCreated puts them into the view-binding layout and wires both buttons. OK
 * reports onConfirm to the inherited callback. Cancel reports onCancel, or, when a second
 * description was supplied, opens a new dialog built from the second set of texts with the same
 * type and callback. Both buttons then dismiss this dialog.
 */
package app.dialogs;

import app.databinding.DialogAlertBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.core.StringRes;
import app.text.TextRes;

import com.priratra.globallibs.base.BaseDialogFragment;

public class AlertDialogFragment extends BaseDialogFragment {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private DialogAlertBinding binding;
    /**
     * Type 1 hides the title and type 3 hides the cancel button; any other value shows both.
     */
    private int alertType;
    private String title;
    private String desc;
    private String okText;
    private String cancelText;
    /**
     * Second-step texts. Only desc2 being non-null turns cancel into a follow-up dialog.
     */
    private String title2;
    private String desc2;
    private String okText2;
    private String cancelText2;


    /**
     * Only visibility depends on the type; all four texts are set for every type, so a hidden view
     * still holds its text.
     */
    private void bindContent() {
        switch (alertType) {
            case 1:
                binding.titleText.setVisibility(View.GONE);
                break;

            case 3:
                binding.cancelButton.setVisibility(View.GONE);
                break;
        }
        binding.titleText.setText(this.title);
        binding.descText.setText(this.desc);
        binding.okButton.setText(this.okText);
        binding.cancelButton.setText(this.cancelText);
    }

    private void onCancelClick(View v) {
        // A title2 or okText2 without desc2 has no effect. The follow-up is made with
        // newSimpleInstance, so it has no second step of its own, and cancelling it reports
        // onCancel.
        if (this.desc2 == null) {
            if (this.callback != null) {
                this.callback.onCancel();
            }
        } else {
            // A second-step dialog was configured: show it instead of cancelling
            newSimpleInstance(alertType, title2, this.desc2, this.okText2, this.cancelText2).showWithCallback(requireActivity(), this.callback);
        }
        // Runs in both branches, after the follow-up is shown or the callback has run.
        this.dismissSelf();
    }

    private void onOkClick(View v) {
        if (this.callback != null) {
            this.callback.onConfirm();
        }
        this.dismissSelf();
    }

    /**
     * The keys written here must match the keys read back in onCreate.
     */
    public static AlertDialogFragment newInstance(int type, String title, String desc, String okText, String cancelText, String title2, String desc2, String okText2, String cancelText2) {
        Bundle args = new Bundle();
        args.putInt("alertType", type);
        args.putString("titleStr", title);
        args.putString("descStr", desc);
        args.putString("okStr", okText);
        args.putString("cancelStr", cancelText);
        args.putString("title2Str", title2);
        args.putString("desc2Str", desc2);
        args.putString("ok2Str", okText2);
        args.putString("cancel2Str", cancelText2);

        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static AlertDialogFragment newSimpleInstance(int type, String title, String desc, String okText, String cancelText) {
        // Leaving desc2 null makes cancel report onCancel directly.
        return newInstance(type, title, desc, okText, cancelText, null, null, null, null);
    }

    private void bindListeners() {
        // The cancel button runs the second-step/onCancel path and the OK button reports onConfirm.
        this.binding.cancelButton.setOnClickListener(this::onCancelClick);
        this.binding.okButton.setOnClickListener(this::onOkClick);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, StringRes.dialogStyle);
        // Back press and outside touches cannot close the dialog, so only the two buttons dismiss
        // it.
        this.setCancelable(false);

        // Retrieve arguments
        Bundle args = getArguments();
        // Without arguments the fields keep Java defaults: alertType 0 and null texts.
        if (args != null) {
            alertType = args.getInt("alertType", 1);
            // Bundle.getString with a default also returns the default when the stored value is
            // null. A null title therefore shows the default title, and a null desc shows "".
            title = args.getString("titleStr", getString(TextRes.dialogTitle));
            desc = args.getString("descStr", "");
            okText = args.getString("okStr", getString(TextRes.ok));
            cancelText = args.getString("cancelStr", getString(TextRes.cancel));
            title2 = args.getString("title2Str");
            desc2 = args.getString("desc2Str");
            okText2 = args.getString("ok2Str");
            cancelText2 = args.getString("cancel2Str");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the DialogFragment attaches the returned root itself.
        this.binding = DialogAlertBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so the destroyed view hierarchy is not kept alive.
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindContent and bindListeners both require the binding that onCreateView created.
        this.bindContent();
        this.bindListeners();
    }
}
