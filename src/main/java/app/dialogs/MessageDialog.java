/*
 * Shows a message at the top of the screen, with the title and message taken from fragment
 * arguments. newInstance stores them, onCreate reads them back, onStart places the window, and
 * onViewCreated fills the binding and makes a tap anywhere on it dismiss the dialog.
 */
package app.dialogs;

import databinding.MessageDialogBinding;

import app.core.StringRes;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.priratra.globallibs.base.BaseDialogFragment;

public class MessageDialog extends BaseDialogFragment {
    /**
     * Both start empty, so a dialog made without arguments shows no title and an empty message.
     */
    private String title = "", message = "";

    public static MessageDialog newInstance(String title, String msg) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        MessageDialog dialog = new MessageDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(BaseDialogFragment.STYLE_NO_TITLE, StringRes.h);

        if (getArguments() != null) {
            // Keys missing from the arguments fall back to the empty string.
            title = getArguments().getString("title", "");
            message = getArguments().getString("msg", "");
        }
    }

    private MessageDialogBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MessageDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, since the fragment lives longer than its views.
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.TOP);

            // 设置窗口大小
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The assignment replaces every other window flag; not focusable means back presses
            // and key input go to the window behind.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            window.setAttributes(params);

            // 设置入场动画
            window.setWindowAnimations(StringRes.i);
        }
    }

    private void bindViews() {
        // Only a non-empty title shows the title view; the message is set even when empty.
        if (title != null && !title.isEmpty()) {
            binding.titleText.setVisibility(View.VISIBLE);
            binding.titleText.setText(title);
        } else {
            binding.titleText.setVisibility(View.GONE);
        }

        binding.messageView.setText(message);
    }

    private void onDismissClick(View view) {
        dismissSelf();
    }

    private void setListeners() {
        // Taps on the whole content, not just a button, dismiss the dialog.
        binding.getRoot().setOnClickListener(this::onDismissClick);

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();

        setListeners();
    }
}
