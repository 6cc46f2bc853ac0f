/*
 * Searches templates by keyword and document type and shows them in a two-column staggered grid,
 * with an empty view when the adapter reports zero items. onCreate reads the type and keyword from
 * the intent, builds the views and runs a first search, and only then attaches the tab and
 * keyboard listeners. Each search reads the box text, logs it and asks TemplateViewModel to load.
 * The loading flag drops further searches until onTemplatesLoaded clears it and submits the list.
 */
package com.galdevik.exceler;

import app.adapter.TemplateListAdapter;
import app.core.AppHelper;
import app.documents.SearchTabsFragment;
import app.editor.LayoutIds;
import app.editor.ViewIds;

import app.analytics.Analytics;

import viewmodel.TemplateViewModel;

import model.TemplateEntityList;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.ui.UiUtils;

import java.util.List;

public class SearchActivity extends BaseActivity {

    private TemplateViewModel viewModel;

    private EditText searchInput;
    private TabLayout tabLayout;
    private RecyclerView resultList;
    private View emptyView;

    /**
     * Document type from the intent, default 1. It chooses the starting tab through
     * SearchTabsFragment.DOC_TYPE_ORDER.
     */
    private int docType;
    private TemplateListAdapter adapter;
    String keyword;
    /**
     * True from a search request until the model delivers results; while it is set, new searches
     * are ignored.
     */
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.searchLayout);
        initStatusBar(true, findViewById(ViewIds.statusBarView));
        readIntent();
        initViews();
        initListeners();
    }

    /**
     * 从Intent中读取参数
     */
    private void readIntent() {
        docType = getIntent().getIntExtra("docType", 1);
        viewModel = new ViewModelProvider(this).get(TemplateViewModel.class);
        keyword = getIntent().getStringExtra("kw");
    }

    /**
     * 初始化界面组件
     */
    private void initViews() {
        tabLayout = findViewById(ViewIds.tabLayout);
        searchInput = findViewById(ViewIds.searchInput);
        resultList = findViewById(ViewIds.resultList);
        emptyView = findViewById(ViewIds.emptyView);
        adapter = new TemplateListAdapter(this);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
            StaggeredGridLayoutManager.VERTICAL);
        resultList.setLayoutManager(layoutManager);

        resultList.setAdapter(adapter);
        adapter.setCountListener(this::updateEmptyView);
        // 选中当前tab
        List<Integer> docTypes = SearchTabsFragment.DOC_TYPE_ORDER;
        // indexOf returns -1 for a type missing from the order list. getTabAt then returns null,
        // so the tab strip keeps its default selection.
        int defaultTabIndex = docTypes.indexOf(docType);
        TabLayout.Tab tab = tabLayout.getTabAt(defaultTabIndex);
        if (tab != null) {
            // Selecting here starts no search, because the tab listener is only added later in
            // initListeners.
            tab.select();
        }
        // 设置搜索关键字
        searchInput.setText(keyword);
        // 加载数据
        viewModel.templates.observe(this, this::onTemplatesLoaded);
        // The first search uses the selected tab's type and the text just placed in the box; a
        // null keyword becomes empty text.
        search(docTypes.get(tabLayout.getSelectedTabPosition()));
        // With no keyword, the box takes focus so the user can type at once.
        if (keyword == null || keyword.isEmpty()) {
            searchInput.setSelected(true);
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
        }
    }

    /**
     * 更新空状态视图的显示
     */
    private void updateEmptyView(int count) {
        // Called by the adapter's count listener whenever its item count changes.
        if (count == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        // 搜索框输入监听
        searchInput.setOnEditorActionListener(this::onSearchAction);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position maps to a document type through DOC_TYPE_ORDER, the same order
                // used to pick the starting tab.
                int position = tab.getPosition();
                int currentType = SearchTabsFragment.DOC_TYPE_ORDER.get(position);
                search(currentType);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    void search(int currentType) {
        // A request made while loading is dropped rather than queued, and the earlier load's
        // results stay in place.
        if (loading) {
            return;
        }
        loading = true;
        // Reads the box each time instead of the intent keyword, so edits made since onCreate
        // apply.
        keyword = ((EditText) findViewById(ViewIds.searchInput)).getText().toString();
        Analytics.trackEventWithParam("模板搜索", keyword);
        viewModel.load(currentType, -1, keyword);
    }

    /**
     * 加载完成
     */
    private void onTemplatesLoaded(TemplateEntityList templates) {
        AppHelper.logDebug("templateItemEntities : " + templates.size());
        // Clearing the flag here lets the next tab change or Enter action search again.
        loading = false;
        adapter.submitList(templates);
    }

    /**
     * 搜索框编辑动作监听
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // Both the search and unspecified actions are accepted, so a plain Enter searches. The
        // keyboard is hidden and focus cleared before the load, and returning true consumes the
        // action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
            || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            AppHelper.logDebug("actionId = " + actionId);
            // 关闭键盘
            UiUtils.hideKeyboard(this);
            // 清除焦点，让光标消失
            searchInput.clearFocus();
            search(SearchTabsFragment.DOC_TYPE_ORDER.get(tabLayout.getSelectedTabPosition()));
            return true;
        }
        return false;
    }
}
