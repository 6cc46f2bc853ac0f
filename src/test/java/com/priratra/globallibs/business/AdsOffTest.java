/*
 * Shows that when NetworkGuard.isBlocked reports true, no ad is requested. The Blocked shadow
 * replaces isBlocked for the whole class through @Config. Both the app-open and home banner units
 * are filled, and the launcher still moves on to MainActivity. After a settle there is no app-open
 * ad, no home banner and no files-tab banner.
 */
package com.priratra.globallibs.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.until;

import android.content.Intent;
import android.view.View;
import app.documents.AdBannerTest;
import app.editor.ViewIds;
import app.model.NetworkGuard;
import appserver.AppServer;
import com.galdevik.exceler.LauncherActivity;
import com.galdevik.exceler.MainActivity;
import com.google.android.gms.ads.MobileAds;
import com.priratra.enlibs.AppOpenAdTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import support.Ui;

/** While the app state does not allow ads, none is requested, though every ad unit has ads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdsOffTest.Blocked.class)
public class AdsOffTest {
    /** The network guard reporting a block. */
    @Implements(NetworkGuard.class)
    public static class Blocked {
        /**
         * Always reports a block, so every code path in this class that calls
         * NetworkGuard.isBlocked sees ads as not allowed.
         */
        @Implementation
        protected static boolean isBlocked() {
            return true;
        }
    }

    @Test
    public void noAdWhileTheAppStateDoesNotAllowThem() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            // Filling both units means a missing ad comes from the block, not from a lack of fill.
            MobileAds.fillForTest(AppOpenAdTest.UNIT);
            MobileAds.fillForTest("YOUR_HOME_BANNER_AD_UNIT_ID");
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            Intent[] next = {null};
            assertTrue(until(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null, 15));
            assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

            // Main is built from the launcher's intent, the same path the app takes at start.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
            Ui.settle(4000);
            assertNull("no app-open ad", AppOpenAdTest.shownAd());
            View root = main.getWindow().getDecorView();
            assertFalse("no home banner", AdBannerTest.holdsBanner(root.findViewById(ViewIds.homeAdContainer)));
            // Switching to the files tab lets its own ad container be checked as well.
            Ui.tap(root, ViewIds.rad_item_ast);
            assertFalse("no files banner", AdBannerTest.holdsBanner(root.findViewById(ViewIds.adContainer)));
        } finally {
            server.stop();
        }
    }
}
