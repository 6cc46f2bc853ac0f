/*
 * Shows a list of strings as single text rows. Each row's text view forwards taps to an optional
 * listener set through `setItemClickListener`. The item is resolved by the holder's current
 * position when the click happens.
 */
package app.adapter;

import app.editor.LayoutIds;
import app.editor.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TextListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is held by reference, so the caller must notify the adapter after changing it.
     */
    private final List<String> items;

    public interface ItemClickListener {
        void onItemClick(String text);
    }

    private ItemClickListener itemClickListener;

    public TextListAdapter(List<String> items) {
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView textView = holder.itemView.findViewById(ViewIds.itemText);
        textView.setText(items.get(position));

        // The listener is attached on each bind, but the item is looked up later, so it reflects
        // the holder's position when tapped.
        textView.setOnClickListener(v -> onTextItemClicked(holder, v));
    }

    private void onTextItemClicked(@NonNull RecyclerView.ViewHolder holder, View v) {
        if (itemClickListener != null) {
            // The adapter position is read at click time, so a row that moved after binding reports
            // the item it now shows; a row being removed has none and reports nothing.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // This indexes the same list that was used for binding, so the position must still be
            // within it.
            itemClickListener.onItemClick(items.get(pos));
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.textItem, parent, false);
        // The holder class is abstract, so an empty anonymous subclass wraps the inflated row, and
        // the text view is looked up on each bind.
        return new RecyclerView.ViewHolder(view) {
            @NonNull
            @Override
            public String toString() {
                return super.toString();
            }
        };
    }
}
