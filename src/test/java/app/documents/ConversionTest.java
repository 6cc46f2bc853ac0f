/*
 * Runs the home tab's conversions against the AppServer. convert taps a button, closes the VIP
 * centre, picks the system option in the file picker and answers the started ACTION_OPEN_DOCUMENT
 * request with a file copied from test resources into the cache. Results are read from
 * DocumentSession's local files directory: a PDF by running the pdftotext tool, a workbook by
 * unzipping it and reading xl/sharedStrings.xml. The BackFinishes shadow applies to every test
 * here, and each test logs the shared LoginManager out and starts on the rad_item_aql tab.
 */
package app.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.find;
import static support.Ui.tap;
import static support.Ui.until;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import app.core.DrawableRes;
import app.dialogs.ProgressDialogFragment;
import app.editor.ViewIds;
import app.filepicker.FilePickerDialog;
import app.res.Strings;
import app.jalvinex.DocumentSession;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.galdevik.exceler.VipCenterActivity;
import com.priratra.globallibs.business.LoginManager;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import support.BackFinishes;
import support.Ui;

/** The home tab's conversion buttons, run by the server stand-in's real conversions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackFinishes.class)
public class ConversionTest {
    private AppServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = AppServer.start(Integer.getInteger("app.server.port"));
        LoginManager.getInstance().logout(); // the manager outlives each test's app in this JVM
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
        ((RadioButton) main.findViewById(ViewIds.rad_item_aql)).performClick();
        // Idling the main looper lets the tab switch finish before any conversion button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A copy of a test document in the app's cache, as a document the system picker hands over. */
    static Uri document(String name) throws Exception {
        // Copies the resource under /docs, replacing any earlier copy, so using the same name
        // twice in one test gives a fresh file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (InputStream in = ConversionTest.class.getResourceAsStream("/docs/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return Uri.fromFile(file);
    }

    /** Presses the button, uses a free trial in the VIP centre, and picks the document with the system picker. */
    private void convert(int button, Uri picked) throws Exception {
        tap(main.getWindow().getDecorView(), button);
        // The picker is waited for only after the VIP centre is closed.
        tap(Ui.opened(main, VipCenterActivity.class).getWindow().getDecorView(), ViewIds.closeButton);
        assertTrue(until(() -> find(main.getSupportFragmentManager(), FilePickerDialog.class) != null, 5));
        tap(find(main.getSupportFragmentManager(), FilePickerDialog.class).requireView(), DrawableRes.btn_system_picker);
        // The system picker's request is taken from the activity's started-for-result queue and
        // answered with RESULT_OK and the document's URI.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private static File[] saved(String ext) {
        // Filters by extension; listFiles returns null when the directory is missing, which
        // becomes an empty array so counts start at zero.
        File[] files = new File(DocumentSession.getInstance().getLocalFilesDirPath()).listFiles((d, n) -> n.endsWith("." + ext));
        return files == null ? new File[0] : files;
    }

    private static String text(File file) throws Exception {
        // Needs pdftotext on the path; the "-" argument sends the text to standard output, which
        // is read whole.
        Process p = new ProcessBuilder("pdftotext", file.getPath(), "-").start();
        return new String(p.getInputStream().readAllBytes());
    }

    /** The password dialog: types the password and confirms. */
    private static void enterPassword(String password) throws Exception {
        // Waits for the latest dialog to be a showing AlertDialog, then types into K1 and clicks
        // A1.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10));
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(DrawableRes.K1)).setText(password);
        prompt.findViewById(DrawableRes.A1).performClick();
    }

    @Test
    public void aLockedWordFileAsksForItsPasswordThenBecomesAPdfWithItsText() throws Exception {
        convert(ViewIds.btnWordToPdf, document("locked.docx"));
        // A wrong password ends in the convertFailed toast with no PDF saved.
        enterPassword("wrong");
        String failed = main.getString(Strings.convertFailed);
        assertTrue(until(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 90));
        assertEquals(0, saved("pdf").length);

        // The same document with the right password gives exactly one PDF, and its text holds the
        // meeting title.
        convert(ViewIds.btnWordToPdf, document("locked.docx"));
        enterPassword("secret");
        assertTrue(until(() -> saved("pdf").length == 1, 90));
        assertTrue(text(saved("pdf")[0]).contains("Minutes of the meeting"));
        assertTrue(until(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog() != null, 5));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the result dialog and idling the looper leaves main on the rad_item_aqt tab.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the result is shown on the second tab", ((RadioButton) main.findViewById(ViewIds.rad_item_aqt)).isChecked());
    }

    @Test
    public void pdfToExcelSavesAWorkbookWithThePdfsText() throws Exception {
        convert(ViewIds.btnPdfToExcel, document("minutes.pdf"));
        // The progress dialog must appear before the workbook is saved.
        assertTrue("the progress is shown", until(() -> find(main.getSupportFragmentManager(), ProgressDialogFragment.class) != null, 5));
        assertTrue(until(() -> saved("xlsx").length == 1, 90));
        try (ZipFile workbook = new ZipFile(saved("xlsx")[0])) {
            // An xlsx file is a zip archive, and its cell text is stored in xl/sharedStrings.xml.
            ZipEntry strings = workbook.getEntry("xl/sharedStrings.xml");
            assertTrue(new String(workbook.getInputStream(strings).readAllBytes()).contains("Minutes of the meeting"));
        }
    }
}
