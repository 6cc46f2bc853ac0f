/*
 * Drives the complaint form against a local test server: the form is opened from the settings tab
 * of the main screen and filled in, then submitted three times. The first submit has no tag chosen
 * and ends with an error toast. The second has a tag chosen but the server stopped, so it fails
 * and the form stays open. The third runs with the server started again on the same port, so the
 * form closes and the server holds exactly one feedback record with the tag, the text and the
 * contact.
 */
package com.priratra.globallibs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.tap;
import static support.Ui.type;
import static support.Ui.until;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import app.core.DimenRes;
import app.core.DrawableRes;
import app.editor.ViewIds;
import app.res.StringIds;
import appserver.AppServer;
import appserver.Support;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import res.ErrorStrings;
import strings.StringRes;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class ComplaintActivityTest {
    @Test
    public void aComplaintNeedsEveryFieldAndIsSentAsTypeTwo() throws Exception {
        // Integer.getInteger returns null when the property is not set, and unboxing that into an
        // int throws a NullPointerException, so the run must define the port.
        int port = Integer.getInteger("app.server.port");
        AppServer server = AppServer.start(port);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The login manager has to finish initialising before the settings tab is used, and the
        // test fails if that does not happen within the limit.
        assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
        ((RadioButton) main.findViewById(ViewIds.rad_item_set)).performClick();
        // Running the pending main-looper tasks lets the tab switch from the click take effect, so
        // the complaint item on that tab can be tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(main.getWindow().getDecorView(), ViewIds.complaintItem);
        ComplaintActivity form = Ui.opened(main, ComplaintActivity.class);
        View root = form.getWindow().getDecorView();

        type(root, DrawableRes.problemInput, "A template shows violent pictures");
        type(root, DrawableRes.mailInput, "reader@mail.example");
        // Each counter shows the typed length over the field's limit. The problem sentence is 33
        // characters against 300, and the contact is 19 against 30.
        assertEquals("33/300", ((TextView) root.findViewById(DrawableRes.problemCount)).getText().toString());
        assertEquals("19/30", ((TextView) root.findViewById(DrawableRes.mailCount)).getText().toString());
        tap(root, DrawableRes.submitButton);
        // Both fields are filled but no tag is chosen yet, and this submit ends with the
        // SERVER_ERROR toast.
        assertEquals(form.getString(StringIds.SERVER_ERROR), ShadowToast.getTextOfLatestToast());

        tap(root, DrawableRes.violenceItem);
        // Choosing a tag replaces its background. The check compares the resource id that the
        // background drawable was created from.
        assertEquals(DimenRes.tagSelectedBg, shadowOf(root.findViewById(DrawableRes.violenceTag).getBackground()).getCreatedFromResId());
        server.stop();
        tap(root, DrawableRes.submitButton);
        // Gives the failed request time to end before the form's state is checked.
        Ui.settle(2000);
        assertFalse("a failed report keeps the form", form.isFinishing());
        assertEquals(form.getString(ErrorStrings.MSG_NETWORK_ERR), ShadowToast.getTextOfLatestToast());

        // Reassigning the variable makes the finally block stop this second server, not the one
        // already stopped.
        server = AppServer.start(port);
        try {
            tap(root, DrawableRes.submitButton);
            assertTrue(until(form::isFinishing, 10));
            assertEquals(form.getString(StringRes.reportSubmitted), ShadowToast.getTextOfLatestToast());
            List<Support.Feedback> sent = server.feedback();
            assertEquals(1, sent.size());
            // The record's type is 2. Its content is the chosen tag's label, a comma, then the
            // typed problem, so the tag travels inside the text and not in a field of its own.
            assertEquals(2, sent.get(0).type);
            assertEquals("血腥暴力,A template shows violent pictures", sent.get(0).content);
            assertEquals("reader@mail.example", sent.get(0).contact);
        } finally {
            server.stop();
        }
    }
}
