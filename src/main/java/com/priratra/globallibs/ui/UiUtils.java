/*
 * Static Android UI helpers. They dismiss dialogs without throwing, show and hide the soft
 * keyboard, read resources through the application context in AppInfo, build help-page and OSS
 * image URLs, and check whether an Activity or Fragment is still usable. setAgreementText and
 * setIcpRecord fill TextViews with clickable text that opens WebPageDialog pages. helpType,
 * helpPage and helpPageEn are mutable static settings that getHelpUrl reads on every call.
 */
package com.priratra.globallibs.ui;

import app.core.AppHelper;
import app.core.AppInfo;
import app.dialogs.WebPageDialog;

import api.ApiClient;

import app.callback.Callback;

import androidx.core.content.ContextCompat;

import res.Strings;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class UiUtils {
    /**
     * Appended unchanged as the type parameter of every getHelpUrl result, so callers set it
     * before building the URL.
     */
    public static int helpType;

    public static void dismissDialog(DialogInterface dialog) {
        // Null is ignored. Any exception from dismiss is logged through AppHelper instead of being
        // thrown.
        if (dialog == null) {
            return;
        }

        try {
            dialog.dismiss();
        } catch (Exception e) {
            AppHelper.logException(e);
        }
    }

    public static void enableRootFocus(Activity act) {
        // Makes the activity's content root focusable, also in touch mode.
        View root = act.findViewById(android.R.id.content);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
    }

    /**
     * 获取本地资源uri
     *
     * @param id 资源id
     * @return uri
     */
    public static Uri getResourceUri(int id) {
        // Builds the URI from the resource's names: scheme, then package, type and entry separated
        // by slashes. For example, a drawable named icon in package com.a gives the path
        // com.a/drawable/icon.
        Resources resources = AppInfo.context.getResources();
        String packageName = resources.getResourcePackageName(id);
        String typeName = resources.getResourceTypeName(id);
        String entryName = resources.getResourceEntryName(id);
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + packageName + "/" + typeName + "/" + entryName);
    }

    public static void focusAndShowKeyboard(EditText editText) {
        editText.requestFocus();
        // The keyboard is requested 200 ms later on the main thread, after requestFocus has been
        // issued.
        AppHelper.runOnMainDelayed(200, () -> {
            showKeyboard(editText);
        });
    }

    public static Drawable getIcon(int drawableId) {
        // Resolved through ContextCompat with the application context, not an activity context.
        return ContextCompat.getDrawable(AppInfo.context, drawableId);
    }

    public static String getHelpUrl(String desc, int tab) {
        // Chinese-language builds get helpPage and others get helpPageEn. appName and desc are
        // percent-encoded per RFC 3986, while appId, tab and helpType are appended as they are.
        String appName = ApiClient.urlEncodeRfc3986(AppInfo.appName);
        String descEncode = ApiClient.urlEncodeRfc3986(desc);

        return "http://help.example/http_res/editor_help/" + (AppHelper.isChineseLanguage() ? helpPage : helpPageEn)
                + "?appid=" + AppInfo.appId
                + "&appname=" + appName
                + "&desc=" + descEncode
                + "&tab=" + tab
                + "&type=" + helpType;
    }

    private static void showKeyboard(EditText editText) {
        // SHOW_IMPLICIT asks for the keyboard without forcing it, and nothing happens when the
        // service is unavailable.
        InputMethodManager imm = (InputMethodManager)
                AppInfo.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static String getStringRes(int id) {
        // Reads from the application context's resources, so activity-level configuration is not
        // applied.
        return AppInfo.context.getResources().getString(id);
    }

    public static void hideKeyboard(Activity act) {
        // 获取输入法管理器
        InputMethodManager imm = (InputMethodManager) AppInfo.context.getSystemService(Activity.INPUT_METHOD_SERVICE);

        // 获取当前聚焦的视图
        View v = act.getCurrentFocus();

        // 检查当前是否有聚焦的视图
        if (v == null) {
            return;
        }
        // Uses the focused view's window token; HIDE_NOT_ALWAYS hides the keyboard unless it was
        // shown explicitly.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private static void openIcpLink(Activity act, View v) {
        WebPageDialog.showBeian(act);
    }


    public static void setIcpRecord(Activity act, TextView tv) {
        // Tapping anywhere on the view opens the record page through WebPageDialog.showBeian. The
        // number from AppInfo is underlined through the <u> tag that Html.fromHtml renders.
        tv.setOnClickListener(v -> openIcpLink(act, v));
        tv.setText(Html.fromHtml("ICP备案号：<u>" + AppInfo.beianNo + "</u>"));
    }

    public static void setAgreementText(Activity act, TextView textView, Callback<Object> toggleCallback) {
        // 指定要显示的内容和链接标签
        String content = UiUtils.getStringRes(Strings.agreementTip);
        // content must contain both labels. Otherwise indexOf returns -1 and the setSpan calls
        // below get invalid ranges.
        String agreementLabel = UiUtils.getStringRes(Strings.userAgreement);
        String privacyLabel = UiUtils.getStringRes(Strings.privacyPolicy);

        // 创建一个 SpannableString 对象并设置点击样式
        SpannableString spannableString = new SpannableString(content);

        // 查找标签的位置
        int myAgreementItemStart = content.indexOf(agreementLabel);
        // For example, with content "Agree to User Agreement and Privacy Policy", the agreement
        // label starts at 9 and ends at 9 + 14 = 23.
        int myAgreementItemEnd = myAgreementItemStart + agreementLabel.length();
        int privacyItemStart = content.indexOf(privacyLabel);
        int privacyItemEnd = privacyItemStart + privacyLabel.length();

        // 设置 OnClickListener 和样式
        ClickableSpan toggleSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toggleCallback.onSuccess(null);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 不显示下划线
                ds.setColor(Color.parseColor("#333333")); // 设置字体颜色为灰色
            }
        };
        // Makes the text before the agreement label, from index 0, a gray clickable that calls
        // toggleCallback. The text between the two labels gets no span.
        spannableString.setSpan(toggleSpan, 0, myAgreementItemStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Blue, un-underlined span over the agreement label that opens the agreement page in
        // WebPageDialog.
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebPageDialog.getInstance().showAgreement(act);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 不显示下划线
                ds.setColor(Color.parseColor("#0042B3")); // 设置字体颜色为蓝色
            }
        };
        spannableString.setSpan(agreementSpan, myAgreementItemStart, myAgreementItemEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebPageDialog.getInstance().showPrivacy(act);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 不显示下划线
                ds.setColor(Color.parseColor("#0042B3")); // 设置字体颜色为蓝色
            }
        };
        // Same as the agreement span, but over the privacy label and opening the privacy page.
        spannableString.setSpan(privacySpan, privacyItemStart, privacyItemEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 将 SpannableString 对象设置给 TextView
        textView.setText(spannableString);

        // 设置 TextView 可点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // 设置点击高亮色为透明色
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Page names that getHelpUrl picks between by language. They are public and mutable, so
     * callers can change them.
     */
    public static String helpPage = "help2.html";
    public static String helpPageEn = "help_en.html";

    /**
     * 判断Activity是否已经销毁
     *
     * @param act 要判断的Activity对象
     * @return 如果Activity已经销毁，返回true；否则返回false
     */
    public static boolean isActivityGone(Activity act) {
        // A null, destroyed or finishing Activity all count as gone.
        if (act == null) {
            return true;
        }

        if (act.isDestroyed()) {
            return true;
        }

        if (act.isFinishing()) {
            return true;
        }

        return false;
    }

    public static boolean isFragmentGone(Fragment fragment) {
        // A fragment counts as gone when it is null or not currently added to an activity.
        if (fragment == null) {
            return true;
        }

        return !fragment.isAdded();
    }

    /**
     * 给链接加上OSS压缩标识
     *
     * @param link 原始链接
     * @return 加上OSS标识的链接
     */
    public static String appendOssStyle(String link) {
        // Appends the OSS image-style query, so a.jpg becomes a.jpg?x-oss-process=style/img_0.5.
        return link + "?x-oss-process=style/img_0.5";
    }
}
