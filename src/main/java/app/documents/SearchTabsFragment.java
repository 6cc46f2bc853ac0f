/*
 * Lets the user pick one of three document types, then shows that type's template categories as
 * pager tabs and its hot keywords as tappable suggestions. Each type switch or refresh calls
 * loadSearchData, whose callback refills the shared title, id and keyword lists, then on the UI
 * thread rebuilds the suggestion list and a ViewPager2 holding one ResultListFragment per category
 * id. A tapped suggestion opens SearchActivity with the keyword and current type; the search
 * button first runs the VIP purchase flow and opens SearchActivity only when it reports true.
 */
package app.documents;

import app.editor.LayoutIds;
import app.editor.ViewIds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.galdevik.exceler.SearchActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.callback.DownloadCallback;

import app.adapter.FragmentPageAdapter;
import app.adapter.TextListAdapter;
import app.jalvinex.VipPurchaseFlow;
import app.dialogs.ToastUtils;

import com.priratra.globallibs.base.BaseFragment;
import com.priratra.globallibs.business.TemplateRepository;
import com.priratra.globallibs.ui.UiUtils;

import widget.TabSwitcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class SearchTabsFragment extends BaseFragment {
    // 文档类型筛选顺序
    public static final List<Integer> DOC_TYPE_ORDER = Arrays.asList(1, 0, 2);

    private View rootView;

    public Activity activity;
    /**
     * Kept so the next setupPager can detach the old mediator before linking a new one to the same
     * tab bar.
     */
    TabLayoutMediator tabMediator;
    FragmentPageAdapter pagerAdapter;

    TabSwitcher viewSwitcher;

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> suggestions = new ArrayList<>();
    /**
     * Kept parallel to tabTitles: entry i of each comes from the same category, and setupPager
     * builds page i from docIds.get(i) while configureTab titles tab i from tabTitles.get(i).
     */
    private final List<String> docIds = new ArrayList<>();
    private final List<String> tabTitles = new ArrayList<>();

    /**
     * Starts at 1, the type DOC_TYPE_ORDER gives for switcher index 0.
     */
    private int docType = 1;

    // 加载模板搜索数据
    private void loadSearchData() {
        // The categories and hot keywords are read inside the callback, so they belong to whatever
        // docType holds when loading finishes.
        TemplateRepository.getInstance().loadAllCategories(new DownloadCallback() {
            @Override
            public void onSuccess(Object result) {
                List<JSONObject> categories = TemplateRepository.getInstance().getCategory(docType);
                List<String> hotKeywords = TemplateRepository.getInstance().getHot(docType);
                // Clearing first makes a reload replace the previous type's titles, ids and
                // keywords instead of appending to them.
                docIds.clear();
                tabTitles.clear();
                suggestions.clear();
                for (int i = 0; i < categories.size(); i++) {
                    JSONObject category = categories.get(i);
                    tabTitles.add(category.optString("title"));
                    docIds.add(category.optString("id"));
                }
                for (int i = 0; i < hotKeywords.size(); i++) {
                    suggestions.add(hotKeywords.get(i));
                }
                // Both steps touch views, so they go through runOnUiThread; the suggestions are
                // set up before the pager.
                activity.runOnUiThread(SearchTabsFragment.this::setupSuggestions);
                activity.runOnUiThread(SearchTabsFragment.this::setupPager);
            }

            @Override
            public void onFailure(Object error) {
                // On failure a message is shown, and the lists and views keep what the last
                // successful load put there.
                ToastUtils.showResultWithContext(activity, error);
            }
        });
    }

    private void setupPager() {
        // The load can finish after the activity is gone; then no pages are built.
        if (UiUtils.isActivityGone(activity)) return;
        fragments.clear();
        if (tabMediator != null) {
            tabMediator.detach();
        }
        // One page per category id, in category order; a type with no categories gives an empty
        // pager.
        for (int i = 0; i < docIds.size(); i++) {
            fragments.add(new ResultListFragment(docType, docIds.get(i)));
        }
        pagerAdapter = new FragmentPageAdapter(
                getChildFragmentManager(), getLifecycle(), fragments);
        ViewPager2 resultPager = rootView.findViewById(ViewIds.result_pager);
        resultPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so every category page is kept alive once created; with
        // no category the pager keeps its default.
        resultPager.setOffscreenPageLimit(tabTitles.isEmpty()
                ? ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT : tabTitles.size());
        // configureTab titles each tab as the mediator creates it for a pager page.
        tabMediator = new TabLayoutMediator(
                rootView.findViewById(ViewIds.result_tabs), resultPager, this::configureTab);
        tabMediator.attach();
    }

    private void setupSuggestions() {
        RecyclerView suggestionList = rootView.findViewById(ViewIds.suggestion_list);
        suggestionList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        TextListAdapter suggestionAdapter = new TextListAdapter(suggestions);
        suggestionList.setAdapter(suggestionAdapter);
        suggestionAdapter.setItemClickListener(this::startSearch);
    }

    /**
     * Maps a switcher index to a type through DOC_TYPE_ORDER, e.g. index 1 gives type 0; picking
     * the type already shown returns without reloading, and an index outside 0 to 2 throws
     * IndexOutOfBoundsException.
     */
    private void changeDocType(Integer selectedIndex) {
        int newType = DOC_TYPE_ORDER.get(selectedIndex);
        if (docType == newType) {
            return;
        }
        docType = newType;
        loadSearchData();
    }

    private void configureTab(TabLayout.Tab tab, int position) {
        // Positions without a title keep the tab's default text.
        if (position < tabTitles.size()) {
            tab.setText(tabTitles.get(position));
            tab.select();
        }
    }

    /**
     * Started from a tapped suggestion, passing it as "kw" along with the current docType.
     */
    private void startSearch(String keyword) {
        Intent searchIntent = new Intent(activity, SearchActivity.class);
        searchIntent.putExtra("kw", keyword);
        searchIntent.putExtra("docType", docType);
        activity.startActivity(searchIntent);
    }

    private void openSearchActivity(Boolean vipStatus) {
        // Unboxing means a null status throws NullPointerException; false opens nothing.
        if (!vipStatus) {
            return;
        }
        // Unlike startSearch, no keyword is sent, only the type.
        Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
        searchIntent.putExtra("docType", docType);
        startActivity(searchIntent);
    }

    private void onSearchClick(View clickedView) {
        VipPurchaseFlow.getInstance().startPurchase(activity, this::openSearchActivity);
    }

    /**
     * Reloads the categories and hot keywords of the current type; the host calls it when the tab
     * is shown again.
     */
    public void refresh() {
        loadSearchData();
    }

    public static void onDocTypeSelected(SearchTabsFragment fragment, Integer selectedIndex) {
        fragment.changeDocType(selectedIndex);
    }

    public static void openSearch(SearchTabsFragment fragment, Boolean vipStatus) {
        fragment.openSearchActivity(vipStatus);
    }

    /**
     * Tabs and indicators are added in the same order, so switcher index i pairs type_tab_(i+1)
     * with its indicator and with DOC_TYPE_ORDER.get(i).
     */
    void initViews() {
        List<View> tabs = new ArrayList<>();
        tabs.add(rootView.findViewById(ViewIds.type_tab_1));
        tabs.add(rootView.findViewById(ViewIds.type_tab_2));
        tabs.add(rootView.findViewById(ViewIds.type_tab_3));

        List<View> indicators = new ArrayList<>();
        indicators.add(rootView.findViewById(ViewIds.type_tab_indicator_1));
        indicators.add(rootView.findViewById(ViewIds.type_tab_indicator_2));
        indicators.add(rootView.findViewById(ViewIds.type_tab_indicator_3));

        viewSwitcher = new TabSwitcher(tabs, indicators);
        viewSwitcher.setSwitchListener(this::changeDocType);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragment_search_tabs, container, false);
        initViews();
        rootView.findViewById(ViewIds.search_button).setOnClickListener(this::onSearchClick);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The switcher is built per view in initViews, so it is released with that view.
        viewSwitcher.release();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts once the view exists because both setup steps look up views inside
        // rootView.
        loadSearchData();
    }
}
