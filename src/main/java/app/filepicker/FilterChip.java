/*
 * A tab-like chip that inflates its layout into itself, shows a fixed label and carries an int
 * value that FilterBar compares when deciding which chip to highlight.
 */
package app.filepicker;

import app.core.LayoutRes;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.DimenRes;
import app.core.DrawableRes;

public class FilterChip extends FrameLayout {
    public int value;
    private int labelRes;

    public FilterChip(Context ctx, int labelRes, int value) {
        super(ctx);
        this.labelRes = labelRes;
        this.value = value;
        // The chip itself is the parent, so the label and pill views can be found on this view
        // afterwards.
        View.inflate(ctx, LayoutRes.item_filter_chip, this);
        this.init(ctx);
    }

    void init(Context ctx) {
        this.bindLabel();
    }

    public void bindLabel() {
        TextView labelView = findViewById(DrawableRes.tv_label);
        labelView.setText(this.labelRes);
    }

    /**
     * Swaps both the pill background and the label color between the selected and the normal look.
     */
    public void setSelectedStyle(boolean selected) {
        LinearLayout pillView = findViewById(DrawableRes.ll_tab);
        TextView labelView = findViewById(DrawableRes.tv_label);
        if (selected) {
            pillView.setBackgroundResource(DimenRes.tab_selected_bg);
            labelView.setTextColor(Color.parseColor("#FEFFFE"));
        } else {
            pillView.setBackgroundResource(DimenRes.tab_normal_bg);
            labelView.setTextColor(Color.parseColor("#4A5A7B"));
        }
    }
}
