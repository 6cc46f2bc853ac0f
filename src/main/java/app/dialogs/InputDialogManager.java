/*
 * Shows a one-field text input in an AlertDialog and hands the typed text or a cancel to a
 * ResultCallback. One shared manager is created on first use; each call builds a fresh dialog,
 * sizes its window, fills the field and wires both buttons to dismiss and then report.
 */
package app.dialogs;

import app.callback.ResultCallback;

import app.core.DrawableRes;
import app.core.LayoutRes;
import app.core.StringRes;
import app.util.ScreenUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.priratra.globallibs.ui.UiUtils;

public class InputDialogManager {

    // 单例实例
    private static InputDialogManager instance;

    // 获取单例实例
    public static InputDialogManager getInstance() {
        if (instance == null) {
            instance = new InputDialogManager();
        }
        return instance;
    }

    // 显示输入框弹窗
    public void showInputDialog(Activity activity, int resId, String content, ResultCallback<String> callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, StringRes.f);
        builder.setView(LayoutRes.p);
        AlertDialog dialog = builder.create();
        // The dialog is shown before its window is sized and its views are looked up, because an
        // AlertDialog builds its content view only when first shown.
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Width is 86% of the screen, truncated: a 1080-pixel-wide screen gives 928.
        lp.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.86);
        window.setAttributes(lp);

        TextView titleView = dialog.findViewById(DrawableRes.L1);
        // A resId of zero or less keeps the layout's own title.
        if (resId > 0) {
            titleView.setText(resId);
        }
        TextView positiveButton = dialog.findViewById(DrawableRes.A1);
        TextView negativeButton = dialog.findViewById(DrawableRes.y1);
        EditText editText = dialog.findViewById(DrawableRes.K1);

        // The field starts with content, so a call can prefill a value for editing.
        editText.setText(content);
        UiUtils.focusAndShowKeyboard(editText);

        positiveButton.setOnClickListener((v) -> onConfirm(dialog, editText, callback, v));
        negativeButton.setOnClickListener((v) -> onCancel(dialog, callback, v));
    }

    private static void onConfirm(AlertDialog dialog, EditText editText, ResultCallback<String> callback, View v) {
        UiUtils.dismissDialog(dialog);
        callback.onResult(editText.getText().toString());
    }

    private static void onCancel(AlertDialog dialog, ResultCallback<String> callback, View v) {
        UiUtils.dismissDialog(dialog);
        callback.onCancel();
    }
}
