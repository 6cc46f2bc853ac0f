/*
 * Binds each visible file as a detail row showing its full name, size, modified date and a type
 * icon from MediaTypes.detailIcon. Tapping the title, the row or the check box area toggles the
 * row's check box and then reports the file through notifySelected. When columns is above 1, the
 * check box is shown and its change listener adds the file to the shared selection or removes it,
 * so a tap updates the selection before the listener is told. At 1 or below the check area is
 * hidden and this bind attaches no change listener.
 */
package app.filepicker;

import app.core.LayoutRes;

import app.media.FileInfo;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.DrawableRes;
import app.files.AppUtils;
import app.types.MediaTypes;

public class FileDetailAdapter extends BaseFileAdapter {


    /**
     * The toggle comes first so that any attached change listener updates the selection before
     * notifySelected reports the file.
     */
    private void onTitleClicked(CheckBox checkBox, FileInfo info, View v) {
        checkBox.toggle();
        this.notifySelected(info);
    }

    private void onRowClicked(CheckBox checkBox, FileInfo info, View v) {
        checkBox.toggle();
        this.notifySelected(info);
    }

    private void onCheckboxAreaClicked(CheckBox checkBox, FileInfo info, View v) {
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
        TextView titleView = holder.root.findViewById(DrawableRes.tv_file_name);
        LinearLayout rowView = holder.root.findViewById(DrawableRes.ll_file_row);
        TextView dateView = holder.root.findViewById(DrawableRes.tv_file_date);
        TextView sizeView = holder.root.findViewById(DrawableRes.tv_file_size);
        CheckBox checkBox = holder.root.findViewById(DrawableRes.cb_select);
        LinearLayout checkboxArea = holder.root.findViewById(DrawableRes.ll_select);
        ImageView iconView = holder.root.findViewById(DrawableRes.iv_file_icon);

        titleView.setText(info.getFullName());

        // A size of zero or below shows an empty field instead of a formatted size.
        if (info.fileSize > 0) {
            sizeView.setText(Formatter.formatShortFileSize(this.context, info.fileSize));
        } else {
            sizeView.setText("");
        }

        if (info.dateModified > 0) {
            // The 1000L factor makes this long arithmetic, so a value like 1,700,000,000 becomes
            // 1,700,000,000,000 without int overflow.
            dateView.setText(AppUtils.formatDate(info.dateModified * 1000L));
        } else {
            dateView.setText("");
        }

        titleView.setOnClickListener((v) -> {
            this.onTitleClicked(checkBox, info, v);
        });

        rowView.setOnClickListener((v) -> {
            this.onRowClicked(checkBox, info, v);
        });

        iconView.setImageResource(MediaTypes.detailIcon(info.fileExt));

        if (this.columns <= 1) {
            checkboxArea.setVisibility(View.GONE);
        } else {
            checkboxArea.setOnClickListener((v) -> {
                this.onCheckboxAreaClicked(checkBox, info, v);
            });

            // The box is set with no listener, so binding a recycled row never changes the
            // selection; the new listener then refers to this row's item.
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
        // Kept for formatShortFileSize in onBindViewHolder, which relies on a holder having been
        // created first.
        this.context = parent.getContext();
        // Inflated with no parent, so ItemHolder supplies the row's layout params.
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.item_file_detail, null, false);
        return new ItemHolder(view);
    }
}
