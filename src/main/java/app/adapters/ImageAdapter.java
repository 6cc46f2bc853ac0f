/*
 * Keeps the attached files in an in-memory list and shows them with one extra add tile, so the
 * item count is always the file count plus one. addFile appends and redraws the whole list.
 * getFiles copies out the URIs in order. Binding tells the add tile from a file by position alone:
 * its index equals the list size. Each tap on the add tile gives the listener the current file
 * count.
 */
package app.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.core.DrawableRes;
import app.core.LayoutRes;
import app.editor.DrawableIds;
import app.media.FileInfo;

/**
 * The files attached to a feedback form, in a row with an add tile at its end. Each file shows
 * its picture, when it is one, and its name; the add tile asks the listener for more files.
 */
public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Listener {
        void onAddClick(int currentCount);
    }

    private final Context context;
    private final Listener listener;
    /**
     * Only addFile changes this list, and it only appends, so a file keeps its position once
     * added.
     */
    private final List<FileInfo> files = new ArrayList<>();

    public ImageAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void addFile(FileInfo file) {
        files.add(file);
        notifyDataSetChanged();
    }

    /**
     * The attached files in the order they were added; empty when none was.
     */
    public Uri[] getFiles() {
        // A new array on each call, so callers can't change the adapter's list through it. With
        // two files it has length 2 and holds their URIs in the order added.
        Uri[] uris = new Uri[files.size()];
        for (int i = 0; i < files.size(); i++) {
            uris[i] = files.get(i).uri;
        }
        return uris;
    }

    @Override
    public int getItemCount() {
        // The extra row is the add tile, so with no files the add tile is the only row.
        return files.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.itemImage, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView thumb = holder.itemView.findViewById(DrawableRes.imageThumb);
        TextView name = holder.itemView.findViewById(DrawableRes.imageName);
        // The last position is the add tile. With 3 files, positions 0 to 2 are files and position
        // 3 is the tile.
        if (position == files.size()) {
            thumb.setImageResource(DrawableIds.iconAdd);
            // Cleared because a recycled holder may still show a file's name.
            name.setText("");
            holder.itemView.setOnClickListener(v -> listener.onAddClick(files.size()));
            return;
        }
        FileInfo file = files.get(position);
        // Glide loads the URI asynchronously and drops any earlier load into this recycled view.
        Glide.with(context).load(file.uri).into(thumb);
        name.setText(file.getFullName());
        // Removes the add-tile listener that a recycled holder may carry, so file rows ignore
        // taps.
        holder.itemView.setOnClickListener(null);
    }
}
