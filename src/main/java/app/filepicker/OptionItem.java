/*
 * An option tile that inflates its layout into itself and shows an icon, a label with an optional
 * file count, and a selection mark that setChecked shows or hides.
 */
package app.filepicker;

import app.core.LayoutRes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.DrawableRes;

public class OptionItem extends FrameLayout {
    public int value;
    private int labelRes;
    private int iconRes;
    private int fileCount;

    public OptionItem(@NonNull Context ctx, int value, int labelRes, int iconRes) {
        super(ctx);
        this.value = value;
        this.labelRes = labelRes;
        this.iconRes = iconRes;
        View.inflate(ctx, LayoutRes.item_option, this);
        this.init();
    }


    void init() {
        this.resetCount();
        this.bindIcon();
    }

    public void bindIcon() {
        ImageView iconView = findViewById(DrawableRes.iv_option_icon);
        iconView.setImageResource(this.iconRes);
    }

    public void resetCount() {
        // -1 stands for no count, so the label shows alone.
        this.setFileCount(-1);
    }


    public void setChecked(boolean checked) {

        ViewGroup markView = findViewById(DrawableRes.selected_mark);

        if (checked) {
            markView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so the tile does not change size
            // when the selection moves.
            markView.setVisibility(View.INVISIBLE);
        }
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
        TextView countView = findViewById(DrawableRes.tv_label);
        String label = this.getContext().getResources().getString(this.labelRes);
        // A count of 0 or more is appended in parentheses; for example, 12 shows the label
        // followed by "(12)". A negative count shows only the label.
        if (fileCount >= 0) {
            countView.setText(label + "(" + fileCount + ")");
        } else {
            countView.setText(label);
        }
    }
}
