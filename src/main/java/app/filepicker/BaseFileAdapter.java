/*
 * Holds a file list for a RecyclerView and derives the shown rows from it. setData stores the full
 * list and starts an empty selection, and setFilterTypes and setKeyword narrow the list. Each of
 * them ends in applyFilter, which rebuilds visibleItems, reports the new count and redraws.
 * Subclasses bind rows from visibleItems, record check changes through addSelection and
 * removeSelection, and report a single tapped item with notifySelected. The listener must be set
 * before any of these setters runs, because applyFilter calls it without a null check.
 */
package app.filepicker;

import app.media.FileInfo;
import app.types.MediaTypes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFileAdapter extends RecyclerView.Adapter<BaseFileAdapter.ItemHolder> {
    protected Context context;
    /**
     * Null until setData replaces it with a new empty list, so getSelected returns null before the
     * first setData.
     */
    protected List<FileInfo> selected;
    protected String keyword = "";
    protected SelectionListener listener;
    protected String[] filterTypes = null;
    /**
     * Subclasses hide the check box area when this is 1 or less.
     */
    public int columns = 1;
    protected List<FileInfo> allItems = new ArrayList<>();
    protected List<FileInfo> visibleItems = new ArrayList<>();


    public interface SelectionListener {
        void onSelectionChanged(List<FileInfo> items);

        void onCountChanged(int count);
    }

    /**
     * With no type filter and an empty keyword, visibleItems becomes the same list object as
     * allItems, not a copy. Otherwise an item is kept only if its extension passes matchesFilter
     * and, when a keyword is set, its name contains the keyword ignoring case; for example,
     * keyword "Rep" keeps "annual_report.pdf".
     */
    private void applyFilter() {
        if (this.filterTypes == null && this.keyword.equals("")) {
            this.visibleItems = this.allItems;
        } else {
            this.visibleItems = new ArrayList<>();
            for (int i = 0; i < this.allItems.size(); i++) {
                FileInfo item = this.allItems.get(i);
                if (!this.matchesFilter(item)) continue;
                String keyword = this.keyword;
                if (!keyword.isEmpty()) {
                    if (!item.fileName.toLowerCase().contains(keyword.toLowerCase())) {
                        continue;
                    }
                }
                this.visibleItems.add(item);
            }
        }
        this.listener.onCountChanged(this.visibleItems.size());
        this.notifyDataSetChanged();
    }

    void addSelection(FileInfo item) {
        this.selected.add(item);
    }

    public List<FileInfo> getSelected() {
        return this.selected;
    }

    boolean isSelected(FileInfo item) {
        return this.selected.indexOf(item) >= 0;
    }

    boolean matchesFilter(FileInfo item) {
        if (this.filterTypes == null) return true;
        if (MediaTypes.matchesAny(item.fileExt, this.filterTypes)) {
            return true;
        }
        return false;
    }


    void notifySelected(FileInfo info) {
        List<FileInfo> items = new ArrayList<>();
        items.add(info);
        this.listener.onSelectionChanged(items);
    }

    @Override
    public int getItemCount() {
        return this.visibleItems.size();
    }

    void removeSelection(FileInfo item) {
        this.selected.remove(item);
    }


    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setFilterTypes(String[] filterTypes) {
        // Work is skipped only when the old and new filters are both null; any other call filters
        // again, even with the same array.
        if (this.filterTypes == null && filterTypes == null) return;
        this.filterTypes = filterTypes;
        this.applyFilter();
    }

    public void setKeyword(String keyword) {
        if (keyword == null) {
            keyword = "";
        }
        if (keyword.equals(this.keyword)) return;
        this.keyword = keyword;
        this.applyFilter();
    }

    public void setData(List<FileInfo> list) {
        this.allItems = list;
        this.visibleItems = list;
        this.selected = new ArrayList<>();
        this.applyFilter();
    }


    static class ItemHolder extends RecyclerView.ViewHolder {
        View root;

        public ItemHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.root = itemView;
        }
    }
}
