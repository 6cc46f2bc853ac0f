/*
 * In the cn build, taps the new-Excel banner, found with HomeBannerTest.banner, and follows it
 * into DocEditorActivity. The session's local file is named from the newSpreadsheet string with
 * its spaces removed, plus .xlsx. The editor's WebView is loaded with a page whose fileUrl query
 * points at a blank workbook, which the test downloads with OpenDocumentTest.bytes and reads as a
 * zip that must hold xl/workbook.xml.
 */
package app.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.until;

import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.viewpager.widget.ViewPager;
import app.editor.MiscResourceIds;
import app.editor.ViewIds;
import app.jalvinex.DocumentSession;
import app.res.StringRes;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import com.velritec.doceditor.DocEditorActivity;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.Ui;

/** A blank new document, from the other build's "new Excel" banner, opens in the editor. */
@RunWith(RobolectricTestRunner.class)
public class NewDocumentTest {
    @Test
    public void theNewExcelBannerOpensABlankWorkbookInTheEditor() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            Ui.nation("cn");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            HomeBannerTest.banner(main.findViewById(ViewIds.bannerPager), MiscResourceIds.bannerNewExcel).performClick();

            DocEditorActivity editor = Ui.opened(main, DocEditorActivity.class);
            // Spaces are dropped from the label, so a label "New sheet" would give Newsheet.xlsx.
            assertEquals(main.getString(StringRes.newSpreadsheet).replace(" ", "") + ".xlsx", new File(DocumentSession.getInstance().mLocalFile).getName());
            // The editor's page is the first child of its container.
            WebView page = (WebView) ((ViewGroup) editor.findViewById(ViewIds.editorContainer)).getChildAt(0);
            // The page is loaded after the editor starts, so the URL is polled for.
            assertTrue(until(() -> shadowOf(page).getLastLoadedUrl() != null, 10));
            String blank = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("fileUrl");
            try (ZipInputStream workbook = new ZipInputStream(new ByteArrayInputStream(OpenDocumentTest.bytes(blank)))) {
                boolean found = false;
                // Reads every entry until getNextEntry returns null; with |= any entry named
                // xl/workbook.xml sets found.
                for (ZipEntry e; (e = workbook.getNextEntry()) != null; ) {
                    found |= e.getName().equals("xl/workbook.xml");
                }
                assertTrue("the page is given a blank workbook", found);
            }
        } finally {
            server.stop();
        }
    }
}
