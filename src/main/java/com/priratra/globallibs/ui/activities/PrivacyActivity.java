/*
 * Shows a privacy consent screen with the app name, a logo and numbered sections of paragraphs,
 * where each section renders its own nested list. Callers fill the static logoResId and sections
 * before launch, because onCreate reads them through bindViews and setupSectionList. Agreeing
 * returns RESULT_OK and finishes. Closing or pressing back calls SystemUtil.exitApp, and the two
 * links open web pages through WebPageDialog.
 */
package com.priratra.globallibs.ui.activities;

import app.core.AppHelper;
import app.core.DrawableRes;
import app.core.LayoutRes;
import app.dialogs.WebPageDialog;
import app.files.LocaleHelper;
import app.files.SystemUtil;

import app.models.PrivacySection;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.priratra.globallibs.base.BaseActivity;

public class PrivacyActivity extends BaseActivity {
    /**
     * Static so that it can be set before the activity exists; it stays 0 if no caller sets it.
     */
    public static int logoResId = 0;
    /**
     * Also set before launch; a null array yields an empty list because the outer adapter counts
     * it as zero sections.
     */
    public static PrivacySection[] sections;
    RecyclerView recyclerView;

    private void onCloseClick(View view) {
        // Declining calls SystemUtil.exitApp instead of returning a result to the caller.
        SystemUtil.exitApp(this);
    }

    private void onAgreeClick(View view) {
        // RESULT_OK tells a caller that launched this screen for a result that consent was given.
        setResult(RESULT_OK);
        finish();
    }

    private void onPrivacyLinkClick(View view) {
        WebPageDialog.getInstance().showPrivacy(this);
    }

    private void onAgreementLinkClick(View view) {
        WebPageDialog.getInstance().showAgreement(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    public void onBackPressed() {
        // The default handling runs first, then the app exit is requested.
        super.onBackPressed();
        SystemUtil.exitApp(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityPrivacy);
        initStatusBar(true, findViewById(DrawableRes.statusBar));
        bindViews();
    }

    public void setupSectionList() {
        // A vertical staggered grid with one span lays the sections out as a plain single column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView = findViewById(DrawableRes.sectionRecycler);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter stores the array that sections refers to at this moment.
        SectionAdapter sectionAdapter = new SectionAdapter(this, sections);
        recyclerView.setAdapter(sectionAdapter);
    }

    /**
     * 主布局适配器
     */
    public static class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {
        /**
         * May be null; getItemCount returns 0 in that case, so onBindViewHolder is never reached
         * for a null array.
         */
        private final PrivacySection[] sections;
        private final Activity activity;

        public SectionAdapter(Activity activity, PrivacySection[] sections) {
            this.activity = activity;
            this.sections = sections;
        }

        @NonNull
        @Override
        public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.itemSection, parent, false);
            return new SectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
            // The position also serves as the section index used for numbering in bind.
            holder.bind(sections[position], position);
        }

        @Override
        public int getItemCount() {
            return sections == null ? 0 : sections.length;
        }

        static class SectionViewHolder extends RecyclerView.ViewHolder {
            private final TextView titleTextView;
            private final RecyclerView itemRecyclerView;

            public SectionViewHolder(@NonNull View itemView) {
                super(itemView);
                titleTextView = itemView.findViewById(DrawableRes.sectionTitle);
                itemRecyclerView = itemView.findViewById(DrawableRes.sectionList);
            }

            /**
             * Each bind gives the nested list a fresh layout manager and a StringListAdapter over
             * the section's items, so a recycled holder shows the current section's paragraphs.
             */
            void bind(PrivacySection section, int position) {
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                itemRecyclerView.setLayoutManager(layoutManager);
                itemRecyclerView.setAdapter(new StringListAdapter(section.getItems()));
                // Numbering is one-based: position 0 with the title "Scope" reads "1.Scope".
                titleTextView.setText((position + 1) + "." + section.getTitle());
            }

            @NonNull
            @Override
            public String toString() {
                return super.toString();
            }
        }
    }

    /**
     * 字符串段落适配器
     */
    public static class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.StringViewHolder> {
        private final String[] items;

        public StringListAdapter(String[] items) {
            this.items = items;
        }

        @NonNull
        @Override
        public StringViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.itemString, parent, false);
            return new StringViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StringViewHolder holder, int position) {
            holder.bind(items[position]);
        }

        @Override
        public int getItemCount() {
            // Unlike the outer adapter, this has no null check, so every section's items must be a
            // non-null array.
            return items.length;
        }

        static class StringViewHolder extends RecyclerView.ViewHolder {
            private final TextView textView;

            public StringViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(DrawableRes.stringItemText);
            }

            void bind(String item) {
                textView.setText(item);
            }

            @NonNull
            @Override
            public String toString() {
                return super.toString();
            }
        }
    }

    void bindViews() {
        // Close, agree and the two link buttons each map to one of the handlers above.
        findViewById(DrawableRes.closeButton).setOnClickListener(this::onCloseClick);
        findViewById(DrawableRes.agreeButton).setOnClickListener(this::onAgreeClick);
        findViewById(DrawableRes.firstLinkButton).setOnClickListener(this::onPrivacyLinkClick);
        findViewById(DrawableRes.secondLinkButton).setOnClickListener(this::onAgreementLinkClick);

        TextView appNameTextView = findViewById(DrawableRes.appNameText);
        ImageView logoImageView = findViewById(DrawableRes.logoImage);
        appNameTextView.setText(AppHelper.getAppName());
        // Set before setupSectionList runs, so the logo and name appear even when sections is
        // empty.
        logoImageView.setImageResource(logoResId);
        setupSectionList();
    }
}
