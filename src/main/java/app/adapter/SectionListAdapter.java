/*
 * Builds a paged set of sections, one per category tab. Each page holds its own inner list that is
 * driven by an `ItemListAdapter`. The constructor fills `allItems` from the recent editor
 * sessions, and `setItems` later replaces both the category source and `allItems` with the same
 * list. On each bind, the page's position selects a category filter, and the current query then
 * narrows the result by file name. A page with no results shows the empty view instead of the
 * list. `setQuery` and `setItems` both rebind every page.
 */
package app.adapter;

import app.core.AppHelper;
import app.editor.LayoutIds;
import app.editor.ViewIds;
import app.editor2.DocEditorUtils;

import app.model.DraftItem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SectionListAdapter extends RecyclerView.Adapter<SectionListAdapter.SectionViewHolder> {

    private List<DraftItem> items = new ArrayList<>();
    /**
     * Position 0 reads from this list, while positions 1 to 4 filter `items` instead. Until
     * `setItems` runs, `items` is empty, so only position 0 can show the loaded sessions.
     */
    private List<DraftItem> allItems = new ArrayList<>(); // 保存原始数据
    private String query = "";
    private final ItemListAdapter.ItemClickListener listener;

    public SectionListAdapter(ItemListAdapter.ItemClickListener listener) {
        this.listener = listener;
        loadItems();
    }

    private DraftItem parseItem(JSONObject json) {
        // `optString` and `optLong` fall back to an empty string and 0 when a key is missing, so a
        // partial session still produces an item.
        return new DraftItem(json.optString("editorurl"), json.optLong("ctime"));
    }

    /**
     * Here `viewType` is the page position. 0 means all items. 1, 2, 3 and 4 keep categories 0, 1,
     * 2 and 7. Any other value yields an empty list. In the global app every page uses the
     * unfiltered list.
     */
    private List<DraftItem> filterItems(String query, int viewType) {
        List<DraftItem> items = new ArrayList<>(); // 临时存储经过 viewType 过滤后的数据

        if (AppHelper.isGlobalApp() || viewType == 0) {
            // This reuses the `allItems` list itself instead of copying it, so with an empty query
            // the inner adapter shares the same list.
            items = allItems; // 全部，直接使用原始数据
        } else {

            // 按照 viewType 过滤 items
            if (viewType == 1) {
                for (DraftItem item : this.items) {
                    if (item.getCategory() == 0) {
                        items.add(item);
                    }
                }
            } else if (viewType == 2) {
                for (DraftItem item : this.items) {
                    if (item.getCategory() == 1) {
                        items.add(item);
                    }
                }
            } else if (viewType == 3) {
                for (DraftItem item : this.items) {
                    if (item.getCategory() == 2) {
                        items.add(item);
                    }
                }
            } else if (viewType == 4) {

                for (DraftItem item : this.items) {
                    if (item.getCategory() == 7) {
                        items.add(item);
                    }
                }
            }
        }
        // 然后根据 query 进一步过滤 items
        if (query != null && !query.isEmpty()) {
            ArrayList<DraftItem> filteredItems = new ArrayList<>();
            for (DraftItem item : items) {
                if (item.getFileName().contains(query)) {
                    filteredItems.add(item);
                }
            }
            return filteredItems; // 返回经过 viewType 和 query 过滤后的数据
        } else {
            return items; // 如果 query 为空，则返回仅经过 viewType 过滤后的数据
        }
    }

    private void loadItems() {
        // A fresh list is created so that a list passed earlier to `setItems` is not modified.
        allItems = new ArrayList<>(); // 保存原始数据

        List<JSONObject> sessions = DocEditorUtils.getRecentSessions();
        for (JSONObject session : sessions) {
            allItems.add(parseItem(session));
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<DraftItem> items) {
        this.items = items;
        // Both fields now refer to one list, so the "all" page and the category pages filter the
        // same data.
        allItems = items;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setQuery(String query) {
        this.query = query;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.sectionItem, parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // The adapter position doubles as the filter selector, so page order must match the
        // category order used in `filterItems`.
        List<DraftItem> pageItems = filterItems(query, position);
        AppHelper.logDebug("position = " + position + ", pageItems=" + pageItems.size());
        if (pageItems.isEmpty()) {
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.list.setVisibility(View.GONE);
        } else {
            holder.list.setVisibility(View.VISIBLE);
            holder.emptyView.setVisibility(View.GONE);
            // 设置或更新适配器数据
            ItemListAdapter adapter = new ItemListAdapter(pageItems, listener);
            holder.list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            holder.list.setAdapter(adapter);
        }
    }

    @Override
    public int getItemCount() {
        // The count must agree with `filterItems`. The global app has one unfiltered page.
        // Otherwise there are five pages, matching the position values 0 to 4.
        if (AppHelper.isGlobalApp()) {
            return 1;
        } else {
            return 5; // 全部 + 4 个类型
        }
    }

    // 内部类定义 SectionViewHolder
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView list;
        private final LinearLayout emptyView;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            list = itemView.findViewById(ViewIds.sectionList);
            emptyView = itemView.findViewById(ViewIds.emptyView);
        }
    }
}
