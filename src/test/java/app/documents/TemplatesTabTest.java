/*
 * Checks the templates tab, which is fed by the app server. Doc types appear as tabs, each type's
 * categories as pages, and its hot keywords as chips. The first test starts with the server down
 * to see the failure toast, then starts it and shows the tab again to load it. It goes on to check
 * both doc types, open a template and search by a chip. The second test checks that the selected
 * doc type survives recreating the activity. Singletons such as LoginManager and DocumentSession
 * persist between tests in the same JVM.
 */
package app.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Ui.tap;
import static support.Ui.until;
import static support.Ui.withText;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import app.editor.ViewIds;
import app.jalvinex.DocumentSession;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.galdevik.exceler.SearchActivity;
import com.priratra.globallibs.business.LoginManager;
import com.velritec.doceditor.DocEditorActivity;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import support.Ui;

/** The templates tab: doc types, their categories and hot keywords from the server, the grids. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the first test starts before any template is loaded in this JVM
public class TemplatesTabTest {
    /**
     * Name order puts this test first, because 'S' in "theTabShows" sorts before 's' in
     * "theTabsPages".
     */
    @Test
    public void theTabShowsEachDocTypesTemplatesSearchesAChipAndOpensATemplate() throws Exception {
        // The server is down at first: the tab tells of the failure and loads when shown again.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(ViewIds.rad_item_aqt)).performClick();
        // The server is not started yet, so the tab's request fails and a toast reports it.
        assertTrue(until(() -> ShadowToast.getLatestToast() != null, 10));
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            View tab = main.getWindow().getDecorView();
            // Starting the server does not reload the tab by itself, so "Budgets" is still absent.
            // Switching to rad_item_aql and back to rad_item_aqt shows the tab again, and that
            // triggers the load.
            assertNull(withText(tab, "Budgets"));
            ((RadioButton) main.findViewById(ViewIds.rad_item_aql)).performClick();
            ((RadioButton) main.findViewById(ViewIds.rad_item_aqt)).performClick();

            // Spreadsheets first: its categories as pages, its hot keywords as chips, a grid per page.
            assertTrue(until(() -> withText(tab, "Monthly budget") != null, 10));
            // The spreadsheet type is selected first, so both its templates and its categories are
            // present.
            assertNotNull(withText(tab, "Travel budget"));
            assertNotNull(withText(tab, "Budgets"));
            assertNotNull(withText(tab, "Schedules"));
            // "budget" is a hot keyword chip for spreadsheets, distinct from the category text
            // "Budgets".
            assertNotNull(withText(tab, "budget"));
            // "Letters" belongs to the second doc type, so it must not be shown while spreadsheets
            // are selected.
            assertNull(withText(tab, "Letters"));

            // Switching the doc type replaces the categories and chips, so "Budgets" disappears
            // and "report" appears.
            tap(tab, ViewIds.type_tab_2);
            assertTrue(until(() -> withText(tab, "Letters") != null, 10));
            assertNotNull(withText(tab, "Reports"));
            assertNotNull(withText(tab, "report"));
            assertNull(withText(tab, "Budgets"));
            // The grid loads separately from the categories, so "Cover letter" is polled on its
            // own.
            assertTrue(until(() -> withText(tab, "Cover letter") != null, 10));
            // "Monthly budget" is gone, which shows the grid was replaced rather than extended
            // with the new type's templates.
            assertNull(withText(tab, "Monthly budget"));

            ((View) withText(tab, "Cover letter").getParent()).findViewById(ViewIds.templateImage).performClick();
            Ui.opened(main, DocEditorActivity.class);
            // Opening the card sets the session's mDocId to the template's .docx path on the
            // server.
            assertTrue(DocumentSession.getInstance().mDocId.endsWith("/templates/cover-letter.docx"));

            // A hot keyword searches its doc type's templates for it.
            withText(tab, "letter").performClick();
            // The chip opens SearchActivity with its keyword as the query.
            SearchActivity search = Ui.opened(main, SearchActivity.class);
            View found = search.getWindow().getDecorView();
            // The results are limited to the second doc type's templates that match "letter": both
            // letters appear and "Project report" does not.
            assertTrue(until(() -> withText(found, "Business letter") != null, 10));
            assertNotNull(withText(found, "Cover letter"));
            assertNull(withText(found, "Project report"));
            assertEquals("letter", ((EditText) search.findViewById(ViewIds.searchInput)).getText().toString());
            // The query is filled in from the chip but the input is not selected.
            assertFalse(search.findViewById(ViewIds.searchInput).isSelected());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theTabsPagesKeepTheirDocTypeAfterARotation() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            ((RadioButton) controller.get().findViewById(ViewIds.rad_item_aqt)).performClick();
            View tab = controller.get().getWindow().getDecorView();
            assertTrue(until(() -> withText(tab, "Monthly budget") != null, 10));

            // recreate() destroys and rebuilds the activity the way a rotation does. The new decor
            // view is read from controller.get(), because the old one belongs to the destroyed
            // instance.
            controller.recreate();
            View turned = controller.get().getWindow().getDecorView();
            assertTrue(until(() -> withText(turned, "Monthly budget") != null, 10));
            // The absence of "Cover letter" shows the page kept the spreadsheet type instead of
            // switching to the other one.
            assertNull(withText(turned, "Cover letter"));
        } finally {
            server.stop();
        }
    }
}
