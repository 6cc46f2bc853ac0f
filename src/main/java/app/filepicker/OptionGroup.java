/*
 * Builds a row of option tiles, one per entry in values, each labeled and given an icon from the
 * options table, and tracks which type is chosen. The first value is selected silently at build
 * time. Later taps select a type and report it through the callback, and setFileCount writes
 * counts into the matching tiles. The whole container is hidden when only one value is given.
 */
package app.filepicker;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.res.StringRes;

import app.core.DimenRes;
import app.callback.ResultCallback;

public class OptionGroup {
    LinearLayout container;
    List<OptionItem> views = new ArrayList<>();
    /**
     * Holds -1 only until buildOptions selects the first value.
     */
    public int selected = -1;
    // each entry: {label string resource, icon resource}
    public static int[][] options = {
        {StringRes.TYPE_1, DimenRes.ic_option_first},
        {StringRes.TYPE_2, DimenRes.ic_option_second},
        {StringRes.TYPE_3, DimenRes.ic_option_third}
    };
    int[] values;
    ResultCallback<Integer> callback;

    public OptionGroup(LinearLayout container, int[] values, ResultCallback<Integer> callback) {
        this.container = container;
        this.values = values;
        this.callback = callback;
        this.buildOptions();
    }

    /**
     * values must hold at least one entry, since values[0] is selected at the end. For example,
     * values {2, 0} marks the TYPE_3 tile and does not call the callback.
     */
    private void buildOptions() {
        for (int i = 0; i < this.values.length; i++) {
            final int type = this.values[i];
            // The type is used directly as an index into options, so each value must be 0, 1 or 2.
            final int[] data = options[type];
            OptionItem option = new OptionItem(this.container.getContext(), type, data[0], data[1]);
            option.setOnClickListener((v) -> {
                this.onOptionClicked(type, v);
            });
            this.container.addView(option);
            this.views.add(option);
        }
        if (this.values.length == 1) {
            this.container.setVisibility(View.GONE);
        }else{
            this.container.setVisibility(View.VISIBLE);
        }

        // Marks the first entry of values without notifying.
        this.select(this.values[0], false);
    }

    private void onOptionClicked(int type, View v) {
        this.select(type, true);
    }


    void select(int type, boolean notify) {
        this.selected = type;
        for (int i = 0; i < this.views.size(); i++) {
            OptionItem option = this.views.get(i);
            option.setChecked(option.value == type);
        }
        if (notify) {
            this.callback.onResult(type);
        }
    }

    /**
     * Shows the file count on the tile of the given type.
     */
    public void setFileCount(int type, int count) {
        for (OptionItem option : this.views) {
            if (option.value == type) {
                option.setFileCount(count);
            }
        }
    }
}
