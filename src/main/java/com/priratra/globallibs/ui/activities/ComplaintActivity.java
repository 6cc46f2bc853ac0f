/*
 * Lets the user report content by choosing one of five categories, typing a problem description
 * and a mail contact, and then submitting. Each category click highlights its tag through
 * selectTag and sets reason to a fixed category string, so the last click wins. Text watchers keep
 * live length counters under both inputs. submitReport checks that the category, mail and problem
 * are all non-empty, then sends them through AppActionManager.sendComplaint with a ReportCallback.
 */
package com.priratra.globallibs.ui.activities;

import app.core.DimenRes;

import app.files.LocaleHelper;
import app.files.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AppActionManager;

import app.dialogs.ToastUtils;

import databinding.ComplaintBinding;

public class ComplaintActivity extends BaseActivity {

    private ComplaintBinding binding;
    /**
     * Stays empty until a category is clicked, and submitReport refuses to send while it is empty.
     */
    private String reason = "";

    public static void start(Context context) {
        Intent intent = new Intent(context, ComplaintActivity.class);
        context.startActivity(intent);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void bindClicks() {
        binding.backButton.setOnClickListener(this::onBackClick);

        // Each item click sets both the highlighted tag and reason, so the visible selection and
        // the submitted category stay in step.
        binding.pornItem.setOnClickListener(this::selectPorn);
        binding.violenceItem.setOnClickListener(this::selectViolence);
        binding.harmfulItem.setOnClickListener(this::selectHarmful);
        binding.infringementItem.setOnClickListener(this::selectInfringement);
        binding.otherItem.setOnClickListener(this::selectOther);

        binding.closeButton.setOnClickListener(this::onCloseClick);
        binding.submitButton.setOnClickListener(this::submitReport);
    }

    // Select "Porn" category
    private void selectPorn(View view) {
        selectTag(binding.pornTag);
        reason = "色情";
    }

    // Select "Violence" category
    private void selectViolence(View view) {
        selectTag(binding.violenceTag);
        reason = "血腥暴力";
    }

    // Select "Harmful" category
    private void selectHarmful(View view) {
        selectTag(binding.harmfulTag);
        reason = "有害的";
    }

    // Select "Infringement" category
    private void selectInfringement(View view) {
        selectTag(binding.infringementTag);
        reason = "侵权";
    }

    // Select "Other" category
    private void selectOther(View view) {
        selectTag(binding.otherTag);
        reason = "其他";
    }

    // Close the activity when close button is clicked
    private void onCloseClick(View view) {
        finish();
    }

    private void addTextWatchers() {
        binding.problemInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 300; for example, 42 typed characters show
                // 42/300.
                binding.problemCount.setText(s.length() + "/300");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.mailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same kind of counter for the mail field, against 30; for example, 12
                // characters show 12/30.
                binding.mailCount.setText(s.length() + "/30");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Resets all five tags to the normal background and then marks only the given one, so exactly
     * one tag is highlighted after any category click.
     */
    private void selectTag(View tag) {
        binding.pornTag.setBackgroundResource(DimenRes.tagNormalBg);
        binding.violenceTag.setBackgroundResource(DimenRes.tagNormalBg);
        binding.harmfulTag.setBackgroundResource(DimenRes.tagNormalBg);
        binding.infringementTag.setBackgroundResource(DimenRes.tagNormalBg);
        binding.otherTag.setBackgroundResource(DimenRes.tagNormalBg);
        tag.setBackgroundResource(DimenRes.tagSelectedBg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated first because initStatusBar and setContentView both use its
        // views.
        binding = ComplaintBinding.inflate(getLayoutInflater());
        initStatusBar(true, binding.topBar, "#FFFFFFFF");
        setContentView(binding.getRoot());
        // Listeners are attached after setContentView, once binding holds the views that are
        // actually shown.
        bindClicks();
        addTextWatchers();
    }

    // Submit the user's report
    private void submitReport(View view) {
        String problem = binding.problemInput.getText().toString();
        String mail = binding.mailInput.getText().toString();

        // If any of the three values is empty, a toast is shown and nothing is sent.
        if (StringUtils.isEmpty(reason) || StringUtils.isEmpty(mail) || StringUtils.isEmpty(problem)) {
            ToastUtils.showServerError();
            return;
        }

        // ReportCallback keeps this activity so it can show the outcome and finish the screen.
        AppActionManager.getInstance().sendComplaint(reason, problem, mail, new ReportCallback(this));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }
}
