/*
 * Checks that the editor's usage, error and share-start reports reach the test server. The test
 * logs in as a guest, points the document session at a small local spreadsheet, builds the editor
 * screen and takes the bridge object from its web view. It then makes three calls and polls the
 * server's received reports for each expected line. Reports arrive asynchronously, so every check
 * waits with a limit of 10.
 */
package app.editor.web;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.until;

import android.view.ViewGroup;
import android.webkit.WebView;
import app.editor.ViewIds;
import app.jalvinex.DocumentSession;
import appserver.AppServer;
import com.priratra.globallibs.business.LoginManager;
import com.velritec.doceditor.DocEditorActivity;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.Ui;

/** The usage, error and screen reports the editor makes reach the server. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    @Test
    public void theEditorsUsageErrorsAndShareStartAreReported() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            Ui.logInAsGuest();
            File doc = new File(DocumentSession.getInstance().getLocalFilesDirPath(), "budget.xlsx");
            doc.getParentFile().mkdirs();
            Files.write(doc.toPath(), "the budget".getBytes());
            // No fileUrl parameter is needed, because these calls do not fetch the document.
            DocumentSession.getInstance().mDocUrl = "http://127.0.0.1/assets/office_editor/editor_inapp.html?env=android&action=edit&";
            DocumentSession.getInstance().mLocalFile = doc.getPath();
            DocumentSession.getInstance().docSize = doc.length();
            DocEditorActivity editor = Robolectric.buildActivity(DocEditorActivity.class).setup().get();
            EditorJsBridge page = (EditorJsBridge) shadowOf((WebView) ((ViewGroup) editor.findViewById(ViewIds.editorContainer)).getChildAt(0))
                    .getJavascriptInterface("ReactNativeWebView");

            // Usage arguments map to type, p0 and p1 in that order.
            page.appUsage("toolbar", "chart", "bar");
            // The error code appears twice: joined with the message by a comma in content, and
            // again as type.
            page.appErr(5, "sheet too large");
            // A share menu click is reported as a user action rather than through a direct bridge
            // call.
            page.postMessage("{\"action\":\"menuclick\",\"type\":\"share\"}");
            assertTrue(until(() -> server.reports().contains("/pub/Usage p0=chart p1=bar type=toolbar"), 10));
            assertTrue(until(() -> server.reports().contains("/office/AppErr content=5,sheet too large type=5"), 10));
            assertTrue("the share starts", until(() -> server.reports().contains("/user/UserAction actiontype=106 r0=1"), 10));
        } finally {
            server.stop();
        }
    }
}
