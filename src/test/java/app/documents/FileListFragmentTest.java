/*
 * Drives the files tab of a fully set-up MainActivity under Robolectric, against an AppServer
 * started on the port named by the app.server.port system property, and checks the list and every
 * entry of a file's menu. Setup waits for login, switches to the files tab and keeps the decor
 * view that every helper searches. save writes files straight into the session's local folder and
 * cycles pause and resume so the tab lists them again. menu, name, answerDelete and
 * answerPermissions then answer the dialogs the tab shows, each idling the main looper so results
 * land before the next assertion.
 */
package app.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.settle;
import static support.Ui.until;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import app.core.DrawableRes;
import app.editor.ViewIds;
import app.jalvinex.DocumentSession;
import appserver.AppServer;
import com.android.billingclient.api.BillingClient;
import com.galdevik.exceler.MainActivity;
import com.galdevik.exceler.VipCenterActivity;
import com.priratra.globallibs.business.LoginManager;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import support.Ui;

/** The files tab: the app's documents, and each file's menu. */
@RunWith(RobolectricTestRunner.class)
public class FileListFragmentTest {
    /**
     * Started before the activity in each test and stopped after it, so every test talks to its
     * own server.
     */
    private AppServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View root;
    /**
     * The folder DocumentSession reports; tests write into it and read it directly, so the list
     * rows and the files on disk can be compared.
     */
    private File dir;

    @Before
    public void start() throws Exception {
        // Registers the subscription product that purchaseForTest later buys, before any screen is
        // built.
        BillingClient.addProductForTest("year_vip_2", BillingClient.SkuType.SUBS, "$29.99");
        server = AppServer.start(Integer.getInteger("app.server.port"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Fails the test if login setup does not finish within the limit.
        assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
        dir = new File(DocumentSession.getInstance().getLocalFilesDirPath());
        ((RadioButton) main.findViewById(ViewIds.rad_item_ast)).performClick();
        // Runs the work posted by the tab switch, so the files tab is in the decor view before
        // root is read.
        shadowOf(Looper.getMainLooper()).idle();
        root = main.getWindow().getDecorView();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Writes a document into the app's folder and comes back to the tab, as from the editor. */
    private void save(String name, long modified) throws Exception {
        // The folder may not exist before the first save; mkdirs does nothing when it already
        // does.
        dir.mkdirs();
        File file = new File(dir, name);
        // Each file holds its own first name as text, so a copy can be traced back: the plan.xlsx
        // saved to Downloads still reads "budget.xlsx".
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        // The modification time decides the order: 1_700_000_000_000 sorts above
        // 1_600_000_000_000, so budget.xlsx is listed before notes.docx.
        file.setLastModified(modified);
        // Pausing and resuming, as on return from the editor, makes the tab read the folder again.
        controller.pause().resume();
    }

    /**
     * Reads the titles of the container's rows in display order; with no rows it returns an empty
     * list.
     */
    private List<String> rows() {
        LinearLayout list = root.findViewById(ViewIds.fileListContainer);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(ViewIds.itemTitle)).getText().toString());
        }
        return names;
    }

    private View row(String name) {
        // A name that is not listed gives index -1, for which getChildAt returns null, so callers
        // only ask for names already shown.
        return ((LinearLayout) root.findViewById(ViewIds.fileListContainer)).getChildAt(rows().indexOf(name));
    }

