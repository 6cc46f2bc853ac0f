/*
 * Fills a container with filter chips: an "all" chip with value 9999, followed by chips for the
 * type values. select gives the selected style to each chip whose value matches and reports that
 * value to the callback. The constructor styles no chip, so reset or a tap makes the first
 * selection.
 */
package app.filepicker;

import app.res.StringRes;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.types.MediaTypes;
import app.callback.ResultCallback;

public class FilterBar {
    LinearLayout container;
    List<FilterChip> items = new ArrayList<>();
    ResultCallback<Integer> callback;
    int[] values;


    public FilterBar(LinearLayout container, int[] values, ResultCallback<Integer> callback) {
        this.container = container;
        this.values = values;
        this.callback = callback;
        buildButtons();
    }

    private void buildButtons() {
        final Context ctx = this.container.getContext();
        // 9999 is the value of the "all" tab
        FilterChip allButton = new FilterChip(ctx, StringRes.ALL, 9999);
        allButton.setOnClickListener(this::selectAll);
        this.container.addView(allButton);
        this.items.add(allButton);

        // A single value gets one SINGLE chip with value 0, whatever that value is. For example,
        // values {3} gives chips 9999 and 0, and tapping the second reports 0.
        if (this.values.length == 1) {
            FilterChip chip = new FilterChip(ctx, StringRes.SINGLE, 0);
            chip.setOnClickListener(this::selectDefault);
            this.container.addView(chip);
            this.items.add(chip);
        } else {
            for (int value : this.values) {
                // The value is used as an index into typeLabels, so it must lie within that array.
                int resId = MediaTypes.typeLabels[value];
                FilterChip chip = new FilterChip(ctx, resId, value);
                chip.setOnClickListener((v) -> {
                    this.selectValue(value, v);
                });
                this.container.addView(chip);
                this.items.add(chip);
            }
        }
    }

    private void selectAll(View v) {
        this.select(9999);
    }

    private void selectDefault(View v) {
        this.select(0);
    }

    private void selectValue(int value, View v) {
        this.select(value);
    }

    /**
     * Each chip whose value equals tab gets the selected style and the others get the normal one;
     * the callback then receives tab.
     */
    void select(int tab) {
        for (int i = 0; i < this.items.size(); i++) {
            FilterChip option = this.items.get(i);
            option.setSelectedStyle(option.value == tab);
        }
        this.callback.onResult(tab);
    }

    public void reset() {
        this.select(9999);
    }
}
