/*
 * Binds click listeners to the tab views and keeps the selection in the views themselves, through
 * setSelected and indicator visibility; no index field is stored. indicators must have at least as
 * many entries as tabs, since showSelected reads both at each tab position.
 */
package widget;

import android.view.View;

import app.callback.Callback;

import java.util.List;

/**
 * A row of tabs, each with its own indicator view at the same index. Tapping a tab marks it
 * selected, shows only its indicator and reports its index to the switch listener. The first tab
 * starts selected.
 */
public class TabSwitcher {
    private final List<View> tabs;
    private final List<View> indicators;
    private Callback<Integer> switchListener;

    public TabSwitcher(List<View> tabs, List<View> indicators) {
        this.tabs = tabs;
        this.indicators = indicators;
        for (int i = 0; i < tabs.size(); i++) {
            // Copied into a final local so that each lambda captures its own index rather than the
            // changing loop variable.
            final int index = i;
            tabs.get(i).setOnClickListener(v -> onTabClick(index));
        }
        // With an empty tab list the loop does nothing, so no tab is selected.
        showSelected(0);
    }

    public void setSwitchListener(Callback<Integer> listener) {
        switchListener = listener;
    }

    private void onTabClick(int index) {
        // The views change before the listener runs, so the listener already sees the new tab
        // selected. A tap on the tab that is already selected still reports.
        showSelected(index);
        if (switchListener != null) {
            switchListener.onSuccess(index);
        }
    }

    private void showSelected(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index);
            // INVISIBLE keeps each hidden indicator's space, so the row does not shift when the
            // selection moves.
            indicators.get(i).setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Drops the tab click listeners and the switch listener, so the views stop reporting.
     */
    public void release() {
        for (View tab : tabs) {
            tab.setOnClickListener(null);
        }
        switchListener = null;
    }
}