    /** Opens the file's menu and picks the entry with the label. */
    private void menu(String name, String label) {
        row(name).findViewById(ViewIds.itemMoreButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's title must be the file's name, proving the menu belongs to the tapped row
        // before an item is chosen.
        assertEquals(name, shadowOf(dialog).getTitle().toString());
        // Items are found by label, not position; a missing label fails the next assertion with
        // the label as its message.
        int item = Arrays.asList(shadowOf(dialog).getItems()).indexOf(label);
        assertTrue(label, item >= 0);
        shadowOf(dialog).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the name into the name dialog and taps its button: A1 confirms, y1 cancels. */
    private void name(String text, int button) {
        // The latest dialog is the name dialog that the chosen menu item has just opened.
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(DrawableRes.K1)).setText(text);
        input.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The button is an AlertDialog constant such as BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    private void answerDelete(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the system's permission prompt as the user. */
    private void answerPermissions(int result) {
        // This is null until the activity has asked, which is why callers wait for a request
        // first.
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer.
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Only a grant also changes the application's permission state, so later permission
            // checks see it; a denial only reports the results.
            shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // Delivers the answer to the activity directly, as the system would after its prompt.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String opened() throws InterruptedException {
        // Opening a file sets mFileInfo; callers set it to null beforehand so the wait sees only
        // the next opening.
        assertTrue(until(() -> DocumentSession.getInstance().mFileInfo != null, 5));
        return DocumentSession.getInstance().mFileInfo.getFullName();
    }

    @Test
    public void theFilesTabOpensRenamesCopiesDeletesSharesAndSavesItsDocuments() throws Exception {
        // Before any save the folder is empty and the empty view shows.
        assertTrue(until(() -> root.findViewById(ViewIds.emptyView).isShown(), 5));
        save("notes.docx", 1_600_000_000_000L);
        save("budget.xlsx", 1_700_000_000_000L);
        assertTrue("newest first", until(() -> rows().equals(List.of("budget.xlsx", "notes.docx")), 5));
        assertFalse(root.findViewById(ViewIds.emptyView).isShown());

        row("budget.xlsx").performClick();
        assertEquals("budget.xlsx", opened());
        // Cleared so that opened() waits for the menu's Open rather than returning the row tap's
        // result.
        DocumentSession.getInstance().mFileInfo = null;
        menu("notes.docx", "Open");
        assertEquals("notes.docx", opened());

        menu("budget.xlsx", "Rename");
        // Only the base name is typed; the extension is kept, so "plan" becomes plan.xlsx.
        name("plan", DrawableRes.A1);
        assertTrue(until(() -> rows().equals(List.of("plan.xlsx", "notes.docx")), 5));
        menu("plan.xlsx", "Make a copy");
        name("plan2", DrawableRes.A1);
        // containsAll, because the position of the copy is not asserted.
        assertTrue(until(() -> rows().containsAll(List.of("plan.xlsx", "plan2.xlsx")), 5));
        menu("notes.docx", "Delete");
        answerDelete(AlertDialog.BUTTON_POSITIVE);
        assertTrue(until(() -> !rows().contains("notes.docx"), 5));
        // The deletion must reach the disk, not only the list.
        assertFalse(new File(dir, "notes.docx").exists());

        // Before a purchase the entry carries the VIP suffix and leads to the VIP center instead
        // of sharing.
        menu("plan.xlsx", "Share (VIP)");
        Ui.opened(main, VipCenterActivity.class);
        BillingClient.purchaseForTest("year_vip_2");
        // Once VIP, the same entry is labelled plain "Share".
        assertTrue(until(() -> LoginManager.getInstance().isVip(), 10));
        menu("plan.xlsx", "Share");
        Intent[] chooser = {null};
        // getNextStartedActivity consumes each intent, so the one-element array keeps the intent
        // at the moment the poll sees it.
        assertTrue(until(() -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null, 5));
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream points at the renamed file inside the app's myfiles folder.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("/myfiles/plan.xlsx"));

        menu("plan.xlsx", "Save to device");
        assertTrue(until(() -> shadowOf(main).getLastRequestedPermission() != null, 5));
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "plan.xlsx");
        // The content is "budget.xlsx" because renaming kept the bytes written under the file's
        // first name.
        assertEquals("budget.xlsx", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals("Saved to the Download folder", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTakenOrEmptyNameCancelAndRefusalLeaveTheFilesAsTheyWere() throws Exception {
        save("a.docx", 1_600_000_000_000L);
        save("b.docx", 1_700_000_000_000L);
        // Both files listed, newest first, before any refused change.
        assertTrue(until(() -> rows().equals(List.of("b.docx", "a.docx")), 5));

        menu("a.docx", "Rename");
        // "b" with the kept extension is b.docx, which already exists.
        name("b", DrawableRes.A1);
        assertEquals("A file with this name already exists", ShadowToast.getTextOfLatestToast());
        menu("a.docx", "Make a copy");
        // "?*" is refused as a file name, so no copy is made.
        name("?*", DrawableRes.A1);
        assertEquals("This file name is not valid", ShadowToast.getTextOfLatestToast());
        menu("a.docx", "Rename");
        // Cancelling the rename shows no toast; the checks below prove nothing changed.
        name("c", DrawableRes.y1);
        menu("a.docx", "Delete");
        answerDelete(AlertDialog.BUTTON_NEGATIVE);
        // Gives any late work time to act before the list and folder are compared.
        settle(300);
        assertEquals(List.of("b.docx", "a.docx"), rows());
        // Sorted because File.list gives no guaranteed order.
        assertEquals(List.of("a.docx", "b.docx"), Arrays.stream(dir.list()).sorted().toList());

        // Bought first so the menu shows the plain "Save to device" entry, as in the other test
        // after its purchase.
        BillingClient.purchaseForTest("year_vip_2");
        assertTrue(until(() -> LoginManager.getInstance().isVip(), 10));
        menu("a.docx", "Save to device");
        assertTrue(until(() -> shadowOf(main).getLastRequestedPermission() != null, 5));
        answerPermissions(PackageManager.PERMISSION_DENIED);
        // A refused permission leaves no copy in Downloads.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.docx").exists());
    }

    @Test
    public void anOfficeFileBecomesTheChosenFormat() throws Exception {
        dir.mkdirs();
        // Copies a real Word document into the app folder; a reload then lists it.
        Files.copy(new File(ConversionTest.document("minutes.docx").getPath()).toPath(), new File(dir, "minutes.docx").toPath());
        controller.pause().resume();
        assertTrue(until(() -> rows().contains("minutes.docx"), 5));
        menu("minutes.docx", "Convert to Excel (VIP)");
        Ui.opened(main, VipCenterActivity.class).finish(); // closed unpaid: a free trial
        // The long limit allows for the conversion; the row appears once the xlsx is saved.
        assertTrue("listed once saved", until(() -> rows().contains("minutes.xlsx"), 300));
        try (ZipFile zip = new ZipFile(new File(dir, "minutes.xlsx"))) {
            // The sheet's shared strings must hold the Word document's text, proving the content
            // was converted rather than renamed.
            assertTrue(new String(zip.getInputStream(zip.getEntry("xl/sharedStrings.xml")).readAllBytes()).contains("Minutes of the meeting"));
        }
    }

    @Test
    public void theDeleteDialogShownAgainAfterARotationStillDeletesItsFile() throws Exception {
        save("a.docx", 1_600_000_000_000L);
        assertTrue(until(() -> rows().contains("a.docx"), 5));
        menu("a.docx", "Delete");
        // Destroys and rebuilds the activity while the delete dialog is open, so the dialog is
        // shown again by the new one.
        controller.recreate();
        settle(300);
        // root must point at the new activity's window; the old decor view belongs to the
        // destroyed activity.
        root = controller.get().getWindow().getDecorView();
        assertTrue(rows().contains("a.docx"));
        // The latest alert dialog is the one shown again after recreation.
        answerDelete(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(dir, "a.docx").exists());
        assertTrue("the list that opened it is refreshed", until(() -> !rows().contains("a.docx"), 5));
    }
}
