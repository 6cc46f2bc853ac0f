/*
 * Collects a feedback message, a contact string and attached files, then sends them through
 * AppActionManager; the screen also offers copy-to-clipboard contact buttons and a prefilled email
 * draft. onCreate wires the views and picks the global or domestic contact layout. The add tile of
 * ImageAdapter calls onAddClick, which opens the picker, and the picked files flow through
 * onFilesSelected into the adapter. On submit, submitFeedback validates the inputs, takes the
 * adapter's file URIs and passes everything to the manager, closing the screen when the callback
 * reports back. A layout listener keeps the submit button in view while the soft keyboard is
 * shown.
 */
package com.priratra.globallibs.ui.activities;

import app.core.AppHelper;
import app.core.AppInfo;
import app.core.DrawableRes;
import app.core.LayoutRes;
import app.dialogs.LoadingDialog;
import app.dialogs.ToastUtils;
import app.files.LocaleHelper;
import app.media.FileInfo;

import app.callback.DownloadCallback;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.PermissionHelper;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AccountManager;
import com.priratra.globallibs.business.AppActionManager;
import com.priratra.globallibs.ui.UiUtils;

import app.adapters.ImageAdapter;

import app.strings.StringRes;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class FeedbackActivity extends BaseActivity implements ImageAdapter.Listener {
    /**
     * Holds the picked files; submitFeedback reads them back as URIs through getFiles.
     */
    ImageAdapter adapter;
    RecyclerView recyclerView;

    /**
     * The listener runs on every layout pass of the window and compares the visible frame with the
     * root height to decide whether a keyboard covers the bottom.
     */
    private void setupKeyboardScroll(View scrollView, View submitButton) {
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                scrollView.getWindowVisibleDisplayFrame(rect);

                int screenHeight = scrollView.getRootView().getHeight();
                // This is the height hidden below the visible frame; for example, a 2000 px root
                // with the frame ending at 1200 gives 800, which is over the 500 threshold, so it
                // counts as a keyboard.
                int keypadHeight = screenHeight - rect.bottom;
                if (keypadHeight > screenHeight / 4) {
                    // 键盘弹出，滚动到按钮
                    int[] location = new int[2];
                    submitButton.getLocationInWindow(location);
                    // This is how far the button's bottom edge lies below the visible frame: a
                    // button at y 1150 that is 100 tall, against a bottom of 1200, scrolls by 50,
                    // and a negative result scrolls back up.
                    int scrollTo = location[1] + submitButton.getHeight() - rect.bottom;
                    scrollView.scrollBy(0, scrollTo);
                } else {
                    // 键盘收起，回到顶部
                    scrollView.scrollTo(0, 0);
                }
            }
        });
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The clip has an empty label and plain-text content, and a tip confirms the copy.
        ClipData clip = ClipData.newPlainText("", text);
        clipboard.setPrimaryClip(clip);
        tip(StringRes.COPY_SUCCESS);
    }

    private void onFilesSelected(List<FileInfo> filesList) {
        // A null or empty result leaves the adapter untouched.
        if (Objects.isNull(filesList) || filesList.isEmpty()) {
            return;
        }
        for (int i = 0; i < filesList.size(); i++) {
            FileInfo fileInfo = filesList.get(i);
            adapter.addFile(fileInfo);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    public void sendFeedbackEmail(Context context, String subject, String body, String toEmail) {
        // Subject and body are percent-encoded so spaces and line breaks survive in the URI; the
        // recipient is appended as given.
        Uri uri = Uri.parse("mailto:" + toEmail + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body));
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_EMAIL, toEmail);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // ACTION_SENDTO with a mailto scheme is answered by email apps, and the chooser lets the
        // user pick one of them.
        context.startActivity(Intent.createChooser(intent, "选择邮箱"));
    }

    void submitFeedback() {
        EditText feedbackInput = findViewById(DrawableRes.feedbackInput);
        EditText contactInput = findViewById(DrawableRes.contactInput);

        String feedback = feedbackInput.getText().toString();
        String contact = contactInput.getText().toString();

        // Both fields are required.
        if (feedback.isEmpty() || contact.isEmpty()) {
            tip(StringRes.FILL_REQUIRED);
            return;
        }
        // The contact must be at least six characters, so "12345" is rejected while "123456"
        // passes.
        if (contact.length() < 6) {
            tip(StringRes.CONTACT_TOO_SHORT);
            return;
        }

        // The files go as an array of URIs under "files", beside the text under "content"; the
        // contact travels as its own argument.
        Uri[] files = adapter.getFiles();
        HashMap<String, Object> requestBody = new HashMap<>();
        requestBody.put("content", feedback);
        requestBody.put("files", files);
        // The loading dialog stays up until one of the callbacks hides it.
        LoadingDialog.show(this);

        // Either callback hides the loading dialog and finishes the activity; only success shows a
        // confirmation tip first.
        AppActionManager.getInstance().sendFeedbackWithFiles(requestBody, contact, new DownloadCallback<Boolean>() {
            @Override
            public void onFailure(Object errorData) {
                hideLoading();
                finish();
            }

            @Override
            public void onSuccess(Boolean data) {
                hideLoading();
                tipSysOK();
                finish();
            }
        });
    }

    /**
     * The adapter's add tile lands here and always opens the picker.
     */
    @Override
    public void onAddClick(int currentCount) {
        openFilePicker();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context with LocaleHelper before the activity attaches it, so
        // resources resolve through the wrapped context.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityFeedback);
        initStatusBar(false, findViewById(DrawableRes.statusBar));

        findViewById(DrawableRes.backButton).setOnClickListener(view -> finish());
        findViewById(DrawableRes.submitButton).setOnClickListener(view -> submitFeedback());
        adapter = new ImageAdapter(this, this);
        recyclerView = findViewById(DrawableRes.fileList);
        //设置 LinearLayoutManager 且水平方向：
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Lays the attached files out as a single horizontal row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Must run after setContentView so that both views exist.
        setupKeyboardScroll(findViewById(DrawableRes.scrollView), findViewById(DrawableRes.submitButton));

        // Global builds show the global contact block and hide the other. Other builds show the
        // domestic label and layout and cap the contact at 11 characters, so a valid contact there
        // is 6 to 11 characters long.
        if (AppHelper.isGlobalApp()) {
            findViewById(DrawableRes.globalContactLayout).setVisibility(View.VISIBLE);
            findViewById(DrawableRes.contactLayout).setVisibility(View.GONE);
            EditText contactInput = findViewById(DrawableRes.contactInput);
            contactInput.setHint(StringRes.CONTACT_HINT_GLOBAL);
        } else {
            findViewById(DrawableRes.chinaContactLabel).setVisibility(View.VISIBLE);
            findViewById(DrawableRes.contactLayout).setVisibility(View.VISIBLE);
            EditText contactInput = findViewById(DrawableRes.contactInput);
            contactInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            contactInput.setHint(StringRes.CONTACT_HINT_CN);
        }

        findViewById(DrawableRes.extraOne).setVisibility(View.GONE);
        findViewById(DrawableRes.extraTwo).setVisibility(View.GONE);

        // Each of these buttons copies a fixed string for the user to paste elsewhere.
        findViewById(DrawableRes.contactButtonOne).setOnClickListener(view ->
                copyToClipboard("wechat_support"));
        findViewById(DrawableRes.contactButtonTwo).setOnClickListener(view ->
                copyToClipboard("10000000"));
        findViewById(DrawableRes.phoneButton).setOnClickListener(view ->
                copyToClipboard("10000000000"));
        findViewById(DrawableRes.emailButton).setOnClickListener(view ->
                copyToClipboard("10000000"));
        findViewById(DrawableRes.sendEmailButton).setOnClickListener(view -> {
            try {
                EditText feedbackInput = findViewById(DrawableRes.feedbackInput);
                int uid = AppInfo.getUserId();
                // Example: app name "Demo" and uid 42 give "Feedback - Demo - UID(42)"; the body
                // is whatever is in the feedback field, even if it is empty.
                String subject = "Feedback - " + AppHelper.getAppName() + " - UID(" + uid + ")";
                sendFeedbackEmail(this, subject,
                        feedbackInput.getText().toString(),
                        "feedback@mail.example");
            } catch (RuntimeException e) {
                // A runtime failure while building or launching the draft is logged and reported
                // with a generic error toast instead of propagating.
                AppHelper.logErrorMsg(e.getMessage());
                ToastUtils.showResIdWithContext(this, StringRes.ERROR_DEFAULT);
            }
        });

        TextView versionText = findViewById(DrawableRes.versionText);
        versionText.setText(AccountManager.getInstance().getVersionInfo());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper sees the result before the framework's default handling does.
        PermissionHelper.handlePermissionResult(this, requestCode,
                permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EditText input = findViewById(DrawableRes.feedbackInput);
        // Focuses the feedback field and raises the keyboard each time the screen returns to the
        // foreground.
        UiUtils.focusAndShowKeyboard(input);
    }

    void openFilePicker() {
        // openAllFile hands the picked list back through this lambda.
        openAllFile(filesList -> onFilesSelected(filesList));
    }
}
