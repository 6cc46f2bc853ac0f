/*
 * Drives the document editor's export menu for a paying user from start to finish. Setup installs
 * the media store, offers and buys the yearly subscription, and logs in as a guest. It then copies
 * a test .docx into the session's local folder and opens it through the server page, which leaves
 * an editor with no loading overlay. The test posts menu clicks into the editor's page and checks
 * what each produces: the share chooser for print, and the images saved to the media store for
 * page images. The server starts before the main screen is built and stops after each test.
 */
package com.velritec.doceditor;

import static com.velritec.doceditor.DocEditorActivityTest.chooser;
import static com.velritec.doceditor.DocEditorActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static support.Ui.find;
import static support.Ui.tap;
import static support.Ui.until;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.view.View;
import app.core.DrawableRes;
import app.dialogs.ChoiceDialogFragment;
import app.dialogs.TipDialog;
import app.editor.ViewIds;
import app.jalvinex.DocumentSession;
import appserver.AppServer;
import com.android.billingclient.api.BillingClient;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.MediaStore;
import support.Ui;

/** A VIP's exports from the editor's menu, run by the server stand-in's real conversions. */
@RunWith(RobolectricTestRunner.class)
public class DocEditorExportTest {
    /**
     * Started in start and stopped in stop, so each test talks to a server of its own on the port
     * given by the app.server.port system property.
     */
    private AppServer server;
    private DocEditorActivity editor;

    @Before
    public void start() throws Exception {
        MediaStore.install();
        // The product is offered before purchaseForTest buys it; the VIP flag is then awaited for
        // up to 10 s.
        BillingClient.addProductForTest("year_vip_2", BillingClient.SkuType.SUBS, "$29.99");
        server = AppServer.start(Integer.getInteger("app.server.port"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each wait is asserted, so a login that stalls fails the setup instead of letting the
        // test run as a non-VIP user.
        assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
        Ui.logInAsGuest();
        BillingClient.purchaseForTest("year_vip_2");
        assertTrue(until(() -> LoginManager.getInstance().isVip(), 10));

        File local = new File(DocumentSession.getInstance().getLocalFilesDirPath(), "minutes.docx");
        // mkdirs creates the session folder when it does not exist yet, and REPLACE_EXISTING lets
        // the copy overwrite a file already there.
        local.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/docs/minutes.docx")) {
            Files.copy(in, local.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The real file length is passed with the path, and the next screen started from main must
        // be DocEditorActivity or opened fails.
        DocumentSession.getInstance().openRemoteFile(main, DocEditorActivityTest.pageUrl(server), local.getPath(), local.length());
        editor = Ui.opened(main, DocEditorActivity.class);
        assertFalse("no overlay for a VIP", editor.findViewById(ViewIds.loadingContainer).isShown());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void printSharesAPdfAndPagesAsImagesSavesEachPageInTheOutputChosen() throws Exception {
        // The menu click reaches the activity as the page would send it. Print ends in a share
        // chooser whose wrapped send intent streams a PDF named after the document, so
        // minutes.docx gives minutes.pdf.
        page(editor, "postMessage", "{\"action\":\"menuclick\",\"type\":\"print\"}");
        Intent send = chooser(editor).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(pdf.toString(), pdf.toString().endsWith("/minutes.pdf"));

        // Page images first ask for an output in a choice dialog. The first option is taken, and
        // the export has up to 90 s to show the tip with Done.
        page(editor, "postMessage", "{\"action\":\"menuclick\",\"type\":\"shareasimg\"}");
        assertTrue(until(() -> find(editor.getSupportFragmentManager(), ChoiceDialogFragment.class) != null, 5));
        View dialog = find(editor.getSupportFragmentManager(), ChoiceDialogFragment.class).requireView();
        tap(dialog, DrawableRes.choiceOption1);
        assertTrue(until(() -> find(editor.getSupportFragmentManager(), TipDialog.class) != null, 90));
        assertNotNull(Ui.withText(find(editor.getSupportFragmentManager(), TipDialog.class).requireView(), "Done"));
        // The query counts only finished rows, since IS_PENDING = 0 leaves out an image still
        // being written. The one-page document gives one row, whose name starts with minutes and
        // ends with 1.jpg.
        try (Cursor saved = editor.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{Images.Media._ID, Images.Media.DISPLAY_NAME}, Images.Media.IS_PENDING + " = 0", null, null)) {
            assertEquals("one page", 1, saved.getCount());
            saved.moveToFirst();
            assertTrue(saved.getString(1), saved.getString(1).startsWith("minutes") && saved.getString(1).endsWith("1.jpg"));
            try (InputStream image = editor.getContentResolver().openInputStream(
                    ContentUris.withAppendedId(Images.Media.EXTERNAL_CONTENT_URI, saved.getLong(0)))) {
                // The file behind the row is read back through the row's id uri; JPEG data always
                // starts with the bytes FF D8.
                byte[] head = new byte[2];
                assertEquals(2, image.read(head));
                assertEquals("a JPEG", (byte) 0xFF, head[0]);
                assertEquals((byte) 0xD8, head[1]);
            }
        }
    }
}
