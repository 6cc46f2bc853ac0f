/*
 * Tests the recovery screen, which lists a user's saved and uploaded documents, against a local
 * app server. Its static helpers are shared with RecoveryRestoreTest: rows and titles read the
 * visible list sorted by title, openRecovery reaches the screen through the files tab, upload
 * stores a file through CacheFileManager, and tapRow taps a row's action and reports the started
 * activity. For a non-VIP guest the screen is one filterable page. Once the user is VIP and the
 * nation is set to "cn", it shows five tabbed sections.
 */
package com.galdevik.exceler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.tap;
import static support.Ui.until;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.editor.ViewIds;
import app.jalvinex.DocumentSession;
import appserver.AppServer;
import callback.UploadCallback;
import com.android.billingclient.api.BillingClient;
import com.google.android.material.tabs.TabLayout;
import com.priratra.globallibs.business.AppActionManager;
import com.priratra.globallibs.business.CacheFileManager;
import com.priratra.globallibs.business.LoginManager;
import com.velritec.doceditor.DocEditorActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import support.Ui;

/** The recovery screen, opened from the files tab, lists the user's saved and uploaded documents. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryActivityTest {
    /** The rows of the first page, by title. */
    static List<View> rows(View root) {
        RecyclerView list = root.findViewById(ViewIds.sectionList);
        List<View> rows = new ArrayList<>();
        // A hidden list yields an empty result rather than its stale children, and only the rows
        // currently laid out are read.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        // Sorting by title makes comparisons independent of the adapter's order.
        rows.sort((a, b) -> text(a, ViewIds.fileTitle).compareTo(text(b, ViewIds.fileTitle)));
        return rows;
    }

    /**
     * The view with the given id is assumed to be a TextView.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static List<String> titles(View root) {
        List<String> titles = new ArrayList<>();
        rows(root).forEach(row -> titles.add(text(row, ViewIds.fileTitle)));
        return titles;
    }

    /** Opens the recovery screen as the user does: the files tab's upgrade button. */
    static View openRecovery(MainActivity main) throws InterruptedException {
        ((RadioButton) main.findViewById(ViewIds.rad_item_ast)).performClick();
        // Idling lets the files tab's fragment attach before its upgrade button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(main.getWindow().getDecorView(), ViewIds.upgradeButton);
        return Ui.opened(main, RecoveryActivity.class).getWindow().getDecorView();
    }

    /** Uploads a file of the user as the app does (user_storage/<app>/<uid>/); its URL. */
    static String upload(String name) throws Exception {
        // The file goes in the app's cache directory and holds a short text.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.writeString(file.toPath(), "a report");
        String[] url = {null};
        CacheFileManager.getInstance().uploadUri(Uri.fromFile(file), new UploadCallback() {
            public void onSuccess(String result) {
                url[0] = result;
            }

            public void onError(Object error) {
            }

            public void onProgress(float progress) {
            }
        });
        assertTrue(until(() -> url[0] != null, 20));
        return url[0];
    }

    /** Taps the row's action and answers the screen that the home screen starts next. */
    static String tapRow(MainActivity main, View row) {
        // The row's status view is the action that is tapped.
        tap(row, ViewIds.fileStatus);
        // The started activity is read from the home screen; if nothing was started, the null
        // intent makes this throw.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void savedAndUploadedDocumentsAreListedFilteredAndOpened() throws Exception {
        BillingClient.addProductForTest("year_vip_2", BillingClient.SkuType.SUBS, "$29.99");
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            Ui.logInAsGuest();
            String report = upload("Report.docx");
            // Two documents are recorded as saved under remote URLs, alongside the one upload.
            AppActionManager.getInstance().notifyDocSaved("Budget.xlsx", "https://files.example.com/saved/Budget.xlsx");
            AppActionManager.getInstance().notifyDocSaved("Notes.docx", "https://files.example.com/saved/Notes.docx");
            Ui.settle(1000);

            View root = openRecovery(main);
            // A guest who is not VIP gets a single page, so the tab strip is hidden.
            assertFalse("one page, no tabs", root.findViewById(ViewIds.recoveryTabs).isShown());
            assertTrue(until(() -> titles(root).size() == 3, 10));
            // The uploaded row's title is the URL's last path segment without ".docx"; for
            // example, a URL ending in /Report.docx gives "Report".
            String reportTitle = Uri.parse(report).getLastPathSegment().replace(".docx", "");
            assertEquals(List.of("Budget", "Notes", reportTitle), titles(root));
            // Typing "Note" filters the list down to the Notes row.
            Ui.type(root, ViewIds.searchInput, "Note");
            assertEquals(List.of("Notes"), titles(root));

            // Opening a saved remote document sets the session URL and a local path under myfiles
            // named with a "Recovered-" prefix.
            assertEquals("a remote file", DocEditorActivity.class.getName(), tapRow(main, rows(root).get(0)));
            assertEquals("https://files.example.com/saved/Notes.docx", DocumentSession.getInstance().mDocUrl);
            assertTrue(DocumentSession.getInstance().mLocalFile.endsWith("/myfiles/Recovered-Notes.docx"));

            Ui.type(root, ViewIds.searchInput, "Report");
            // Searching "Report" leaves the upload, whose status reads "Open", and opening it sets
            // mDocId to the upload's URL.
            assertEquals("Open", text(rows(root).get(0), ViewIds.fileStatus));
            assertEquals("a stored file", DocEditorActivity.class.getName(), tapRow(main, rows(root).get(0)));
            assertEquals(report, DocumentSession.getInstance().mDocId);

            BillingClient.purchaseForTest("year_vip_2");
            assertTrue(until(() -> LoginManager.getInstance().isVip(), 10));
            // With VIP granted and the nation set to "cn", the screen is reopened.
            Ui.nation("cn");
            View sections = openRecovery(main);
            TabLayout tabs = sections.findViewById(ViewIds.recoveryTabs);
            assertTrue("five sections in tabs", tabs.isShown());
            assertEquals(5, tabs.getTabCount());
            assertEquals("Spreadsheets", tabs.getTabAt(2).getText().toString());
            tabs.getTabAt(2).select();
            // ViewPager2 keeps its pages in an internal RecyclerView, its first child, so a page's
            // views can be found by adapter position.
            RecyclerView pages = (RecyclerView) ((ViewPager2) sections.findViewById(ViewIds.viewPager)).getChildAt(0);
            // The third section, Spreadsheets, lists only the Budget document.
            assertTrue(until(() -> pages.findViewHolderForAdapterPosition(2) != null
                    && titles(pages.findViewHolderForAdapterPosition(2).itemView).equals(List.of("Budget")), 10));
        } finally {
            server.stop();
        }
    }
}
