/*
 * Checks the chips a filter bar builds into a row from a list of data types, and what each chip
 * reports when clicked. A constructor call is enough to fill the row. The callback appends every
 * reported value to the shared list, in click order.
 */
package app.filepicker;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;
import app.callback.ResultCallback;
import app.core.DrawableRes;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterBarTest {
    private final List<Integer> chosen = new ArrayList<>();
    private final ResultCallback<Integer> callback = new ResultCallback<Integer>() {
        @Override
        public void onResult(Integer value) {
            chosen.add(value);
        }
    };

    private static String label(LinearLayout bar, int index) {
        return ((TextView) bar.getChildAt(index).findViewById(DrawableRes.tv_label)).getText().toString();
    }

    @Test
    public void eachDataTypeGetsAChipNamedForItThatReportsIt() {
        LinearLayout bar = new LinearLayout(RuntimeEnvironment.getApplication());
        new FilterBar(bar, new int[]{1, 4}, callback);

        // With two types the row gets an "All" chip first, then one chip per type.
        assertEquals(3, bar.getChildCount());
        assertEquals("All", label(bar, 0));
        assertEquals("Word", label(bar, 1));
        assertEquals("PDF", label(bar, 2));
        bar.getChildAt(2).performClick();
        bar.getChildAt(0).performClick();
        // PDF reports its own type, 4, and "All" reports 9999.
        assertEquals(List.of(4, 9999), chosen);
    }

    @Test
    public void aSingleDataTypeGetsOneChipThatReportsZero() {
        LinearLayout bar = new LinearLayout(RuntimeEnvironment.getApplication());
        new FilterBar(bar, new int[]{2}, callback);

        // A single type still gets the "All" chip, so there are two children.
        assertEquals(2, bar.getChildCount());
        assertEquals("This type", label(bar, 1));
        bar.getChildAt(1).performClick();
        // The one type chip is labeled generically and reports 0, not the type 2.
        assertEquals(List.of(0), chosen);
    }
}
