/*
 * Shows a JSONArray as a list of text rows and forwards taps to one listener. The array is held by
 * reference, and setData swaps it and redraws every row. Each bind reads its row's text with
 * optString, so a missing entry shows as empty and a non-string entry shows as its text form. A
 * tap looks up the row's index at tap time, not at bind time.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;

import app.core.DrawableRes;
import app.core.LayoutRes;

/**
 * The customer-service screen's common questions: one row per title of the "hot" array. A tap
 * reports the row's title and its index in the array, which names the answer file.
 */
public class HotListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(String title, int index);
    }

    /**
     * Not final, since setData replaces it. It must be non-null, because getItemCount calls
     * length() on it.
     */
    private JSONArray items;
    private final ItemClickListener listener;

    public HotListAdapter(JSONArray items, ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setData(JSONArray items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.length();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.itemHot, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView title = holder.itemView.findViewById(DrawableRes.hotTitle);
        title.setText(items.optString(position));
        // A new listener on each bind replaces any listener left on a recycled holder.
        holder.itemView.setOnClickListener(v -> onItemClicked(holder));
    }

    private void onItemClicked(RecyclerView.ViewHolder holder) {
        // Read at tap time, so a row that moved since it was bound reports its current index.
        // NO_POSITION means the row is being removed, so the tap is dropped.
        int index = holder.getAdapterPosition();
        if (index == RecyclerView.NO_POSITION) {
            return;
        }
        listener.onItemClick(items.optString(index), index);
    }
}
