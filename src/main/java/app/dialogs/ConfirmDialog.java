/*
 * Asks the user to confirm or cancel and reports the answer to a ResultCallback. Each public show
 * method first clears and closes any dialog tracked in instance. It then builds an ActionDialog
 * with the given texts, whose cancel and confirm hooks forward to the caller's callback. The
 * fragment itself binds a hint, an optional message and a positive label from its fields. A button
 * tap takes the callback, clears it, dismisses and then reports, while onDismiss reports a cancel
 * only when the callback is still set, so each path reports once.
 */
package app.dialogs;

import app.callback.ResultCallback;
import app.databinding.ConfirmDialogBinding;
import app.res.StringIds;

import app.core.AppHelper;

import com.priratra.globallibs.ui.UiUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

public class ConfirmDialog extends DialogFragment {
	private String title;
	private String message;
	private String hint;
	private Activity activity;
	private ResultCallback callback;
	private ConfirmDialogBinding binding;
	/**
	 * Applied in onCreate through setCancelable; false keeps a back press or an outside tap from
	 * closing the dialog, so it must be set before the fragment is created.
	 */
	private boolean cancelable = false;
	/**
	 * The one tracked dialog; each show method closes it first, and dismissDialog clears it.
	 */
	public static ConfirmDialog instance;

	/**
	 * The positive label is looked up through the host activity and the title and message through
	 * UiUtils, then passed on in showWithTitles' order: confirm label, title, message.
	 */
	public static void showDefault(AppCompatActivity host, ResultCallback callback) {
		String confirm = host.getString(StringIds.DEFAULT_POSITIVE);
		String title = UiUtils.getStringRes(StringIds.DEFAULT_TITLE);
		String message = UiUtils.getStringRes(StringIds.DEFAULT_MESSAGE);
		ConfirmDialog.showWithTitles(confirm, title, message, host, callback);
	}

	/**
	 * Needs instance to be non-null. The show methods call this before dismissDialog so the
	 * dismissal finds callback null and onDismiss does not report a cancel for the dialog being
	 * replaced.
	 */
	private static void clearFields() {
		ConfirmDialog.instance.title = null;
		ConfirmDialog.instance.message = null;
		ConfirmDialog.instance.hint = null;
		ConfirmDialog.instance.activity = null;
		ConfirmDialog.instance.callback = null;
		ConfirmDialog.instance.cancelable = false;
	}

	/**
	 * dismissAllowingStateLoss lets this run after the host has saved its state; any exception is
	 * logged and instance is still cleared, so a failed dismissal leaves no stale reference.
	 */
	public static void dismissDialog() {
		DialogFragment dlg = ConfirmDialog.instance;
		if (dlg == null) {
			return;
		}
		try {
			dlg.dismissAllowingStateLoss();
		} catch (Exception e) {
			AppHelper.logException(e);
		}
		ConfirmDialog.instance = null;
	}

	/**
	 * Runs from onCreateView once binding exists. A null hint shows as empty text, a null message
	 * hides the message view, and a null title puts the default positive label on the button.
	 */
	private void bindViews() {
		binding.hintView.setText(hint != null ? hint : "");
		if (message == null) {
			binding.messageView.setVisibility(View.GONE);
		} else {
			binding.messageView.setText(message);
		}
		binding.positiveButton.setText(title != null ? title : UiUtils.getStringRes(StringIds.DEFAULT_POSITIVE));
		binding.negativeButton.setOnClickListener(v -> onNegativeClick(v));
		binding.positiveButton.setOnClickListener(v -> onPositiveClick(v));
	}

	private void onNegativeClick(View v) {
		// The callback is taken and cleared before dismissing, so onDismiss finds it null and does
		// not also call onCancel; one tap reports exactly once.
		ResultCallback dialogCallback = callback;
		callback = null;
		dismissDialog();
		dialogCallback.onCancel();
	}

	private void onPositiveClick(View v) {
		// Same order as onNegativeClick: clear first so the dismissal reports no cancel, then call
		// onConfirm.
		ResultCallback dialogCallback = callback;
		callback = null;
		dismissDialog();
		dialogCallback.onConfirm();
	}

	public static void showText(String message, AppCompatActivity host, ResultCallback callback) {
		// Clearing before dismissing means the replaced dialog reports no cancel to its old
		// callback; the text then goes into an ActionDialog with no title.
		if (ConfirmDialog.instance != null) {
			ConfirmDialog.clearFields();
			ConfirmDialog.dismissDialog();
		}
		new ActionDialog.Builder().setCallback(new ActionDialog.Callback() {
			@Override
			public void onDismiss() {
				CallbackUtils.attachCallback(this);
			}

			@Override
			public void cancel() {
				// cancel and onConfirm forward to the caller's callback; onShow and onDismiss only
				// touch CallbackUtils.
				callback.onCancel();
			}

			@Override
			public void onShow() {
				CallbackUtils.detachCallback(this);
			}

			@Override
			public void onConfirm() {
				callback.onConfirm();
			}
		}).setShowPositive(true).setShowNegative(true).setShowTitle(false).setShowMessage(true).setMessage(message).build().showIfNotShowing(host);
	}

	public static void showWithDetail(String title, String content, AppCompatActivity host, ResultCallback callback) {
		// Same steps as showText, except the ActionDialog also shows title above content.
		if (ConfirmDialog.instance != null) {
			ConfirmDialog.clearFields();
			ConfirmDialog.dismissDialog();
		}
		new ActionDialog.Builder().setCallback(new ActionDialog.Callback() {
			@Override
			public void onDismiss() {
				CallbackUtils.attachCallback(this);
			}

			@Override
			public void cancel() {
				callback.onCancel();
			}

			@Override
			public void onShow() {
				CallbackUtils.detachCallback(this);
			}

			@Override
			public void onConfirm() {
				callback.onConfirm();
			}
		}).setShowPositive(true).setShowNegative(true).setShowTitle(true).setShowMessage(true).setTitle(title).setMessage(content).build().showIfNotShowing(host);
	}

	public static void showWithTitles(String confirmLabel, String title, String message, AppCompatActivity host, ResultCallback callback) {
		// As showWithDetail, plus confirmLabel replaces the positive button text.
		if (ConfirmDialog.instance != null) {
			ConfirmDialog.clearFields();
			ConfirmDialog.dismissDialog();
		}
		new ActionDialog.Builder().setCallback(new ActionDialog.Callback() {
			@Override
			public void onDismiss() {
				CallbackUtils.attachCallback(this);
			}

			@Override
			public void cancel() {
				callback.onCancel();
			}

			@Override
			public void onShow() {
				CallbackUtils.detachCallback(this);
			}

			@Override
			public void onConfirm() {
				callback.onConfirm();
			}
		}).setShowPositive(true).setShowNegative(true).setShowTitle(true).setShowMessage(true).setTitle(title).setMessage(message).setPositiveText(confirmLabel).build().showIfNotShowing(host);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(cancelable);
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// bindViews reads binding, so it must be set before bindViews runs.
		binding = ConfirmDialogBinding.inflate(getLayoutInflater());
		View root = binding.getRoot();
		bindViews();
		return root;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Button taps clear callback first, so this reports a cancel only for a dismissal that did
		// not come from a button.
		if (callback != null) {
			callback.onCancel();
		}
	}
}
