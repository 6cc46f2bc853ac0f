/*
 * Exercises the app-open ad with the process lifecycle driven through Ui. Nothing shows while the
 * unit has no fill. The first return with fill only loads an ad, and the next return shows it. A
 * file handed in with ACTION_VIEW on that return waits until the ad is dismissed, then opens in
 * DocEditorActivity. A further return within the interval shows no ad and starts nothing.
 * ConsentTest and AdsOffTest reuse UNIT and shownAd.
 */
package com.priratra.enlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.until;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.google.android.gms.ads.MobileAds;
import com.velritec.doceditor.DocEditorActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import support.Ui;

/** The app-open ad shown when the user comes back to the app. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {
    /** The ad unit MyApplication gives the app-open ad manager. */
    public static final String UNIT = "ca-app-pub-0000000000000000/0000000000";

    /** The full-screen ad on show, or null. */
    public static Dialog shownAd() {
        // An ad is recognised as the latest dialog that is showing and contains a view with the
        // text "Ad"; any other dialog, or none, yields null.
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() && Ui.withText(latest.getWindow().getDecorView(), "Ad") != null
                ? latest : null;
    }

    @Test
    public void comingBackShowsTheAdOnceAndAFileHandedInOpensAfterIt() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            // Process lifecycle handling is set up before the activity, since leaving and
            // returning is what drives the ad.
            Ui.processLifecycle();
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            // A four-second settle lets any startup load finish; with no fill, none can show.
            Ui.settle(4000);
            assertNull("no ad fills at the start", shownAd());

            // From here the unit fills, but the first return only starts a load; the ad shows on
            // the following return.
            MobileAds.fillForTest(UNIT);
            Ui.leaveAndReturn(screen, null);
            assertNull("none was loaded yet: coming back loads one", shownAd());

            // The file is written to the cache dir and handed to MainActivity as a file URI, as an
            // outside view request would be.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes.txt");
            Files.write(file.toPath(), "Minutes of the meeting".getBytes(StandardCharsets.UTF_8));
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))
                    .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
            Ui.leaveAndReturn(screen, view);
            Dialog ad = shownAd();
            assertNotNull("the ad covers the app", ad);
            Ui.settle(3000);
            // Three seconds with the ad still up must not start the editor: the file open waits
            // for the ad.
            assertNull("the file waits for the ad", shadowOf(screen.get()).getNextStartedActivity());

            // Back dismisses the ad; the test then polls for the started activity because the open
            // happens asynchronously after dismissal.
            ad.onBackPressed();
            assertFalse(ad.isShowing());
            Intent[] next = {null};
            assertTrue(until(() -> (next[0] = shadowOf(screen.get()).getNextStartedActivity()) != null, 15));
            assertEquals(DocEditorActivity.class.getName(), next[0].getComponent().getClassName());

            // An immediate return must neither show an ad again nor open the handed-in file a
            // second time.
            Ui.leaveAndReturn(screen, null);
            assertNull("not again within the interval", shownAd());
            assertNull("the file opened once", shadowOf(screen.get()).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }
}
