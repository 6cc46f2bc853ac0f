/*
 * Shows short messages and error texts as toasts from any thread. Most entry points end in
 * showMessage, which cancels the last toast at once and posts the new one to the main looper.
 * There showToast creates it and stores it as lastToast, so a new message replaces the one on
 * screen. Error objects go through showResult, which turns strings, API errors and error codes
 * into text or a string resource; errorMessage maps in a similar way but returns the text instead
 * of showing it.
 */
package app.dialogs;

import errors.ApiError;
import app.res.StringIds;
import api.ErrorCode;

import app.core.AppInfo;

import app.files.StringUtils;

import com.priratra.globallibs.ui.UiUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
	/**
	 * Written only in showToast on the main thread; showMessage cancels it before posting the next
	 * toast.
	 */
	private static Toast lastToast;

	public static void showError(Object error) {
		ToastUtils.showResultNoContext(error, StringIds.ERROR);
	}

	public static void showNetworkError() {
		ToastUtils.showErrorRes(StringIds.NETWORK_ERROR);
	}

	public static void showNetworkErrorWithContext(Context context) {
		ToastUtils.showErrorResWithContext(context, StringIds.NETWORK_ERROR);
	}

	public static void showResource(Context context, int resId) {
		ToastUtils.showTextWithContextAlt(context, UiUtils.getStringRes(resId));
	}

	public static void showTextWithContext(Context context, String text) {
		ToastUtils.showShort(text);
	}

	/**
	 * A String comes back unchanged; otherwise the ErrorCode's message resource is used, with
	 * ErrorCode.ERR when nothing maps. Unlike showResult it does not read an ApiError's own
	 * message.
	 */
	public static String errorMessage(Object error) {
		if (error instanceof String) {
			return (String) error;
		}
		ErrorCode errCode = ApiError.toErrorCode(error);
		int resId = (errCode == null ? ErrorCode.ERR : errCode).getMessageRes();
		return AppInfo.context.getString(resId);
	}

	/**
	 * Must run on the main thread; only showMessage posts here.
	 */
	private static void showToast(String text, int duration) {
		lastToast = Toast.makeText(AppInfo.context, text, duration);
		lastToast.show();
	}

	public static void showFailure() {
		// This call skips showMessage, so it neither cancels nor replaces lastToast.
		Toast.makeText(AppInfo.context, StringIds.FAILED, Toast.LENGTH_LONG).show();
	}

	public static void showShort(String text) {
		ToastUtils.showMessage(text, Toast.LENGTH_SHORT);
	}

	/**
	 * The cancel runs on the caller's thread right away; the new toast follows on the main thread.
	 */
	public static void showMessage(final String message, final int duration) {
		if (ToastUtils.lastToast != null) {
			ToastUtils.lastToast.cancel();
		}
		new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToast(message, duration));
	}

	public static void showResId(int resId) {
		ToastUtils.showShort(UiUtils.getStringRes(resId));
	}

	public static void showResIdWithDuration(int resId, int duration) {
		ToastUtils.showMessage(UiUtils.getStringRes(resId), duration);
	}

	public static void showResIdWithContext(Context context, int resId) {
		ToastUtils.showTextWithContextAlt(context, UiUtils.getStringRes(resId));
	}

	public static void showTextWithContextAlt(Context context, String text) {
		ToastUtils.showShort(text);
	}

	public static void showMsg(String text) {
		ToastUtils.showShort(text);
	}

	public static void showUnknownError() {
		ToastUtils.showErrorRes(StringIds.UNKNOWN_ERROR);
	}

	public static void showErrorRes(int defaultMsgId) {
		// Passes a null result, so what shows rests on ApiError.toErrorCode(null); a null code
		// shows defaultMsgId.
		ToastUtils.showErrorResWithContext(null, defaultMsgId);
	}

	public static void showErrorResWithContext(Context context, int defaultMsgId) {
		ToastUtils.showResult(context, null, defaultMsgId);
	}

	/**
	 * Checks run in order. An Integer becomes a String (42 gives "errcode:42") and re-enters, so
	 * it is shown as text. A String is shown as-is. An ApiError with a message shows that
	 * message. Anything else maps to an ErrorCode.
	 */
	public static void showResult(Context context, Object result, int defaultMsgId) {
		if (result instanceof Integer) {
			ToastUtils.showResultNoContext("errcode:" + result, defaultMsgId);
			return;
		}
		if (result instanceof String) {
			ToastUtils.showMsg((String) result);
			return;
		}
		if (result instanceof ApiError) {
			ApiError errorResult = (ApiError) result;
			if (!StringUtils.isEmpty(errorResult.message)) {
				ToastUtils.showMsg(errorResult.message);
				return;
			}
		}
		// Reached for an ApiError with an empty message and for any other object, including null.
		ErrorCode errCode = ApiError.toErrorCode(result);
		if (errCode == null) {
			// No code maps, so the default message shows for the short duration.
			ToastUtils.showResId(defaultMsgId);
			return;
		}
		// Auth errors show no toast here.
		if (errCode == ErrorCode.AUTH_ERR) {
			return;
		}
		// Mapped codes show their own message for the long duration.
		ToastUtils.showResIdWithDuration(errCode.getMessageRes(), Toast.LENGTH_LONG);
	}

	public static void showResultNoContext(Object result, int defaultMsgId) {
		ToastUtils.showResult(null, result, defaultMsgId);
	}

	public static void showAuthError() {
		ToastUtils.showErrorRes(StringIds.AUTH_ERROR);
	}

	public static void showServerError() {
		ToastUtils.showResId(StringIds.SERVER_ERROR);
	}

	public static void showRetryFailed() {
		ToastUtils.showErrorRes(StringIds.RETRY_FAILED);
	}

	public static void showNoNetwork() {
		ToastUtils.showErrorRes(StringIds.NO_NETWORK);
	}

	public static void showTimeout() {
		ToastUtils.showErrorRes(StringIds.TIMEOUT);
	}

	public static void showGenericError() {
		ToastUtils.showErrorRes(StringIds.ERROR);
	}

	public static void showGenericErrorWithContext(Context context) {
		ToastUtils.showErrorResWithContext(context, StringIds.ERROR);
	}

	public static void showResultWithContext(Context context, Object result) {
		ToastUtils.showResult(context, result, StringIds.ERROR);
	}
}
