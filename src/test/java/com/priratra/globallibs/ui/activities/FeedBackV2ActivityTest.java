/*
 * Covers the feedback form opened from the customer-service hub. It checks the refusals for an
 * empty and for a too-short contact, then attaches two pictures through the document picker. It
 * then submits as a user who is not logged in, and the server records uid 0, type 0, both uploaded
 * images and content made of the text plus one [IMG] line per image URL. The same form then takes
 * text commands that act on the app instead of sending feedback: a login line built from a real
 * uid and token, an editor-server URL on the expected host, and an editor-type switch. At the end
 * the server still holds only the first feedback.
 */
package com.priratra.globallibs.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.tap;
import static support.Ui.type;
import static support.Ui.until;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import androidx.recyclerview.widget.RecyclerView;
import app.core.AppInfo;
import app.core.DrawableRes;
import app.core.PrefsStore;
import app.editor.ViewIds;
import appserver.AppServer;
import appserver.Support;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import res.Strings;
import strings.StringRes;
import support.Ui;

/** The feedback form with photos, opened from the customer-service hub of the build that has it. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackV2ActivityTest {
    /**
     * Fills the feedback text and the contact, then submits, so each call is one whole attempt
     * whose outcome shows up as the latest toast.
     */
    private static void send(View root, String text, String contact) {
        type(root, DrawableRes.feedbackContent, text);
        type(root, DrawableRes.contactInfo, contact);
        tap(root, DrawableRes.submitButton);
    }

    @Test
    public void feedbackFromANewUserGoesWithItsPhotosAndDebugCommandsAct() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            Ui.nation("cn");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            // A user id of 0 means no one is logged in, which is why the server later records uid
            // 0.
            assertEquals("a new user, not logged in", 0, AppInfo.getUserId());
            ((RadioButton) main.findViewById(ViewIds.rad_item_set)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            tap(main.getWindow().getDecorView(), ViewIds.customerServiceItem);
            CustomerServiceActivity hub = Ui.opened(main, CustomerServiceActivity.class);
            tap(hub.getWindow().getDecorView(), DrawableRes.feedbackButton);
            FeedBackV2Activity form = Ui.opened(hub, FeedBackV2Activity.class);
            View root = form.getWindow().getDecorView();

            send(root, "The chart loses its colours", "");
            // An empty contact is refused with the feedbackRequired toast.
            assertEquals(form.getString(StringRes.feedbackRequired), ShadowToast.getTextOfLatestToast());
            send(root, "The chart loses its colours", "12345");
            // A five-digit contact is refused as too short.
            assertEquals(form.getString(StringRes.contactTooShort), ShadowToast.getTextOfLatestToast());

            RecyclerView photos = form.findViewById(DrawableRes.photoList);
            List<File> pictures = new ArrayList<>();
            // There is one pass per picture. The first pass copies one app icon and the second a
            // different one, so the two uploads have different bytes.
            for (String name : new String[] {"chart.png", "table.png"}) {
                Ui.rows(photos, DrawableRes.imageName);
                // The clicked row's index is the number of pictures attached so far, 0 and then 1,
                // and the click opens the document picker.
                photos.getChildAt(pictures.size()).performClick();
                File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
                Files.write(picture.toPath(), Files.readAllBytes(new File("src/main/res/drawable/"
                        + (pictures.isEmpty() ? "iconspreadsheet.png" : "icondocument.png")).toPath()));
                // The form starts the picker for a result with ACTION_OPEN_DOCUMENT.
                ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
                assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
                // Returning the file's URI adds a row named after the file, which the test waits
                // for before the next pass.
                shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
                assertTrue(until(() -> Ui.rows(photos, DrawableRes.imageName).contains(name), 5));
                pictures.add(picture);
            }

            send(root, "The chart loses its colours", "13200132000");
            // Uploading two images and then the feedback takes longer, so this wait allows 20.
            assertTrue(until(form::isFinishing, 20));
            // The OK toast may come after the form starts finishing, so it is polled instead of
            // read once.
            assertTrue(until(() -> form.getString(Strings.sys_ok).equals(ShadowToast.getTextOfLatestToast()), 5));
            List<Support.Feedback> sent = server.feedback();
            assertEquals(1, sent.size());
            assertEquals(0, sent.get(0).uid);
            assertEquals("13200132000", sent.get(0).contact);
            assertEquals(2, sent.get(0).images.size());
            // The content is the typed text followed, for each image in list order, by a newline
            // and its URL between [IMG] and [/IMG].
            assertEquals("The chart loses its colours\n[IMG]" + sent.get(0).images.get(0) + "[/IMG]\n[IMG]"
                    + sent.get(0).images.get(1) + "[/IMG]", sent.get(0).content);
            for (int i = 0; i < 2; i++) {
                // Each uploaded URL must serve exactly the bytes of the file that was picked.
                assertArrayEquals(Files.readAllBytes(pictures.get(i).toPath()), new URL(sent.get(0).images.get(i)).openStream().readAllBytes());
            }
            assertEquals(0, sent.get(0).type);

            // Logging in yields a real uid and token. The logout right after means the command
            // below has to restore that login by itself.
            Ui.logInWithPhone(server, "13200132000");
            int uid = AppInfo.getUserId();
            String token = AppInfo.getToken();
            LoginManager.getInstance().logout();
            tap(hub.getWindow().getDecorView(), DrawableRes.feedbackButton);
            root = Ui.opened(hub, FeedBackV2Activity.class).getWindow().getDecorView();
            // The command line joins a fixed prefix, the token, a separator, the uid and a
            // mail-style suffix. The form logs that uid in and toasts instead of sending.
            send(root, "UID0AUTHSTRO" + token + "O0" + uid + "@vendor.example", "");
            assertEquals(uid, AppInfo.getUserId());
            assertEquals(uid + " logged in", ShadowToast.getTextOfLatestToast());
            // An editor URL on the expected host is accepted and confirmed as set.
            send(root, "http://test.vendor.example/app3_web/doceditor_inapp.php", "");
            assertEquals("http://test.vendor.example/app3_web/doceditor_inapp.php is set", ShadowToast.getTextOfLatestToast());
            // The same path under another host is not accepted, even though the expected host name
            // appears inside the path.
            send(root, "http://test.example/test.vendor.example/app3_web/doceditor_inapp.php", "");
            assertFalse("another host is no editor server", ShadowToast.getTextOfLatestToast().endsWith(" is set"));
            // The editor-type command stores 1 under debugEditorType and toasts the editor's name.
            send(root, "change editor=1", "");
            assertEquals(1, PrefsStore.getInt2("debugEditorType"));
            assertEquals("editor = Only Office", ShadowToast.getTextOfLatestToast());
            assertEquals("debug commands send no feedback", 1, server.feedback().size());
        } finally {
            server.stop();
        }
    }
}
