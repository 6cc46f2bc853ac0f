/*
 * Shows a list of draft files as rows with a type icon, a display name, a creation date and a
 * status action. Each row is bound from the item at its position. The status text depends on
 * whether the file is in cold archive storage and on its restore state. Only the status view is
 * clickable, and a click hands the whole item to the caller's listener.
 */
package app.adapter;

import app.editor.DrawableIds;
import app.editor.LayoutIds;
import app.editor.ViewIds;
import app.files.AppUtils;
import app.files.StringUtils;
import app.res.StringIds;

import app.model.DraftItem;

import app.types.MediaTypes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemViewHolder> {

    private final List<DraftItem> items;
    private final ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(DraftItem item);
    }

    public ItemListAdapter(List<DraftItem> items, ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * The clicked view is not used, and only the item is forwarded. This assumes a non-null
     * listener, which `onBindViewHolder` checks before wiring it.
     */
    private void onItemClicked(DraftItem item, View view) {
        listener.onItemClick(item);
    }


    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.fileItem, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        DraftItem item = items.get(position);
        // Null entries are allowed in the list and become hidden rows instead of causing an error.
        if (item == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Holders are recycled, so a row hidden earlier for a null item must be made visible again
        // here.
        holder.itemView.setVisibility(View.VISIBLE);
        // 设置图标
        if (MediaTypes.isDocument(item.fileType)) {
            holder.icon.setImageResource(DrawableIds.iconDocument);
        } else if (MediaTypes.isSpreadsheet(item.fileType)) {
            holder.icon.setImageResource(DrawableIds.iconSpreadsheet);
        } else if (MediaTypes.isPresentation(item.fileType)) {
            holder.icon.setImageResource(DrawableIds.iconPresentation);
        } else if (MediaTypes.isPdf(item.fileType)) {
            holder.icon.setImageResource(DrawableIds.iconPdf);
        } else if (MediaTypes.isImage(item.fileType)) {
            holder.icon.setImageResource(DrawableIds.iconImage);
        }
        holder.title.setText(item.getDisplayName());
        // Treats the creation time as seconds and scales it to milliseconds for formatting. For
        // example, 1700000000 becomes 1700000000000.
        holder.time.setText(AppUtils.formatDate(item.getCreateTime() * 1000L));

        // Only cold-archive files have a restore flow. For them, status 1 shows restoring, 2 shows
        // open, and any other value offers restore. Every other storage class simply shows open.
        if (StringUtils.equalsNullable("ColdArchive", item.storageClass)) {
            int restoreStatus = item.getRestoreStatus();
            if (restoreStatus == 1) {
                holder.status.setText(StringIds.restoring);
            } else if (restoreStatus == 2) {
                holder.status.setText(StringIds.open);
            } else {
                holder.status.setText(StringIds.restore);
            }
        } else {
            holder.status.setText(StringIds.open);
        }

        // 设置点击事件
        if (listener != null) {
            // The listener is called for every status value, so the receiver must decide from the
            // item whether to restore or open.
            holder.status.setOnClickListener(v -> onItemClicked(item, v)); // 事件处理逻辑在点击 status 时
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the four child views once when the holder is created, so binding does not search
     * the layout again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView time;
        public TextView status;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.fileIcon);
            title = itemView.findViewById(ViewIds.fileTitle);
            time = itemView.findViewById(ViewIds.fileTime);
            status = itemView.findViewById(ViewIds.fileStatus);
        }
    }
}
