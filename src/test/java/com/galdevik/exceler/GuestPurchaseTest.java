/*
 * Exercises the VIP centre for a guest against a local app server and the test billing client.
 * First a purchase is started but never paid; the user stays non-VIP, and closing the screen makes
 * the app poll the user, which is counted through usageCount. Then two paid purchases follow. Each
 * makes the user VIP and shows an ActionDialog, and the two answers are checked in turn.
 */
package com.galdevik.exceler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.Ui.find;
import static support.Ui.tap;
import static support.Ui.until;

import app.core.DrawableRes;
import app.dialogs.ActionDialog;
import app.dialogs.LoginDialog;
import app.editor.ViewIds;
import appserver.AppServer;
import com.android.billingclient.api.BillingClient;
import com.priratra.globallibs.business.LoginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import support.Ui;

/** A guest in the VIP centre: an unpaid purchase, then paid ones that ask him to log in. */
@RunWith(RobolectricTestRunner.class)
public class GuestPurchaseTest {
    /**
     * Builds the VIP centre, taps the yearly button, and returns the controller so the caller can
     * drive the lifecycle or get the activity.
     */
    private static ActivityController<VipCenterActivity> openAndBuy() {
        ActivityController<VipCenterActivity> centre = Robolectric.buildActivity(VipCenterActivity.class).setup();
        tap(centre.get().getWindow().getDecorView(), ViewIds.yearVipButton);
        return centre;
    }

    @Test
    public void anUnpaidPurchaseIsPolledAndAPaidOneAsksTheGuestToLogIn() throws Exception {
        // The product is registered before the app starts, so the billing client can offer it when
        // the button is tapped.
        BillingClient.addProductForTest("year_vip_2", BillingClient.SkuType.SUBS, "$29.99");
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            Ui.logInAsGuest();
            // Baseline for counting polls: each poll is taken to raise usageCount by one.
            int uses = LoginManager.getInstance().getUser().usageCount;

            ActivityController<VipCenterActivity> centre = openAndBuy();
            Ui.settle(500);
            assertFalse(LoginManager.getInstance().isVip());
            centre.pause().stop().destroy();
            Ui.settle(5000);
            // For example, with uses at 3, after 5000 ms the count must be 7.
            assertEquals("leaving polls the user four times", uses + 4, LoginManager.getInstance().getUser().usageCount);
            assertFalse(LoginManager.getInstance().isVip());

            // The negative answer must close the VIP centre, and the positive one must open a
            // LoginDialog with the centre still open.
            for (int answer : new int[] {DrawableRes.negativeButton, DrawableRes.positiveButton}) {
                VipCenterActivity screen = openAndBuy().get();
                BillingClient.purchaseForTest("year_vip_2");
                assertTrue(until(() -> find(screen.getSupportFragmentManager(), ActionDialog.class) != null, 10));
                // The VIP state is already granted before the dialog is answered.
                assertTrue(LoginManager.getInstance().isVip());
                tap(find(screen.getSupportFragmentManager(), ActionDialog.class).requireView(), answer);
                if (answer == DrawableRes.negativeButton) {
                    assertTrue(screen.isFinishing());
                } else {
                    assertTrue(until(() -> find(screen.getSupportFragmentManager(), LoginDialog.class) != null, 5));
                    assertFalse(screen.isFinishing());
                }
            }
        } finally {
            server.stop();
        }
    }
}
