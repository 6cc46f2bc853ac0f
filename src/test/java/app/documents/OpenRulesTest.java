/*
 * Hands documents to a running MainActivity through newIntent and checks each refusal: a Word file
 * failing the content check, a file over the free limit, a file over the hard limit even for a
 * VIP, and any file once the server is down. sized and withLargePart build the inputs in the cache
 * directory; refused resets toasts, sends the intent, waits for the expected text and asserts that
 * no activity started. A VIP order submitted in the middle lifts the free limit, and the same big
 * file then opens only after being uploaded.
 */
package app.documents;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.until;

import android.content.Intent;
import android.net.Uri;
import app.jalvinex.DocumentSession;
import app.res.StringIds;
import app.text.SizeMessages;
import app.text.StringRes;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.globallibs.business.RecordSyncManager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import model.OrderRecord;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import support.Ui;

/** What stops a handed-in document from opening: the file check, the size limits, a failed upload. */
@RunWith(RobolectricTestRunner.class)
public class OpenRulesTest {
    /**
     * Set at the start of the test; the helpers read it, so they can only run after setup.
     */
    private ActivityController<MainActivity> app;

    /** A file of the size in the app's cache, its bytes all zero (and not written out). */
    private Uri sized(String name, long size) throws Exception {
        File file = new File(app.get().getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its size without writing any bytes.
            out.setLength(size);
        }
        return Uri.fromFile(file);
    }

    /** A Word file whose document part is as large as the check lets through no more (10 MiB). */
    private Uri withLargePart(String name) throws Exception {
        // 10 * 1024 * 1024 = 10,485,760 bytes of spaces for the one part.
        byte[] xml = new byte[10 * 1024 * 1024];
        Arrays.fill(xml, (byte) ' ');
        CRC32 crc = new CRC32();
        crc.update(xml);
        ZipEntry part = new ZipEntry("word/document.xml");
        // A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream
        // throws, hence the CRC is computed over the same bytes first.
        part.setMethod(ZipEntry.STORED);
        part.setSize(xml.length);
        part.setCrc(crc.getValue());
        File file = new File(app.get().getCacheDir(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(part);
            zip.write(xml);
        }
        return Uri.fromFile(file);
    }

    /** Hands the document to the running app and waits for the toast; the editor must not open. */
    private void refused(Uri document, String toast) throws Exception {
        // Reset so a toast from an earlier case cannot satisfy this wait.
        ShadowToast.reset();
        app.newIntent(new Intent(Intent.ACTION_VIEW, document));
        assertTrue(toast, until(() -> ShadowToast.showedToast(toast), 30));
        // No started activity means the editor was not opened.
        assertNull(shadowOf(app.get()).getNextStartedActivity());
    }

    @Test
    public void checkedLargeOrUnuploadedDocumentsDoNotOpen() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            app = Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            Ui.settle(3500); // the start's wait for an app-open ad (3 s), which then handles the latest intent, is over
            refused(withLargePart("large.docx"), app.get().getString(StringRes.fileCheckFailed));
            // 10 * 1024 * 1024 + 1 = 10,485,761 bytes, one byte past the free limit of 10 named in
            // the toast.
            Uri big = sized("big.docx", 10 * 1024 * 1024 + 1);
            refused(big, SizeMessages.freeSizeLimit(10));

            boolean[] vip = {false};
            // The callback stores whether the submission succeeded; the one-element array lets the
            // lambda set it.
            RecordSyncManager.getInstance().submitOne(new OrderRecord("GPA.1", "year_vip_2", "token", System.currentTimeMillis()), done -> vip[0] = done);
            assertTrue(until(() -> vip[0], 10));
            // The same file refused above is sent again, now as a VIP.
            app.newIntent(new Intent(Intent.ACTION_VIEW, big));
            assertTrue("a VIP's file opens", until(() -> shadowOf(app.get()).getNextStartedActivity() != null, 30));
            assertNotNull("uploaded before the editor opens", DocumentSession.getInstance().mDocUrl);
            // 100 * 1024 * 1024 + 1 = 104,857,601 bytes, one past the limit of 100 that holds even
            // for a VIP.
            refused(sized("huge.docx", 100 * 1024 * 1024 + 1), SizeMessages.maxSizeLimit(100));

            // With the server down the upload fails, so even a valid document is refused with the
            // network error.
            server.stop();
            refused(ConversionTest.document("minutes.docx"), app.get().getString(StringIds.NETWORK_ERROR));
        } finally {
            server.stop();
        }
    }
}
