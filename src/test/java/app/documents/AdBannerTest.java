/*
 * Checks that the home banner container stays empty until MobileAds is told to fill the home ad
 * unit, then holds just an AdView, and that the files tab's container holds one as well. The first
 * activity is finished before the fill is set, and a second one is built to see the filled banner.
 */
package app.documents;

import static org.junit.Assert.assertTrue;
import static support.Ui.until;

import android.view.View;
import android.view.ViewGroup;
import app.editor.ViewIds;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.Ui;

/** The banners of the home and files tabs. */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
    /** Whether the container holds just a banner. */
    public static boolean holdsBanner(View container) {
        // True only for exactly one child that is an AdView; an empty container or one with any
        // extra view fails.
        return ((ViewGroup) container).getChildCount() == 1 && ((ViewGroup) container).getChildAt(0) instanceof AdView;
    }

    @Test
    public void theHomeBannerShowsItsAdAndTheFilesTabHoldsABanner() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue("no fill, no home banner", ((ViewGroup) main.findViewById(ViewIds.homeAdContainer)).getChildCount() == 0);
            main.finish();

            // The fill is set before the second activity is built, which is the one checked for a
            // banner.
            MobileAds.fillForTest("YOUR_HOME_BANNER_AD_UNIT_ID");
            MainActivity filled = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> holdsBanner(filled.findViewById(ViewIds.homeAdContainer)), 5));

            // rad_item_ast switches tabs, and its container is checked at once, without waiting.
            Ui.tap(filled.getWindow().getDecorView(), ViewIds.rad_item_ast);
            assertTrue(holdsBanner(filled.findViewById(ViewIds.adContainer)));
        } finally {
            server.stop();
        }
    }
}
