package app.documents;

import app.callback.Callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.priratra.globallibs.base.BaseDialogFragment;

import java.io.File;

import app.resources.StringIds;

/**
 * Confirmation dialog that deletes the file at filePath and then reports to the optional
 * resultCallback.
 */
public class DeleteFileDialog extends BaseDialogFragment {

    public Activity activity;
    private String filePath;
    private Callback<Boolean> resultCallback;

    public void setFilePath(String path) {
        this.filePath = path;
        // Kept in the arguments too, so a dialog that the system recreates still has its file.
        Bundle args = new Bundle();
        args.putString("filePath", path);
        setArguments(args);
    }

    public void setResultCallback(Callback<Boolean> callback) {
        resultCallback = callback;
    }


    /**
     * filePath must be set before confirm is pressed, since new File(null) throws. resultCallback
     * receives whether delete() removed the file.
     */
    private void deleteFile(DialogInterface dialog, int id) {
        File file = new File(filePath);
        boolean deleted = file.delete();

        if (resultCallback != null) {
            resultCallback.onSuccess(deleted);
        }
    }

    private static void ignoreDialogAction(DialogInterface dialog, int id) {
        // User cancelled the dialog
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured here because onCreateDialog builds with it. A non-Activity context throws
        // ClassCastException.
        this.activity = (Activity) context;
        if (getArguments() != null) {
            filePath = getArguments().getString("filePath");
        }
        // A recreated dialog reports to the files list that opened it, as setResultCallback did.
        if (resultCallback == null && getTargetFragment() instanceof FileListFragment) {
            resultCallback = new RefreshCallback((FileListFragment) getTargetFragment());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(StringIds.deleteFileMessage)
                .setPositiveButton(StringIds.confirm, this::deleteFile)
                .setNegativeButton(StringIds.cancel, DeleteFileDialog::ignoreDialogAction);
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
