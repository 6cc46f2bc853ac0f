/*
 * Passes the confirm dialog's callback on to the delete account activity it holds from
 * construction.
 */
package listeners;

import app.callback.ResultCallback;

import com.priratra.globallibs.ui.activities.DeleteAccountActivity;

/** Confirming the delete-account dialog starts the deletion; cancelling does nothing. */
public final class ConfirmListener implements ResultCallback<Object> {
    private final DeleteAccountActivity activity;

    public ConfirmListener(DeleteAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Calls the static startDeletion with the held activity.
        DeleteAccountActivity.startDeletion(activity);
    }
}
