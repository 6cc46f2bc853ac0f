/*
 * Checks the VIP entries of the home, files and profile tabs, before and after a purchase. A
 * subscription product is registered with the billing client, and each tab's entry is tapped to
 * see which screen it opens. After a simulated purchase the login state must turn VIP, and the
 * entries must change with it. The server is stopped in the finally block.
 */
package app.documents;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.tap;
import static support.Ui.until;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import app.editor.ViewIds;
import app.jalvinex.ActivityNavigator;
import appserver.AppServer;
import com.android.billingclient.api.BillingClient;
import com.galdevik.exceler.MainActivity;
import com.galdevik.exceler.RecoveryActivity;
import com.galdevik.exceler.VipCenterActivity;
import com.priratra.globallibs.business.LoginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.Ui;

/** The home, files and profile tabs' VIP entries, before and after a purchase. */
@RunWith(RobolectricTestRunner.class)
public class VipEntriesTest {
    /**
     * Clicking the radio button swaps the tab's fragment, and the looper is idled so its views
     * exist. The whole decor view is returned for id lookups.
     */
    private static View tab(MainActivity main, int tab) {
        ((RadioButton) main.findViewById(tab)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getWindow().getDecorView();
    }

    @Test
    public void theEntriesOpenTheirScreensAndFollowTheVipState() throws Exception {
        // The product is registered before the server and the activity start, so it is already
        // listed when the VIP screens query the billing client.
        BillingClient.addProductForTest("year_vip_2", BillingClient.SkuType.SUBS, "$29.99");
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));

            // Each entry must open its own screen: the icon on rad_item_aql opens the VIP center,
            // and the upgrade button on rad_item_ast opens RecoveryActivity.
            tap(tab(main, ViewIds.rad_item_aql), ViewIds.vipIcon);
            Ui.opened(main, VipCenterActivity.class);
            tap(tab(main, ViewIds.rad_item_ast), ViewIds.upgradeButton);
            Ui.opened(main, RecoveryActivity.class);
            assertTrue(tab(main, ViewIds.rad_item_set).findViewById(ViewIds.vipTitleButton).isShown());

            BillingClient.purchaseForTest("year_vip_2");
            // The VIP state changes asynchronously after the purchase, so it is polled. The looper
            // is then idled to apply the UI updates.
            assertTrue(until(() -> LoginManager.getInstance().isVip(), 10));
            shadowOf(Looper.getMainLooper()).idle();
            View profile = tab(main, ViewIds.rad_item_set);
            // After the purchase, the profile swaps its title button for the VIP icon image, and
            // the icon on rad_item_aql is hidden.
            assertFalse(profile.findViewById(ViewIds.vipTitleButton).isShown());
            assertTrue(profile.findViewById(ViewIds.vipIconImage).isShown());
            assertFalse(tab(main, ViewIds.rad_item_aql).findViewById(ViewIds.vipIcon).isShown());

            // Selecting the second tab through ActivityNavigator must check rad_item_aqt, the same
            // button the templates tests click.
            ActivityNavigator.getInstance().selectSecondTab();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(((RadioButton) main.findViewById(ViewIds.rad_item_aqt)).isChecked());
        } finally {
            server.stop();
        }
    }
}
