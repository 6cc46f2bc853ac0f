/*
 * Shows web pages such as help, agreement and privacy in a full-screen dialog over an activity, or
 * hands a URL to another app. One lazily created instance keeps the dialog and the activity it
 * belongs to. showWebDialog makes a new dialog when the activity changes, reuses the old one
 * otherwise, and inflates fresh content on every call. The help path logs an analytics event and
 * then builds the page on the UI thread.
 */
package app.dialogs;

import app.core.AppHelper;
import app.core.AppInfo;
import app.core.LayoutIds;
import app.core.StyleIds;
import app.core.ViewIds;

import app.analytics.Analytics;
import app.res.StringIds;
import app.files.AppUtils;

import com.priratra.globallibs.ui.UiUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class WebPageDialog {
	/**
	 * Created on the first getInstance call and kept in this static field.
	 */
	private static WebPageDialog instance;

	public static WebPageDialog getInstance() {
		if (WebPageDialog.instance == null) {
			WebPageDialog.instance = new WebPageDialog();
		}
		return WebPageDialog.instance;
	}

	private Dialog dialog;
	private Activity activity;

	private void onCloseClick(View view) {
		UiUtils.dismissDialog(dialog);
	}

	/**
	 * tab is passed to the help URL builder; showDialog passes 0.
	 */
	private static void showHelpPage(int tab, Activity activity) {
		String url = UiUtils.getHelpUrl(AppInfo.emptyString, tab);
		// The built URL is logged before it is shown.
		AppHelper.logDebug(url);
		WebPageDialog.getInstance().showWebDialog(activity, url, StringIds.RECORD_TITLE);
	}

	public static void showBeian(Activity activity) {
		String url = "https://beian.miit.gov.cn";
		WebPageDialog.openUrl(url, activity);
	}

	public static void openUrl(String url, Activity activity) {
		// Hands the URL to whichever app handles ACTION_VIEW; with no such app, startActivity
		// throws.
		Uri uri = Uri.parse(url);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public void showAgreement(Activity activity) {
		String url = AppInfo.getAgreementUrl();
		// A missing URL shows nothing.
		if (url == null) {
			return;
		}
		showWebDialog(activity, url, StringIds.AGREEMENT_TITLE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void showWebDialog(Activity activity, String url, int titleId) {
		// A new Dialog is made the first time and whenever a different activity is passed; with
		// the same activity the old dialog is shown again and its content replaced below.
		if (this.activity == null || this.activity != activity) {
			this.activity = activity;
			this.dialog = new Dialog(activity, StyleIds.FULLSCREEN_STYLE);
		} else {
			this.dialog.show();
		}
		LayoutInflater inflater = LayoutInflater.from(activity);
		ViewGroup customView = (ViewGroup) inflater.inflate(LayoutIds.web_page_dialog, null, false);
		this.dialog.setContentView(customView);
		// Sized to the full display and pinned to the bottom; outside taps do not close it.
		ViewGroup.LayoutParams params = customView.getLayoutParams();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		params.width = metrics.widthPixels;
		params.height = metrics.heightPixels;
		customView.setLayoutParams(params);
		this.dialog.getWindow().setGravity(Gravity.BOTTOM);
		this.dialog.setCanceledOnTouchOutside(false);
		ImageView closeButton = customView.findViewById(ViewIds.closeDialog);
		TextView titleText = customView.findViewById(ViewIds.webTitle);
		// A title id of 0 or below leaves the title empty.
		if (titleId > 0) {
			titleText.setText(titleId);
		} else {
			titleText.setText("");
		}
		this.dialog.show();
		closeButton.setOnClickListener(v -> onCloseClick(v));
		WebView webView = customView.findViewById(ViewIds.webView);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(url);
		// Debugging of web content is turned on only in debug builds.
		if (AppHelper.isDebugBuild()) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		// Runs last, after the page load has started.
		AppUtils.hardenWebView(webView);
	}

	public void showPrivacy(Activity activity) {
		String url = AppInfo.getPrivacyUrl();
		if (url == null) {
			return;
		}
		showWebDialog(activity, url, StringIds.PRIVACY_TITLE);
	}

	public void showDialog(Activity activity) {
		showHelpAsync(activity, 0);
	}

	public void showHelpAsync(Activity activity, int tab) {
		// The event is logged on the calling thread; the page itself is built on the UI thread.
		Analytics.logEvent("点击使用说明");
		activity.runOnUiThread(() -> showHelpPage(tab, activity));
	}
}
