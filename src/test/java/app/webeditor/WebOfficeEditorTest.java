/*
 * Runs the document editor screen against a local app server for a spreadsheet that the web-office
 * server edits. It fills the DocumentSession singleton with an editor URL and a local file, then
 * builds DocEditorActivity. It checks that the editor view loads that URL and that the URL is
 * recorded as the saved and most recent session. The action button appears only after the page
 * finishes, the server's copy overwrites the local file, and going back finishes the screen and
 * clears the saved session.
 */
package app.webeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.settle;
import static support.Ui.until;

import android.view.View;
import android.view.ViewGroup;
import app.editor.ViewIds;
import app.editor2.DocEditorUtils;
import app.jalvinex.DocumentSession;
import appserver.AppServer;
import com.priratra.globallibs.business.LoginManager;
import com.velritec.doceditor.DocEditorActivity;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.Ui;

/** A document edited on the web-office server opens in its own editor view in the editor screen. */
@RunWith(RobolectricTestRunner.class)
public class WebOfficeEditorTest {
    @Test
    public void theServersEditorPageOpensAndTheScreenGetsTheServersCopy() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            Ui.logInAsGuest();
            String base = "http://127.0.0.1:" + Integer.getInteger("app.server.port");
            String serverCopy = base + "/templates/monthly-budget.xlsx";
            // As EditorUrlManager makes it from GoWPS2Editor's answer.
            String url = base + "/weboffice_client/edit?fid=7&downloadurl=" + URLEncoder.encode(serverCopy, "UTF-8")
                    + "&originfileurl=" + URLEncoder.encode(serverCopy, "UTF-8");
            // The session fields are filled before the activity is built, so the editor screen
            // finds the URL, the local path and the size as it starts.
            File doc = new File(DocumentSession.getInstance().getLocalFilesDirPath(), "budget.xlsx");
            doc.getParentFile().mkdirs();
            Files.write(doc.toPath(), "old figures".getBytes());
            DocumentSession.getInstance().mDocUrl = url;
            DocumentSession.getInstance().mLocalFile = doc.getPath();
            DocumentSession.getInstance().docSize = doc.length();

            DocEditorActivity editor = Robolectric.buildActivity(DocEditorActivity.class).setup().get();
            // The editor view is taken as the first child of the editor container.
            EditorView view = (EditorView) ((ViewGroup) editor.findViewById(ViewIds.editorContainer)).getChildAt(0);
            settle(200);
            assertEquals(url, shadowOf(view).getLastLoadedUrl());
            // The saved session's first entry is the URL with a "last_open:" prefix.
            assertEquals("last_open:" + url, DocEditorUtils.getSavedSession()[0]);
            assertEquals(url, DocEditorUtils.getRecentSessions().get(0).getString("editorurl"));

            // The loaded page is the editor's load: with the overlay's time up too, its button shows.
            settle(3200);
            // Even after 3200 ms the button stays gone, because the page has not been reported as
            // finished yet.
            assertEquals(View.GONE, editor.findViewById(ViewIds.actionButton).getVisibility());
            // Robolectric's WebView does not load pages itself, so the client's onPageFinished is
            // called by hand to stand in for the load ending.
            shadowOf(view).getWebViewClient().onPageFinished(view, url);
            settle(100);
            assertEquals(View.VISIBLE, editor.findViewById(ViewIds.actionButton).getVisibility());

            // The screen needs the document (to share it): the server's copy replaces the local file.
            boolean[] ready = {false};
            // A one-element array holds the flag because the lambda can only capture an
            // effectively final variable.
            view.setEditorListener(result -> ready[0] = true);
            assertTrue(until(() -> ready[0], 10));
            byte[] budget = getClass().getResourceAsStream("/appserver/templates/monthly-budget.xlsx").readAllBytes();
            assertArrayEquals(budget, Files.readAllBytes(doc.toPath()));
            assertTrue(view.isSaveable());

            // Pressing back finishes the editor, and the saved session is then null.
            editor.onBackPressed();
            settle(100);
            assertTrue(editor.isFinishing());
            assertNull(DocEditorUtils.getSavedSession());
        } finally {
            // The server is stopped in finally, so a failed assertion still frees the port for
            // later tests.
            server.stop();
        }
    }
}
