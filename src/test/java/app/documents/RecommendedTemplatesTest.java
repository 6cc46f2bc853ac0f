/*
 * Checks the home tab's grid of recommended templates against the app server. It waits for the
 * server's list, checks that only complete rows of two appear, and then opens one card. The open
 * must reach the editor with the document session pointing at that template's file. The server is
 * stopped in the finally block.
 */
package app.documents;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Ui.until;
import static support.Ui.withText;

import android.view.View;
import app.editor.ViewIds;
import app.jalvinex.DocumentSession;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.velritec.doceditor.DocEditorActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.Ui;

/** The home tab's grid of recommended spreadsheet templates. */
@RunWith(RobolectricTestRunner.class)
public class RecommendedTemplatesTest {
    @Test
    public void theHomeGridShowsFullRowsOfRecommendedTemplatesAndOpensOne() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View home = main.getWindow().getDecorView();

            // Three recommended: one full row of two is shown.
            assertTrue(until(() -> withText(home, "Monthly budget") != null, 15));
            assertNotNull(withText(home, "Travel budget"));
            // With three templates and rows of two, 3 / 2 gives one full row, so the third
            // template, "Weekly schedule", must not be shown.
            assertNull(withText(home, "Weekly schedule"));

            ((View) withText(home, "Travel budget").getParent()).findViewById(ViewIds.imgRight).performClick();
            Ui.opened(main, DocEditorActivity.class);
            // The session's mDocId is set when the template opens, and it must end with that
            // template's path on the server.
            assertTrue(DocumentSession.getInstance().mDocId.endsWith("/templates/travel-budget.xlsx"));
        } finally {
            server.stop();
        }
    }
}
