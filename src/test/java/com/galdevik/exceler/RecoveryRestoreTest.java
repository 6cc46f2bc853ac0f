/*
 * Tests restoring an archived upload through the recovery screen, against a local app server whose
 * clock is moved forward with passTime. After 181 days the upload's row offers "Restore". Tapping
 * it shows the waiting toast and changes the row to "Restoring". A further tap only toasts again
 * and opens nothing. Two days later the reopened screen shows "Open" and opens the document in the
 * editor.
 */
package com.galdevik.exceler;

import static com.galdevik.exceler.RecoveryActivityTest.rows;
import static com.galdevik.exceler.RecoveryActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.tap;
import static support.Ui.until;

import android.view.View;
import app.editor.ViewIds;
import app.jalvinex.DocumentSession;
import appserver.AppServer;
import com.priratra.globallibs.business.LoginManager;
import com.velritec.doceditor.DocEditorActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import support.Ui;

/** An upload left long enough is cold-archived: the recovery screen restores it, then opens it. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryRestoreTest {
    /**
     * The exact toast text expected after asking for a restore.
     */
    private static final String WAIT = "This file is archived. It is being restored and can be opened in 2-5 days.";
    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600_000L;

    private static String status(View root) {
        return rows(root).isEmpty() ? "" : text(rows(root).get(0), ViewIds.fileStatus);
    }

    @Test
    public void anArchivedUploadIsRestoredBeforeItOpens() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            Ui.logInAsGuest();
            String report = RecoveryActivityTest.upload("Report.docx");
            // Moving the server's clock 181 days forward makes the upload archived.
            server.passTime(181 * DAY);

            View root = RecoveryActivityTest.openRecovery(main);
            assertTrue(until(() -> status(root).equals("Restore"), 10));
            tap(rows(root).get(0), ViewIds.fileStatus);
            assertTrue(until(() -> WAIT.equals(ShadowToast.getTextOfLatestToast()), 10));
            assertTrue(until(() -> status(root).equals("Restoring"), 10));
            // Taking the toast count first shows that the second tap adds exactly one toast.
            int toasts = ShadowToast.shownToastCount();
            tap(rows(root).get(0), ViewIds.fileStatus);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            // While the file is restoring, tapping it starts no activity.
            assertNull(shadowOf(main).getNextStartedActivity());

            // Two more days make the restore complete, and the screen is opened again to load the
            // new status.
            server.passTime(2 * DAY);
            View restored = RecoveryActivityTest.openRecovery(main);
            assertTrue(until(() -> status(restored).equals("Open"), 10));
            assertEquals(DocEditorActivity.class.getName(), RecoveryActivityTest.tapRow(main, rows(restored).get(0)));
            assertEquals(report, DocumentSession.getInstance().mDocId);
        } finally {
            server.stop();
        }
    }
}
