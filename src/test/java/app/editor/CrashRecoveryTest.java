/*
 * Checks that when the process ends with a document open in the editor, the next start of the main
 * screen offers to reopen that document. The helper runs one full cycle: it starts the main
 * screen, waits for login setup, opens the document from the test server, lets the process die and
 * starts the main screen again. The prompt helper then polls the fragment manager for the offer.
 * The test runs two cycles against one server, and both read the page URL from the shared field.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.find;
import static support.Ui.tap;
import static support.Ui.until;

import android.view.View;
import android.widget.TextView;
import app.core.DrawableRes;
import app.dialogs.AlertDialogFragment;
import app.jalvinex.DocumentSession;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import com.velritec.doceditor.DocEditorActivity;
import com.velritec.doceditor.DocEditorActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.Ui;

/** The next start after the app ended with a document open in the editor. */
@RunWith(RobolectricTestRunner.class)
public class CrashRecoveryTest {
    /**
     * Set by the test before the helper runs, because the helper opens the document from this URL.
     */
    private String pageUrl;

    /** Opens a document in the editor, then the process ends with it open; answers the next start's main screen. */
    private MainActivity endWithTheEditorOpenAndStartAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
        // The local name given here, minutes.docx, is the name the prompt text and the reopened
        // editor's title are later checked against.
        DocumentSession.getInstance().openRemoteFile(main, pageUrl, DocumentSession.getInstance().getLocalFilesDirPath() + "minutes.docx", 100);
        Ui.opened(main, DocEditorActivity.class);
        Ui.settle(200);
        // Ends the process while the editor screen is still open, so the next start has an open
        // session to recover.
        DocEditorActivityTest.processDies();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AlertDialogFragment prompt(MainActivity main) throws InterruptedException {
        AlertDialogFragment[] shown = {null};
        // Polls with a limit of 2 and keeps the found dialog in a one-element array, because a
        // lambda cannot assign a local variable. If no dialog appears, null is returned, and the
        // last assertion relies on that.
        until(() -> (shown[0] = find(main.getSupportFragmentManager(), AlertDialogFragment.class)) != null, 2);
        return shown[0];
    }

    @Test
    public void theNextStartOffersToReopenTheDocumentAndCancellingTwiceForgetsIt() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            pageUrl = DocEditorActivityTest.pageUrl(server);
            MainActivity main = endWithTheEditorOpenAndStartAgain();
            View dialog = prompt(main).requireView();
            assertNotNull(Ui.withText(dialog, "The editor closed unexpectedly. Reopen minutes.docx?"));
            // Accepting reopens the editor on the same document and loads the same page URL into
            // its editor view.
            tap(dialog, DrawableRes.okButton);
            DocEditorActivity editor = Ui.opened(main, DocEditorActivity.class);
            assertEquals("minutes.docx", ((TextView) editor.findViewById(ViewIds.titleView)).getText().toString());
            assertEquals(pageUrl, shadowOf(DocEditorActivityTest.editorView(editor)).getLastLoadedUrl());

            // A second cycle is needed because the first one ended by reopening the document.
            main = endWithTheEditorOpenAndStartAgain();
            tap(prompt(main).requireView(), DrawableRes.cancelButton);
            Ui.settle(200);
            // Cancelling the first prompt does not drop the session yet; a second dialog appears
            // and must be cancelled too.
            AlertDialogFragment sure = prompt(main);
            assertNotNull("asks once more", Ui.withText(sure.requireView(), "Notice"));
            tap(sure.requireView(), DrawableRes.cancelButton);
            Ui.settle(200);
            assertNull(find(main.getSupportFragmentManager(), AlertDialogFragment.class));
            // A third fresh start shows no prompt, so the two cancels removed the saved session.
            assertNull("forgotten", prompt(Robolectric.buildActivity(MainActivity.class).setup().get()));
        } finally {
            // Runs in finally so the server stops even when an assertion fails.
            server.stop();
        }
    }
}
