/*
 * Starts a local app server and checks the main screen against it twice. First, while the server
 * offers this app's own version, setting up the main activity shows no prompt. Then the server is
 * told to offer version 2 and the app config is fetched again, and a newly built main activity
 * must show the prompt. The prompt has the update title and the message "Bug fixes", and its
 * positive button starts a view intent for the server's download link and closes the prompt.
 */
package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.until;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import res.Strings;

/** The upgrade prompt of the main screen, when the server's config names a newer version than this one (1). */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    @Test
    public void aNewerVersionIsOfferedWithItsLink() throws Exception {
        // The port is read from the system property app.server.port.
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            // The activity is built only once the login manager reports it is initialised, so the
            // first check sees the config as it stands before any offer.
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            Robolectric.buildActivity(MainActivity.class).setup();
            assertNull("the same version is not offered", ShadowAlertDialog.getLatestAlertDialog());

            server.offerVersion(2);
            // A one-element array lets the callback set a flag that the test can poll, since a
            // local captured by a lambda must be effectively final.
            boolean[] fetched = {false};
            LoginManager.getInstance().fetchAppConfig(done -> fetched[0] = true);
            assertTrue(until(() -> fetched[0], 10));
            // A new activity is built after the refetch, so the prompt checked below comes from
            // setting up with the refreshed config.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(prompt.isShowing());
            assertEquals(main.getString(Strings.updateTitle), shadowOf(prompt).getTitle().toString());
            assertEquals("Bug fixes", shadowOf(prompt).getMessage().toString());
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs whatever the click posted, so the started intent and the
            // dismissal are visible to the asserts below.
            shadowOf(Looper.getMainLooper()).idle();
            Intent download = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            // The expected link is the server's API base with its /app3_ part replaced by
            // /download/app.apk.
            assertEquals(server.apiBase().replace("/app3_", "/download/app.apk"), download.getDataString());
            assertFalse(prompt.isShowing());
        } finally {
            // Stopped in finally, so the server goes away even when an assert fails.
            server.stop();
        }
    }
}
