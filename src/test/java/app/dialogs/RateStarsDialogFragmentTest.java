/*
 * Exercises rating from the profile tab with the AppServer running. rate opens
 * RateStarsDialogFragment, checks that submitting with no star shows only a hint, then picks a
 * star and submits, after which the dialog must be gone. Five stars start a view intent on the
 * market URI for the app's package; two stars open FeedbackActivity, whose submit checks the
 * required field and the contact length before sending to the server. The last part uses the app
 * until it asks for a rating and posts the same report twice, to check that the automatic prompt
 * appears once.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.find;
import static support.Ui.tap;
import static support.Ui.type;
import static support.Ui.until;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import app.core.AppInfo;
import app.core.DrawableRes;
import app.editor.ViewIds;
import app.strings.StringRes;
import app.text.TextRes;
import appserver.AppServer;
import appserver.Support;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.globallibs.ui.activities.FeedbackActivity;
import events.ReportService;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import support.Ui;

/** Rating the app from the profile tab: high stars go to the store app, low ones to the feedback form. */
@RunWith(RobolectricTestRunner.class)
public class RateStarsDialogFragmentTest {
    /**
     * Returns the stars view, by then removed with its dialog; the callers here ignore it.
     */
    private static View rate(MainActivity main, int star) {
        tap(main.getWindow().getDecorView(), DrawableRes.rateButton);
        View stars = find(main.getSupportFragmentManager(), RateStarsDialogFragment.class).requireView();
        tap(stars, DrawableRes.rateSubmit);
        // Submitting before a star is picked keeps the dialog open and shows selectStarsHint.
        assertEquals(main.getString(TextRes.selectStarsHint), ShadowToast.getTextOfLatestToast());
        tap(stars, star);
        tap(stars, DrawableRes.rateSubmit);
        assertNull(find(main.getSupportFragmentManager(), RateStarsDialogFragment.class));
        return stars;
    }

    @Test
    public void highStarsOpenTheStoreAndLowOnesTheFeedbackFormWhichSends() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            ((RadioButton) main.findViewById(ViewIds.rad_item_set)).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            rate(main, DrawableRes.star5);
            // getNextStartedActivity takes the intent that the five-star submit started.
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());

            rate(main, DrawableRes.star2);
            FeedbackActivity form = Ui.opened(main, FeedbackActivity.class);
            View root = form.getWindow().getDecorView();
            // The form shows the global contact layout with the CONTACT_HINT_GLOBAL hint in its
            // contact field.
            assertTrue(root.findViewById(DrawableRes.globalContactLayout).isShown());
            assertEquals(form.getString(StringRes.CONTACT_HINT_GLOBAL), ((EditText) root.findViewById(DrawableRes.contactInput)).getHint().toString());
            // The version line starts with V followed by versionName, versionCode and the user id,
            // joined by dots.
            assertTrue(((TextView) root.findViewById(DrawableRes.versionText)).getText().toString()
                    .startsWith("V" + AppInfo.versionName + "." + AppInfo.versionCode + "." + AppInfo.getUserId()));

            // Empty feedback gives FILL_REQUIRED, a five-character contact gives
            // CONTACT_TOO_SHORT, and a full address sends the form and finishes it.
            tap(root, DrawableRes.submitButton);
            assertEquals(form.getString(StringRes.FILL_REQUIRED), ShadowToast.getTextOfLatestToast());
            type(root, DrawableRes.feedbackInput, "Please add a dark theme");
            type(root, DrawableRes.contactInput, "12345");
            tap(root, DrawableRes.submitButton);
            assertEquals(form.getString(StringRes.CONTACT_TOO_SHORT), ShadowToast.getTextOfLatestToast());
            type(root, DrawableRes.contactInput, "reader@mail.example");
            tap(root, DrawableRes.submitButton);
            assertTrue(until(form::isFinishing, 10));
            List<Support.Feedback> sent = server.feedback();
            assertEquals(1, sent.size());
            assertEquals("Please add a dark theme", sent.get(0).content);
            assertEquals("reader@mail.example", sent.get(0).contact);
            // The server gets one entry with uid 0, because no one was logged in when it was sent.
            assertEquals("from a new user", 0, sent.get(0).uid);

            Ui.logInWithPhone(server, "13100131000");

            Ui.useUntilAskedToRate();
            // Posting this report once the app has been used enough brings the prompt up by
            // itself.
            ReportService.getInstance().post(30003, false);
            assertTrue("leaving the editor asks for a rating", until(() -> find(main.getSupportFragmentManager(), RateStarsDialogFragment.class) != null, 5));
            tap(find(main.getSupportFragmentManager(), RateStarsDialogFragment.class).requireView(), DrawableRes.rateClose);
            // After the prompt is closed, posting the same report again must not show it a second
            // time.
            ReportService.getInstance().post(30003, false);
            Ui.settle(500);
            assertNull("once a version", find(main.getSupportFragmentManager(), RateStarsDialogFragment.class));
        } finally {
            server.stop();
        }
    }
}
