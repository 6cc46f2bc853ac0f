/*
 * Shows an agreement AlertDialog with a message, cancel and confirm buttons, and privacy and
 * agreement links, each routed to an AgreementListener. The buttons dismiss the dialog before
 * calling onCancel or onAgree. The links first ask the listener, and open the page through
 * WebPageDialog only when the listener returns false. showSimpleDialog keeps the layout's own
 * message, and showAgreementDialog adapts a Callback so that only agreeing reports back.
 */
package app.dialogs;

import app.callbacks.AgreementListener;
import app.callback.Callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.core.DrawableRes;
import app.core.LayoutRes;

import com.priratra.globallibs.ui.UiUtils;

public class DialogHelper {

    /**
     * Created on the first getInstance call; DialogHelper holds no other state.
     */
    private static
    DialogHelper instance;

    public static
    DialogHelper getInstance() {
        if (DialogHelper.instance == null) {
            DialogHelper.instance = new DialogHelper();
        }

        return DialogHelper.instance;
    }

    private static void onCancelClicked(AlertDialog dialog, AgreementListener listener, View v) {
        // The dialog is dismissed before the listener runs, so the listener can open another
        // dialog over the host.
        UiUtils.dismissDialog(dialog);
        listener.onCancel();
    }

    private static void onConfirmClicked(AlertDialog dialog, AgreementListener listener, View v) {
        UiUtils.dismissDialog(dialog);
        listener.onAgree();
    }

    // The listener may handle the link itself by returning true
    private static void onPrivacyClicked(AgreementListener listener, Activity activity, View v) {
        if (!listener.onPrivacyClick()) {
            WebPageDialog.getInstance().showPrivacy(activity);
        }
    }

    private static void onAgreementClicked(AgreementListener listener, Activity activity, View v) {
        if (!listener.onAgreementClick()) {
            WebPageDialog.getInstance().showAgreement(activity);
        }
    }

    /**
     * The callback receives null on agree. Cancel does nothing, and both links fall back to the
     * WebPageDialog pages.
     */
    public void showAgreementDialog(Activity activity, Callback<Object> callback) {
        getInstance().showSimpleDialog(activity, new AgreementListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onAgree() {
                callback.onResult(null);
            }

            @Override
            public boolean onAgreementClick() {
                return false;
            }

            @Override
            public boolean onPrivacyClick() {
                return false;
            }
        });
    }

    public void showDialog(Activity activity, int messageRes, AgreementListener listener) {
        View dialogView = LayoutInflater.from(activity).inflate(LayoutRes.dialogAgreement, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();

        // An id of 0 or less keeps the message text already in the layout.
        if (messageRes > 0) {
            TextView message = dialogView.findViewById(DrawableRes.agreementMessage);
            message.setText(messageRes);
        }

        // The dialog is created before the listeners are set so that each lambda can capture it
        // for dismissal.
        dialogView.findViewById(DrawableRes.agreementCancel).setOnClickListener(v -> onCancelClicked(alertDialog, listener, v));

        dialogView.findViewById(DrawableRes.agreementConfirm).setOnClickListener(v -> onConfirmClicked(alertDialog, listener, v));

        dialogView.findViewById(DrawableRes.privacyLink).setOnClickListener(v -> onPrivacyClicked(listener, activity, v));

        dialogView.findViewById(DrawableRes.agreementLink).setOnClickListener(v -> onAgreementClicked(listener, activity, v));

        alertDialog.show();
    }



    public void showSimpleDialog(Activity activity, AgreementListener listener) {
        this.showDialog(activity, 0, listener);
    }
}
