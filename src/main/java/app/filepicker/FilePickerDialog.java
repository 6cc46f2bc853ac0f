/*
 * Shows a bottom sheet with buttons for the file list, the system picker and an image dialog, and
 * reports the choice through a ResultCallback. The file list gives 0, the system picker gives 1,
 * and the cancel button calls onCancel. At most one sheet is open at a time through the static
 * instance field. show returns early while instance is set, and dismissInstance, onCancel and
 * onDismiss clear it so the next show can open a new sheet.
 */
package app.filepicker;

import app.analytics.Analytics;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.dialogs.ImageDialog;

import app.core.AppHelper;
import app.core.DrawableRes;
import app.core.LayoutRes;
import app.callback.ResultCallback;

import com.priratra.globallibs.base.BaseBottomSheetDialog;

public class FilePickerDialog extends BaseBottomSheetDialog {
    static FilePickerDialog instance;
    private View rootView;
    public ResultCallback<Integer> callback;
    /**
     * Set by show before showDialog, so bindClicks sees it when the view is created.
     */
    private boolean restricted = false;


    public static void dismissInstance() {
        if (instance == null) return;
        dismissSafely(instance);
        instance = null;
    }

    /**
     * Neither this handler nor onOpenSystemPicker dismisses the sheet.
     */
    private void onOpenFileList(View view) {
        Analytics.logEvent("打开-文件列表");
        this.callback.onResult(0);
    }

    private void onOpenSystemPicker(View view) {
        Analytics.logEvent("打开-系统选取");
        this.callback.onResult(1);
    }

    private void onOpenImage(View view) {
        // Opens over the hosting activity and does not dismiss this sheet.
        new ImageDialog().showDialog(this.requireActivity());
    }

    private void onCancelClicked(View view) {
        // The static instance is cleared before the callback runs, so the callback can call show
        // again.
        dismissInstance();
        this.callback.onCancel();
    }

    public static void show(AppCompatActivity activity, boolean restricted, ResultCallback<Integer> callback) {
        if (instance != null) {
            return;
        }
        instance = new FilePickerDialog();
        instance.callback = callback;
        instance.restricted = restricted;
        instance.showDialog(activity);
    }

    void bindClicks() {
        this.rootView.findViewById(DrawableRes.btn_file_list).setOnClickListener(this::onOpenFileList);
        this.rootView.findViewById(DrawableRes.btn_system_picker).setOnClickListener(this::onOpenSystemPicker);
        this.rootView.findViewById(DrawableRes.btn_image).setOnClickListener(this::onOpenImage);
        this.rootView.findViewById(DrawableRes.btn_cancel).setOnClickListener(this::onCancelClicked);

        // The image button is hidden when AppHelper.isGlobalApp() returns true or when show was
        // called with restricted set.
        if (AppHelper.isGlobalApp() || restricted) {
            this.rootView.findViewById(DrawableRes.btn_image).setVisibility(View.GONE);
        }

    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        instance = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(LayoutRes.dialog_file_picker, container, false);
        return this.rootView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        instance = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindClicks();
    }
}
