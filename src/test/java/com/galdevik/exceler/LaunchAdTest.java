/*
 * Checks the app-open ad across a cold launch against a local app server, with an ad unit filled
 * through MobileAds.fillForTest. The launcher waits until the ad has loaded before starting
 * MainActivity, and does not show the ad itself. The main screen, built from the launcher's
 * intent, shows the ad, and after it is dismissed with back no ad is shown again.
 */
package com.galdevik.exceler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import appserver.AppServer;
import com.google.android.gms.ads.MobileAds;
import com.priratra.enlibs.AppOpenAdTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.Ui;

/** The app-open ad at launch: the launcher waits for it to load, the main screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAdTest {
    @Test
    public void theLauncherWaitsForTheAdAndTheMainScreenShowsItOnce() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MobileAds.fillForTest(AppOpenAdTest.UNIT);
            Ui.processLifecycle();
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            // Waits up to 15 seconds for the launcher to start its next activity.
            Intent next = StartTest.waitForStart(launcher, 15);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertNull("the launcher does not show it", AppOpenAdTest.shownAd());
            assertTrue("it waited for the ad", ((MyApplication) launcher.getApplication()).isAdLoaded());

            // The main screen is built from the exact intent the launcher produced.
            Robolectric.buildActivity(MainActivity.class, next).setup();
            Dialog ad = AppOpenAdTest.shownAd();
            assertNotNull("the main screen shows it as it opens", ad);
            ad.onBackPressed();
            // After back, 2000 ms pass so the dialog can close and any second showing would have
            // time to appear.
            Ui.settle(2000);
            assertFalse(ad.isShowing());
            assertNull("once", AppOpenAdTest.shownAd());
        } finally {
            server.stop();
        }
    }
}
