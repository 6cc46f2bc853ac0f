/*
 * Collects feedback text, a contact string and optional attached files, and sends them. The add
 * item in the horizontal photo list calls openAllFile, and each picked file is appended to the
 * ImageAdapter. On submit, submitFeedback first lets AppActionManager.handleDebugCommand consume
 * the text, then validates the input, shows loading and sends the adapter's files with the text.
 * Both success and error hide loading and close the screen.
 */
package com.priratra.globallibs.ui.activities;

import app.core.DrawableRes;

import app.files.LocaleHelper;

import app.media.FileInfo;

import app.callback.DownloadCallback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AppActionManager;

import app.adapters.ImageAdapter;

import strings.StringRes;

import databinding.FeedBackV2Binding;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class FeedBackV2Activity extends BaseActivity {
    private FeedBackV2Binding binding;
    private ImageAdapter photoAdapter;

    private void setupPhotoList() {
        // The adapter passes its current count to onPhotoAddClick, but the count is ignored, so
        // picking is not limited by it here.
        photoAdapter = new ImageAdapter(this, this::onPhotoAddClick);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        binding.photoList.setLayoutManager(manager);
        binding.photoList.setAdapter(photoAdapter);
    }

    private void pickImages() {
        openAllFile(this::onFilesPicked);
    }

    private void onPhotoAddClick(int currentCount) {
        pickImages();
    }

    private void onFilesPicked(List<FileInfo> files) {
        // A null or empty list adds nothing.
        if(Objects.isNull(files) || files.isEmpty()){
            return;
        }

        for(int i = 0; i < files.size(); i++){
            photoAdapter.addFile(files.get(i));
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedBackV2Activity.class);
        context.startActivity(intent);
    }

    private void onSubmitClick(View view) {
        submitFeedback();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void bindClicks() {
        binding.submitButton.setOnClickListener(this::onSubmitClick);
        binding.backButton.setOnClickListener(this::onBackClick);
    }

    private void submitFeedback() {
        EditText feedbackEditText = findViewById(DrawableRes.feedbackContent);
        EditText contactEditText = findViewById(DrawableRes.contactInfo);
        String feedback = feedbackEditText.getText().toString();
        String contact = contactEditText.getText().toString();

        // When the text is handled as a debug command, nothing is validated or sent.
        if(AppActionManager.getInstance().handleDebugCommand(feedback)){
            return;
        }

        if (feedback.isEmpty() || contact.isEmpty()) {
            tip(StringRes.feedbackRequired);
            return;
        }

        // The contact must have at least 6 characters; for example, abc12 (5 characters) is
        // rejected and abc123 is accepted.
        if (contact.length() < 6) {
            tip(StringRes.contactTooShort);
            return;
        }

        // Files are read only at submit time, so every file added before the click is included.
        Uri[] files = photoAdapter.getFiles();

        HashMap<String, Object> params = new HashMap<>();
        params.put("content", feedback);
        // params carries the text under content and the file URIs under files, while the contact
        // is passed as a separate argument.
        params.put("files", files);

        showLoading();
        AppActionManager.getInstance().sendFeedbackWithFiles(params, contact, new DownloadCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                hideLoading();
                tipSysOK();
                finish();
            }

            // An error also hides loading and closes the screen, but no message is shown here.
            @Override
            public void onError(Object error) {
                hideLoading();
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FeedBackV2Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initStatusBar(true, binding.topBar);
        setupPhotoList();
        bindClicks();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }
}
