/*
 * Checks that with AdConfig.useWpsEditor on, a document handed to MainActivity opens in the
 * web-office editor. The editor's container must hold an EditorView whose loaded page is the web
 * client's index. The page's downloadurl parameter must serve bytes identical to the document that
 * was handed in. Both settings are static and are set before the activity is built; the server is
 * stopped in the finally block.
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
import app.editor.ViewIds;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import com.velritec.doceditor.DocEditorActivity;
import config.AdConfig;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.Ui;

/** With the app configured for the web-office editor (AdConfig.useWpsEditor), a document opens in it. */
@RunWith(RobolectricTestRunner.class)
public class WebOfficeRouteTest {
    @Test
    public void aHandedInDocumentOpensInTheWebOfficeEditorWithItsCopyToDownload() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            // The flag and the nation are set before the activity exists, so they are in effect
            // when the incoming intent is handled.
            AdConfig.useWpsEditor = true;
            Ui.nation("cn");
            Uri docx = ConversionTest.document("minutes.docx");
            // An ACTION_VIEW intent carrying the document's Uri makes MainActivity handle it as a
            // file opened from outside the app.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, docx)).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            DocEditorActivity editor = Ui.opened(main, DocEditorActivity.class);

            // The editor view is expected to be the first child of the container.
            WebView page = (WebView) ((ViewGroup) editor.findViewById(ViewIds.editorContainer)).getChildAt(0);
            assertTrue(page instanceof app.webeditor.EditorView);
            Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
            // Only the path is compared, so the test does not depend on the server's host and
            // port.
            assertEquals("/weboffice_client/index.html", url.getPath());
            try (InputStream original = main.getContentResolver().openInputStream(docx)) {
                // The copy is fetched through the downloadurl query parameter and compared byte
                // for byte with the content resolver's stream of the original.
                assertArrayEquals(original.readAllBytes(), OpenDocumentTest.bytes(url.getQueryParameter("downloadurl")));
            }
        } finally {
            server.stop();
        }
    }
}
