/*
 * Binds visible files as grid cells showing a thumbnail from ThumbnailLoader at 300 by 300.
 * Tapping the thumbnail reports the file through notifySelected without changing its check state.
 * The check area, shown only when columns is above 1, toggles the box and then reports the file.
 * The box's change listener keeps the shared selection in step, and onViewRecycled drops the old
 * bitmap from a cell being reused.
 */
package app.filepicker;

import app.core.LayoutRes;

import app.media.FileInfo;
import app.media.ThumbnailLoader;

import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.core.DrawableRes;

public class ImageGridAdapter extends BaseFileAdapter {
    Size thumbnailSize = new Size(300, 300);

    private void onThumbnailClicked(CheckBox checkBox, FileInfo info, View v) {
        // toggling twice leaves the check state unchanged
        checkBox.toggle();
        checkBox.toggle();
        this.notifySelected(info);
    }

    private void onRowClicked(CheckBox checkBox, FileInfo info, View v) {
        checkBox.toggle();
        this.notifySelected(info);
    }

    private void onCheckedChanged(FileInfo info, CompoundButton v, boolean isChecked) {
        if (isChecked) {
            this.addSelection(info);
        } else {
            this.removeSelection(info);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        final FileInfo info = this.visibleItems.get(position);

        CheckBox checkBox = holder.root.findViewById(DrawableRes.cb_select);
        LinearLayout checkboxArea = holder.root.findViewById(DrawableRes.ll_select);
        ImageView iconView = holder.root.findViewById(DrawableRes.iv_file_icon);

        iconView.setImageBitmap(ThumbnailLoader.loadThumbnail(info.uri, this.thumbnailSize));

        iconView.setOnClickListener((v) -> {
            this.onThumbnailClicked(checkBox, info, v);
        });


        // At 1 column or fewer the check area is hidden and this bind attaches no change listener.
        if (this.columns <= 1) {
            checkboxArea.setVisibility(View.GONE);
        } else {
            checkboxArea.setOnClickListener((v) -> {
                this.onRowClicked(checkBox, info, v);
            });


            // Restored with no listener, so binding a recycled cell never changes the selection;
            // the new listener then refers to this item.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(this.isSelected(info));
            checkBox.setOnCheckedChangeListener((v, isChecked) -> {
                this.onCheckedChanged(info, v, isChecked);
            });
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.item_image_grid, null, false);
        return new ItemHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull ItemHolder holder) {
        ImageView iconView = holder.root.findViewById(DrawableRes.iv_file_icon);
        // Clearing first lets the cell release the previous thumbnail while it waits to be bound
        // again.
        iconView.setImageDrawable(null);
        super.onViewRecycled(holder);
    }
}
