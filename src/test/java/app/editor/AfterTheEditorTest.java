/*
 * Checks what MainActivity does when the editor closes. A guest is logged in and refreshed until
 * its status is 1. After the first close without a save, the rating dialog appears and the first
 * tab stays selected. The dialog insists on a star and then starts the store page. After a second
 * open that saves, the second tab is selected and no rating dialog returns. The server is stopped
 * in the finally block.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.velritec.doceditor.DocEditorActivityTest.back;
import static com.velritec.doceditor.DocEditorActivityTest.page;
import static com.velritec.doceditor.DocEditorActivityTest.pageUrl;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.find;
import static support.Ui.tap;
import static support.Ui.until;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import app.core.DrawableRes;
import app.dialogs.RateStarsDialogFragment;
import app.jalvinex.DocumentSession;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import com.velritec.doceditor.DocEditorActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import support.Ui;

/** Back on the home screen when the editor closes. */
@RunWith(RobolectricTestRunner.class)
public class AfterTheEditorTest {
    @Test
    public void closingTheEditorAsksAFrequentUserToRateAndAfterASaveShowsTheSecondTab() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            Ui.logInAsGuest();
            // Each refresh reports back through a callback that sets a one-element array, since a
            // lambda cannot assign a local variable. Each round waits up to 10 seconds for that
            // callback.
            while (LoginManager.getInstance().getUser().status != 1) {
                boolean[] done = {false};
                LoginManager.getInstance().refreshUser(refreshed -> done[0] = true);
                assertTrue(until(() -> done[0], 10));
            }
            // The regular expression drops a trailing "/app3_" from the API base, so a base ending
            // in ".../app3_" becomes its root. The template URL below is built on that root.
            String base = server.apiBase().replaceAll("/app3_$", "");
            String local = DocumentSession.getInstance().getLocalFilesDirPath() + "minutes.docx";

            DocumentSession.getInstance().openRemoteFile(main, pageUrl(server), local, 100);
            DocEditorActivity editor = Ui.opened(main, DocEditorActivity.class);
            // When the page answers back with "menu", it consumes the press and the editor stays
            // open. An answer of "null" lets the editor finish.
            back(editor, "\"menu\"");
            assertFalse("the page closed its menu", editor.isFinishing());
            back(editor, "null");
            assertTrue(editor.isFinishing());
            // The dialog is added after the editor finishes, so it is polled for up to 2 seconds.
            assertTrue(until(() -> find(main.getSupportFragmentManager(), RateStarsDialogFragment.class) != null, 2));
            assertTrue("the first tab stays", ((RadioButton) main.findViewById(ViewIds.rad_item_aql)).isChecked());
            View rating = find(main.getSupportFragmentManager(), RateStarsDialogFragment.class).requireView();
            // Submitting with no star selected only shows a toast. A rating of four stars is then
            // needed to reach the store intent.
            tap(rating, DrawableRes.rateSubmit);
            assertEquals("Please choose a rating first", ShadowToast.getTextOfLatestToast());
            tap(rating, DrawableRes.star4);
            tap(rating, DrawableRes.rateSubmit);
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("market://details?id=com.galdevik.exceler", store.getDataString());

            DocumentSession.getInstance().openRemoteFile(main, pageUrl(server), local, 100);
            DocEditorActivity saving = Ui.opened(main, DocEditorActivity.class);
            // The page posts a save message carrying a template URL built on the server root.
            // After that, closing the editor selects the second tab instead of the first.
            page(saving, "postMessage", "{\"action\":\"save\",\"url\":\"" + base + "/templates/project-report.docx\"}");
            back(saving, "null");
            assertTrue(saving.isFinishing());
            assertTrue("the second tab", ((RadioButton) main.findViewById(ViewIds.rad_item_aqt)).isChecked());
            // Settling for 200 ms gives any rating dialog time to appear before its absence is
            // checked.
            Ui.settle(200);
            assertNull("rated once a version", find(main.getSupportFragmentManager(), RateStarsDialogFragment.class));
        } finally {
            server.stop();
        }
    }
}
