/*
 * Tests the template search screen, opened from the second tab's search button, against a local
 * app server. The search helper types a keyword and fires the keyboard's search action. The
 * scenario runs in order: every spreadsheet template with no keyword, a keyword filter, a no-match
 * search that shows the empty view, a second search dropped while the first is loading, and a tab
 * switch that searches the other doc type with the current keyword.
 */
package com.galdevik.exceler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.tap;
import static support.Ui.until;
import static support.Ui.withText;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import app.editor.ViewIds;
import appserver.AppServer;
import com.google.android.material.tabs.TabLayout;
import com.priratra.globallibs.business.LoginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.Ui;

/** The template search screen: keyword and doc type, the empty view, one search at a time. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Sets the text, then fires the search action as the keyboard's search key would.
     */
    private static void search(EditText input, String keyword) {
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void theSearchButtonOpensASearchByKeywordAndDocTypeOneAtATime() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            ((RadioButton) main.findViewById(ViewIds.rad_item_aqt)).performClick();
            // Idling lets the tab's fragment appear before its search button is tapped.
            shadowOf(Looper.getMainLooper()).idle();
            tap(main.getWindow().getDecorView(), ViewIds.search_button);
            SearchActivity screen = Ui.opened(main, SearchActivity.class);
            View root = screen.getWindow().getDecorView();
            EditText input = screen.findViewById(ViewIds.searchInput);

            // No keyword: the input takes the focus and every spreadsheet template is listed.
            assertTrue(input.isSelected() && input.hasFocus());
            // The templates load asynchronously, so the list is polled for a known title.
            assertTrue(until(() -> withText(root, "Weekly schedule") != null, 10));
            assertNotNull(withText(root, "Monthly budget"));

            search(input, "budget");
            // "Weekly schedule" disappearing shows that the "budget" filter has been applied.
            assertTrue(until(() -> withText(root, "Weekly schedule") == null, 10));
            assertNotNull(withText(root, "Travel budget"));

            search(input, "nothing like it");
            // A keyword that matches nothing shows the empty view.
            assertTrue(until(() -> screen.findViewById(ViewIds.emptyView).isShown(), 10));

            // A search made while one is loading is dropped.
            search(input, "schedule");
            // "travel" is sent while "schedule" is still loading, so only the schedule results
            // appear, even after a further 500 ms.
            search(input, "travel");
            assertTrue(until(() -> withText(root, "Weekly schedule") != null, 10));
            Ui.settle(500);
            assertNull(withText(root, "Travel budget"));
            assertFalse(screen.findViewById(ViewIds.emptyView).isShown());

            // Another doc type searches it with the keyword in the input.
            search(input, "letter");
            // The pause lets the "letter" search finish before the tab changes.
            Ui.settle(500);
            ((TabLayout) screen.findViewById(ViewIds.tabLayout)).getTabAt(1).select();
            // The second tab's doc type is searched with the "letter" keyword still in the input,
            // so letter templates appear and "Project report" does not.
            assertTrue(until(() -> withText(root, "Cover letter") != null, 10));
            assertNotNull(withText(root, "Business letter"));
            assertNull(withText(root, "Project report"));
        } finally {
            server.stop();
        }
    }
}
