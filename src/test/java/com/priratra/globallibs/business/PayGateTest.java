/*
 * Drives the gates of VipPurchaseFlow from MainActivity, with the yearly product registered and
 * the BackFinishes shadow in place. For a phone user, each call to the "ocr" feature gate opens
 * the VIP centre, and closing the centre answers through the shared list. The gate passes three
 * times and fails the fourth with a retry toast. The unlimited gate then passes after a close, and
 * a yearly purchase through checkFunc answers true and finishes the centre. Once the user is VIP,
 * the same gate answers true without opening anything.
 */
package com.priratra.globallibs.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.tap;
import static support.Ui.until;

import app.callback.Callback;
import app.editor.ViewIds;
import app.jalvinex.VipPurchaseFlow;
import app.res.StringIds;
import appserver.AppServer;
import com.android.billingclient.api.BillingClient;
import com.galdevik.exceler.MainActivity;
import com.galdevik.exceler.VipCenterActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import support.BackFinishes;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackFinishes.class)
public class PayGateTest {
    private AppServer server;
    private MainActivity main;
    /**
     * Collects every gate answer in order and is cleared between phases, so each assertion sees
     * only its own phase.
     */
    private final List<Boolean> answers = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Registered before the app starts, so the centre can offer the yearly plan.
        BillingClient.addProductForTest("year_vip_2", BillingClient.SkuType.SUBS, "$29.99");
        server = AppServer.start(Integer.getInteger("app.server.port"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the gate, which must open the VIP centre, and returns the centre. */
    private VipCenterActivity throughTheCentre(Consumer<Callback<Boolean>> gate) throws Exception {
        // The gate receives answers::add as its callback and must start the centre, which
        // Ui.opened returns.
        gate.accept(answers::add);
        return Ui.opened(main, VipCenterActivity.class);
    }

    @Test
    public void aFeatureGateFallsBackToFreeTrialsUntilTheyRunOutAndPassesAVip() throws Exception {
        Ui.logInWithPhone(server, "13200132000");
        // Four closes of the centre for "ocr": the first three answer true, the fourth answers
        // false, and that fourth close leaves the RETRY_FAILED toast.
        for (int i = 0; i < 4; i++) {
            VipCenterActivity centre = throughTheCentre(cb -> VipPurchaseFlow.getInstance().checkFuncPay(main, "ocr", cb));
            tap(centre.getWindow().getDecorView(), ViewIds.closeButton);
            Ui.settle(200);
        }
        assertEquals(List.of(true, true, true, false), answers);
        assertEquals(main.getString(StringIds.RETRY_FAILED), ShadowToast.getTextOfLatestToast());

        answers.clear();
        // checkUnlimited also goes through the centre; closing it here answers true once.
        VipCenterActivity centre = throughTheCentre(cb -> VipPurchaseFlow.getInstance().checkUnlimited(main, cb));
        tap(centre.getWindow().getDecorView(), ViewIds.closeButton);
        Ui.settle(200);
        assertEquals(List.of(true), answers);

        answers.clear();
        VipCenterActivity buying = throughTheCentre(cb -> VipPurchaseFlow.getInstance().checkFunc(main, "ocr", cb));
        tap(buying.getWindow().getDecorView(), ViewIds.yearVipButton);
        // Completes the purchase started by the year button; the answer arrives asynchronously,
        // and by then the centre must be finishing.
        BillingClient.purchaseForTest("year_vip_2");
        assertTrue(until(() -> !answers.isEmpty(), 10));
        assertTrue(buying.isFinishing());
        assertEquals(List.of(true), answers);

        answers.clear();
        VipPurchaseFlow.getInstance().checkFunc(main, "ocr", answers::add);
        assertTrue(until(() -> !answers.isEmpty(), 10));
        assertEquals("a VIP passes at once", List.of(true), answers);
        // Nothing is started for a VIP, so the centre is skipped entirely.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
