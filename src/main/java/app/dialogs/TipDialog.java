/*
 * Shows a non-cancelable tip whose layout comes from type, with content, an optional title and up
 * to two buttons. Static helpers build type 3 dialogs for errors and for message ids, keeping one
 * dialog per id in instances for reuse. Confirm reports onConfirm. Cancel either reports onCancel
 * or, after setPendingTexts, opens a second type 1 dialog that forwards its result to the same
 * listener.
 */
package app.dialogs;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import app.callback.ResultCallback;

import app.core.DrawableRes;
import app.core.LayoutRes;
import app.core.StringRes;
import app.files.StringUtils;

import com.priratra.globallibs.base.BaseDialogFragment;
import com.priratra.globallibs.ui.UiUtils;

import messages.ErrorCode;
import messages.Messages;

public class TipDialog extends BaseDialogFragment {
    /**
     * Maps a message id to the dialog last shown for it; entries are put by showOrUpdate.
     */
    static HashMap<Integer, TipDialog> instances = new HashMap<>();
    View rootView;
    public String title;
    public String content;
    public String confirmText;
    public String cancelText;
    public ResultCallback listener;
    public boolean pending = false;
    public String pendingContent, pendingConfirmText, pendingCancelText;

    public TipDialog(int type) {
        this.type = type;
    }

    int type = 1;
    public boolean singleLine;

    public TipDialog() {
    }

    public static void showMessageDialog(Activity activity, Object error) {
        if (UiUtils.isActivityGone(activity)) {
            return;
        }
        TipDialog dialog = new TipDialog(3);
        dialog.title = Messages.getMessage(ErrorCode.GENERIC_ERROR);
        dialog.content = ToastUtils.errorMessage(error);
        dialog.showIfNotShowing(activity);
    }

    public static void showOrUpdate(Activity activity, int messageId) {
        if (UiUtils.isActivityGone(activity)) {
            return;
        }
        TipDialog dialog = null;
        // A known id reuses its earlier dialog: it is dismissed and then shown again with its old
        // texts rather than as a fresh copy.
        if (instances.containsKey(messageId)) {
            dialog = instances.get(messageId);
            dismissSafely(dialog);
        }
        if (dialog == null) {
            dialog = new TipDialog(3);
            // A null title makes bindViews hide the title view.
            dialog.title = null;
            dialog.content = Messages.getMessage(messageId);
        }
        dialog.showIfNotShowing(activity);
        instances.put(messageId, dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(BaseDialogFragment.STYLE_NO_TITLE, StringRes.k);

        setCancelable(false);
    }


    /**
     * Example: type 3 picks layouts[1], LayoutRes.k; type 1, the default, and any value outside 2
     * to 4 use LayoutRes.l.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //  定义不同类型的布局
        int[] layouts = {LayoutRes.m, LayoutRes.k, LayoutRes.n};

        // 根据type获取布局资源
        int layoutResId = (type >= 2 && type <= 4) ? layouts[type - 2] : LayoutRes.l;

        // 加载布局
        rootView = inflater.inflate(layoutResId, null);

        return rootView;
    }

    private void onConfirmClick(View v) {
        dismissSelf();
        if (listener != null) listener.onConfirm();
    }

    private void onCancelClick(View v) {
        dismissSelf();
        // Dismisses first either way; with pending set, the cancel does not reach the listener
        // until the follow-up dialog is answered.
        if (!pending) {
            if (listener != null) listener.onCancel();
        } else {
            showPendingDialog();
        }
    }

    /**
     * Arms the follow-up that a cancel opens instead of reporting onCancel at once.
     */
    public void setPendingTexts(String content, String confirmText, String cancelText) {
        pending = true;
        pendingContent = content;
        pendingConfirmText = confirmText;
        pendingCancelText = cancelText;
    }


    void showPendingDialog() {
        TipDialog dlg = new TipDialog(1);
        dlg.confirmText = pendingConfirmText;
        dlg.cancelText = pendingCancelText;
        dlg.content = pendingContent;
        dlg.showIfNotShowing(requireActivity());
        // The forwarding listener reads this dialog's listener at click time, so a listener
        // changed later is the one called.
        dlg.listener = new ResultCallback() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();
    }

    void bindViews() {
        TextView titleView = rootView.findViewById(DrawableRes.L1);
        TextView contentTextView = rootView.findViewById(DrawableRes.J1);
        TextView negativeButton = rootView.findViewById(DrawableRes.y1);
        TextView buttonPositive = rootView.findViewById(DrawableRes.A1);

        // Empty or null confirm and cancel texts keep the layout's labels; only a null title hides
        // the title, so an empty title shows an empty view.
        if (!StringUtils.isEmpty(confirmText)) {
            buttonPositive.setText(confirmText);
        }
        contentTextView.setText(content);
        // Title and negative views can be missing from some layouts, so both are null-checked; the
        // content and positive views must be present.
        if (titleView != null) {
            if (title != null) {
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
        if (negativeButton != null) {
            if (!StringUtils.isEmpty(cancelText)) {
                negativeButton.setText(cancelText);
            }
            negativeButton.setOnClickListener(this::onCancelClick);
            if (type == 4) {
                negativeButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
        }
        buttonPositive.setOnClickListener(this::onConfirmClick);
        limitLines();
    }

    void limitLines() {
        // Runs last, so it acts on content already set; it only narrows the text to one line and
        // never restores more.
        if (singleLine) {
            TextView contentTextView = rootView.findViewById(DrawableRes.J1);
            contentTextView.setLines(1);
        }
    }

}
