/*
 * Starts MainActivity with an ACTION_VIEW intent for a test document and checks that the editor
 * opens under the file's name and that its WebView loads the in-app editor page in edit mode. The
 * page's fileUrl must serve exactly the document's bytes, which the test reads through the content
 * resolver and compares. bytes downloads a whole URL with java.net.URL and is also used by
 * NewDocumentTest.
 */
package app.documents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.until;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import app.editor.ViewIds;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import com.velritec.doceditor.DocEditorActivity;
import java.io.InputStream;
import java.net.URL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.Ui;

/** A document that another app hands to this one opens in the editor. */
@RunWith(RobolectricTestRunner.class)
public class OpenDocumentTest {
    /**
     * Reads the whole response into memory; try-with-resources closes the stream even if reading
     * fails.
     */
    static byte[] bytes(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void aDocumentHandedInOpensInTheEditorWithItsUploadedCopy() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            Uri docx = ConversionTest.document("minutes.docx");
            // Passing the intent to buildActivity makes it the launch intent, as when another app
            // opens the document.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, docx)).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            DocEditorActivity editor = Ui.opened(main, DocEditorActivity.class);
            assertEquals("minutes.docx", ((TextView) editor.findViewById(ViewIds.titleView)).getText().toString());

            WebView page = (WebView) ((ViewGroup) editor.findViewById(ViewIds.editorContainer)).getChildAt(0);
            assertTrue(until(() -> shadowOf(page).getLastLoadedUrl() != null, 10));
            Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
            // The loaded page is the in-app editor, asked to edit rather than only view.
            assertEquals("/assets/office_editor/editor_inapp.html", url.getPath());
            assertEquals("edit", url.getQueryParameter("action"));
            try (InputStream original = main.getContentResolver().openInputStream(docx)) {
                // A byte-for-byte match shows the fileUrl serves an unchanged copy of the
                // handed-in document.
                assertArrayEquals("the page is given the uploaded copy", original.readAllBytes(), bytes(url.getQueryParameter("fileUrl")));
            }
        } finally {
            server.stop();
        }
    }
}
