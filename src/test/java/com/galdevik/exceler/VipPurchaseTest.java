/*
 * Checks the paid-plan path with both subscription products registered in the test billing client
 * before the app starts. A user logged in by phone opens the centre, sees prices filled in from
 * the products, and starts a monthly purchase. Only a completed purchase makes the user VIP and
 * finishes the centre. Destroying the centre is followed by an upload that the server records. The
 * same order is then submitted again through the record sync manager to show the expiry does not
 * move.
 */
package com.galdevik.exceler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.Ui.tap;
import static support.Ui.until;

import android.view.View;
import android.widget.TextView;
import app.editor.ViewIds;
import appserver.AppServer;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.globallibs.business.RecordSyncManager;
import model.OrderRecord;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import support.Ui;

/** Buying a plan in the VIP centre, with the store listing both plans. */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {
    @Test
    public void aPaidPlanMakesTheUserVipClosesTheCentreAndIsReported() throws Exception {
        // Products must exist before the centre queries them; without them it shows the fallback
        // texts seen in VipCenterActivityTest.
        BillingClient.addProductForTest("year_vip_2", BillingClient.SkuType.SUBS, "$29.99");
        BillingClient.addProductForTest("month_vip_2", BillingClient.SkuType.SUBS, "$4.99");
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            // A phone login gives an account that can hold a VIP expiry.
            Ui.logInWithPhone(server, "13300133000");

            ActivityController<VipCenterActivity> controller = Robolectric.buildActivity(VipCenterActivity.class).setup();
            VipCenterActivity centre = controller.get();
            View root = centre.getWindow().getDecorView();
            // Prices load asynchronously; waiting for the yearly price first keeps the exact-text
            // checks below from racing the product query.
            assertTrue(until(() -> ((TextView) root.findViewById(ViewIds.priceText)).getText().toString().contains("$29.99"), 5));
            assertEquals("Free for 3 days, then $29.99 per year", ((TextView) root.findViewById(ViewIds.priceText)).getText().toString());
            assertEquals("Monthly - $4.99", ((TextView) root.findViewById(ViewIds.monthVipButton)).getText().toString());

            // Tapping only starts the purchase flow; after a one-second settle with no purchase
            // completed, VIP must stay off and the centre must stay open.
            tap(root, ViewIds.monthVipButton);
            Ui.settle(1000);
            assertFalse("an unpaid purchase changes nothing", LoginManager.getInstance().isVip());
            assertFalse(centre.isFinishing());

            // purchaseForTest completes the pending monthly purchase, which must turn into a VIP
            // expiry and close the centre.
            Purchase paid = BillingClient.purchaseForTest("month_vip_2");
            assertTrue(until(centre::isFinishing, 10));
            assertTrue(LoginManager.getInstance().isVip());
            String expiry = LoginManager.getInstance().getUser().getVipExpiry();
            assertFalse(expiry.isEmpty());

            // The upload is awaited only after the centre has been paused, stopped and destroyed;
            // the match looks for " 13 " inside one of the recorded uploads.
            controller.pause().stop().destroy();
            assertTrue(until(() -> server.adUploads().stream().anyMatch(u -> u.contains(" 13 ")), 10));

            // A one-element array lets the callback record completion, and until polls it because
            // submitOne reports asynchronously.
            boolean[] again = {false};
            RecordSyncManager.getInstance().submitOne(new OrderRecord(paid.getOrderId(), "month_vip_2",
                    paid.getPurchaseToken(), paid.getPurchaseTime()), done -> again[0] = true);
            assertTrue(until(() -> again[0], 10));
            // Submitting the same order id and token again must leave the expiry unchanged, so a
            // repeated report never extends the plan twice.
            assertEquals("an order counts once", expiry, LoginManager.getInstance().getUser().getVipExpiry());
        } finally {
            server.stop();
        }
    }
}
