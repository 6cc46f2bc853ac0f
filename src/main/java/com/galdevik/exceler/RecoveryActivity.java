/*
 * Lists recoverable drafts in a ViewPager2 fed by RecoveryViewModel, filters them by the search
 * box, and opens or restores the chosen item. onCreate builds the adapter in initTabs before
 * initListeners subscribes to the model's item and error streams, so the adapter exists before the
 * first list arrives. A click logs an analytics event and picks an action by the item's storage
 * class: download to a new local file, open directly, or, for cold archive, open, request a
 * restore or show the restore-time message.
 */
package com.galdevik.exceler;

import app.adapter.SectionListAdapter;
import app.core.AppHelper;
import app.jalvinex.ActivityNavigator;
import app.jalvinex.DocumentSession;
import app.dialogs.ToastUtils;
import app.editor.HomeActivity;
import app.editor.LayoutIds;
import app.editor.ViewIds;
import app.files.StringUtils;
import app.media.FileUtils;

import app.model.DraftItem;

import app.analytics.Analytics;

import recovery.RecoveryViewModel;

import res.ConfigReader;
import res.StringIds;

import app.callback.DownloadCallback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.TemplateRepository;
import com.priratra.globallibs.ui.UiUtils;

import java.util.List;

public class RecoveryActivity extends BaseActivity {

    private RecoveryViewModel viewModel;
    private SectionListAdapter resultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.recoveryLayout);
        initStatusBar(true, findViewById(ViewIds.recoveryStatusBar), "#FFFFFFFF");
        // ViewModelProvider keeps the model across configuration changes, so the loaded list
        // survives a rotation.
        viewModel = new ViewModelProvider(this).get(RecoveryViewModel.class);
        initTabs();
        initBackButton();
        initListeners();
    }

    /**
     * 初始化列表和标签
     */
    private void initTabs() {

        ViewPager2 viewPager = findViewById(ViewIds.viewPager);

        // 创建 adapter
        resultAdapter = new SectionListAdapter(this::onItemClicked);

        viewPager.setAdapter(resultAdapter);

        // The global build hides the tab strip, but the pager still gets the adapter, so the list
        // and search work without tabs.
        if (AppHelper.isGlobalApp()) {
            // global版直接隐藏tab
            findViewById(ViewIds.recoveryTabs).setVisibility(View.GONE);
        } else {
            // TabLayoutMediator creates one tab per adapter page and names each one through
            // setTabTitle.
            new TabLayoutMediator(findViewById(ViewIds.recoveryTabs), viewPager, this::setTabTitle).attach();
        }
    }

    /**
     * 设置显示的标签
     */
    private void setTabTitle(TabLayout.Tab tab, int position) {
        // Only positions 0 to 4 get titles; any further page keeps an untitled tab.
        switch (position) {
            case 0:
                tab.setText(getString(StringIds.tab_all));
                break;
            case 1:
                tab.setText(getString(StringIds.tab_documents));
                break;
            case 2:
                tab.setText(getString(StringIds.tab_spreadsheets));
                break;
            case 3:
                tab.setText(getString(StringIds.tab_presentations));
                break;
            case 4:
                tab.setText(getString(StringIds.tab_pdfs));
                break;
        }
    }

    /**
     * 点击列表项
     */
    private void onItemClicked(DraftItem item) {
        Analytics.trackEvent("打开-恢复");
        openItem(item);
    }

    /**
     * 打开指定文件（或进行恢复操作）
     */
    private void openItem(DraftItem item) {
        HomeActivity activity = ActivityNavigator.getInstance().homeActivity;
        // A null storage class means the item exists only in the cloud. It is downloaded to a path
        // built from the recovery folder label, a hyphen and the display name plus the item's
        // extension, passed through FileUtils.makeUniquePath. For example, a label of Recovered
        // and a name of Budget give Recovered-Budget.
        if (item.storageClass == null) {
            String cloudId = item.getCloudId();
            String prefix = UiUtils.getStringRes(StringIds.recovery_folder);
            String path = FileUtils.makeUniquePath(DocumentSession.getInstance().getLocalFilesDirPath(), prefix + "-" + item.getDisplayName(),
                    item.extension);
            DocumentSession.getInstance().openRemoteFile(activity, cloudId, path, 0);
        } else if (StringUtils.equalsNullable("Standard", item.storageClass)) {
            // Standard items open straight from the cloud by id and display name.
            DocumentSession.getInstance().openFileById(activity, item.getCloudId(), item.getDisplayName());
        } else if (StringUtils.equalsNullable("ColdArchive", item.storageClass)) {
            // 冷归档
            String message = ConfigReader.getString(StringIds.cold_archive_days, "2-5");
            // The restore status picks the action: 2 opens the file, 0 requests a restore, and 1
            // only shows the restore-time message read from ConfigReader (default "2-5"). Any
            // other status, and any storage class other than the three handled, does nothing.
            int status = item.getRestoreStatus();
            if (status == 2) { // 直接打开
                DocumentSession.getInstance().openFileById(activity, item.getCloudId(), item.getDisplayName());
            } else if (status == 0) { // 执行恢复
                // On success the user sees the same message and the list reloads, so the item's
                // new restore status appears. Errors go to a toast.
                TemplateRepository.getInstance().restoreFile(item.getRestoreKey(), new DownloadCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        ToastUtils.showMsg(message);
                        viewModel.reload(); // 重新加载列表项目
                    }

                    @Override
                    public void onError(Object message) {
                        ToastUtils.showError(message);
                    }
                });
            } else if (status == 1) {
                ToastUtils.showMsg(message);
            }
        }
    }

    /**
     * 绑定列表数据
     */
    private void onListChanged(List<DraftItem> list) {
        // Replaces the adapter's items with each list the model emits.
        resultAdapter.setItems(list);
    }

    private void showError(Object msg) {
        ToastUtils.showResultWithContext(this, msg);
    }

    /**
     * 返回按钮
     */
    private void initBackButton() {
        findViewById(ViewIds.backButton).setOnClickListener(this::onBackClick);
        UiUtils.enableRootFocus(this);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void initListeners() {
        // Both observers are bound to this activity's lifecycle, so updates stop once it is
        // destroyed.
        viewModel.templates.observe(this, this::onListChanged);
        viewModel.errors.observe(this, this::showError);

        EditText input = findViewById(ViewIds.searchInput);
        // 设置回车键的动作为搜索
        input.setOnEditorActionListener(this::onSearchAction);

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, so the Enter action below repeats the query the
                // adapter already has.
                resultAdapter.setQuery(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 输入键盘回车后的处理
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // UNSPECIFIED is accepted as well, so Enter without a declared action also searches.
        // Returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            resultAdapter.setQuery(v.getText().toString());
            return true;
        }
        return false;
    }

}
