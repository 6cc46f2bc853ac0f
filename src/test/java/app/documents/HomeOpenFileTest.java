/*
 * Fills a fake media store, then walks the home tab's Open file sheet through both sources: the
 * app's own list, which needs all-files access, and the system document picker. openFileFrom taps
 * the button and the chosen source and returns the activity started for a result, which the test
 * answers with receiveResult; allFilesAccess sets the app op that grants or denies access. The
 * list shows recent documents and filters as the query is typed. Each accepted pick leaves
 * DocumentSession holding the file that opened, while a cancel leaves the previous one.
 */
package app.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.settle;
import static support.Ui.until;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.DrawableRes;
import app.core.ViewIds;
import app.dialogs.PickerDialog;
import app.jalvinex.DocumentSession;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import support.MediaStore;
import support.Ui;

/** The home tab's "Open file": a document picked in the app's list or the system picker opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeOpenFileTest {
    /**
     * Used both to add two Word files and to check the system picker's MIME filter.
     */
    private static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    private MainActivity main;

    /** Taps "Open file", then the source in the sheet, and returns the screen the app starts for it. */
    private IntentForResult openFileFrom(int source) throws InterruptedException {
        main.findViewById(app.editor.ViewIds.btnPickFile).performClick();
        settle(300);
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        settle(300);
        // Consumes the recorded intent, so each call sees only the activity started by this tap;
        // null if none.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private void allFilesAccess(int mode) {
        // Sets the manage-external-storage op for this app's uid and package; MODE_IGNORED denies
        // access and MODE_ALLOWED grants it.
        shadowOf(main.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), main.getPackageName(), mode);
    }

    private static List<String> rows(View picker) {
        // Ui.rows reads the tv_file_name text of each row in the RecyclerView.
        return Ui.rows(picker.findViewById(ViewIds.fileList), DrawableRes.tv_file_name);
    }

    @Test
    public void aDocumentPickedInTheListOrTheSystemPickerOpens() throws Exception {
        // Installed and filled before the activity is built, so the list queries these entries.
        MediaStore.install();
        MediaStore.add("report.docx", DOCX, 1);
        MediaStore.add("sales.xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", 2);
        MediaStore.add("photo.jpg", "image/jpeg", 1);
        MediaStore.add("old.pdf", "application/pdf", 200);
        // The Uri is kept to hand back later as the system picker's result.
        Uri minutes = MediaStore.add("minutes.docx", DOCX, 400);
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));

            // Without access, tapping the list sends the user to the all-files access settings
            // screen instead.
            allFilesAccess(AppOpsManager.MODE_IGNORED);
            IntentForResult access = openFileFrom(DrawableRes.btn_file_list);
            assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, access.intent.getAction());
            // Coming back from settings without access shows no list.
            shadowOf(main).receiveResult(access.intent, Activity.RESULT_CANCELED, null);
            settle(300);
            assertNull("no list without access", Ui.find(main.getSupportFragmentManager(), PickerDialog.class));

            access = openFileFrom(DrawableRes.btn_file_list);
            // Access is granted while settings is open; the list then shows even on a cancelled
            // result, so access is checked again rather than the result code.
            allFilesAccess(AppOpsManager.MODE_ALLOWED);
            shadowOf(main).receiveResult(access.intent, Activity.RESULT_CANCELED, null);
            assertTrue(until(() -> Ui.find(main.getSupportFragmentManager(), PickerDialog.class) != null, 5));
            View picker = Ui.find(main.getSupportFragmentManager(), PickerDialog.class).getView();
            // Of the files added only report.docx and sales.xlsx are listed: photo.jpg is not a
            // document, and old.pdf and minutes.docx carry 200 and 400 against the 90 named in the
            // message.
            assertTrue("documents of the last 90 days", until(() -> rows(picker).equals(List.of("report.docx", "sales.xlsx")), 5));
            ((SearchView) picker.findViewById(ViewIds.searchView)).setQuery("SAL", false);
            assertEquals(List.of("sales.xlsx"), rows(picker));
            ((RecyclerView) picker.findViewById(ViewIds.fileList)).getChildAt(0).findViewById(DrawableRes.ll_file_row).performClick();
            settle(300);
            assertNull(Ui.find(main.getSupportFragmentManager(), PickerDialog.class));
            assertTrue(until(() -> DocumentSession.getInstance().mFileInfo != null, 5));
            assertEquals("sales.xlsx", DocumentSession.getInstance().mFileInfo.getFullName());

            IntentForResult pick = openFileFrom(DrawableRes.btn_system_picker);
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
            // The picker is asked for Word files among its MIME types.
            assertTrue(Arrays.asList(pick.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)).contains(DOCX));
            // A cancelled pick leaves the file opened earlier in place.
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
            settle(300);
            assertEquals("sales.xlsx", DocumentSession.getInstance().mFileInfo.getFullName());
            pick = openFileFrom(DrawableRes.btn_system_picker);
            // A returned Uri opens minutes.docx even though the app's list left it out.
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(minutes));
            assertTrue(until(() -> "minutes.docx".equals(DocumentSession.getInstance().mFileInfo.getFullName()), 5));
        } finally {
            server.stop();
        }
    }
}
