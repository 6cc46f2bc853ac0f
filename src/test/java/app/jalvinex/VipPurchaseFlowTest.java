/*
 * Checks the VIP purchase gate for two builds. For a global, non-VIP user, checking the OCR
 * feature opens the VIP centre and answers true once it is closed, and starting a purchase answers
 * true without opening it. Once the nation is switched, a purchase opens the centre and holds its
 * answer until the centre is closed, then answers false. One answer list is cleared between the
 * steps.
 */
package app.jalvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.Ui.tap;
import static support.Ui.until;

import app.editor.ViewIds;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.galdevik.exceler.VipCenterActivity;
import com.priratra.globallibs.business.LoginManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import support.BackFinishes;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackFinishes.class)
public class VipPurchaseFlowTest {
    @Test
    public void thePurchaseGatePassesAGlobalNonVipAndParksItForOtherBuilds() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            List<Boolean> answers = new ArrayList<>();
            VipPurchaseFlow.getInstance().checkFunc(main, "ocr", answers::add);
            // The centre is closed from its decor view, so the close button can be found wherever
            // it sits.
            tap(Ui.opened(main, VipCenterActivity.class).getWindow().getDecorView(), ViewIds.closeButton);
            assertEquals("a free OCR use", List.of(true), answers);

            answers.clear();
            VipPurchaseFlow.getInstance().startPurchase(main, answers::add);
            // The answer arrives asynchronously, hence the wait with a limit of 10.
            assertTrue(until(() -> !answers.isEmpty(), 10));
            assertEquals(List.of(true), answers);

            answers.clear();
            // Switching the nation changes the build path that the purchase gate takes.
            Ui.nation("cn");
            VipPurchaseFlow.getInstance().startPurchase(main, answers::add);
            VipCenterActivity centre = Ui.opened(main, VipCenterActivity.class);
            assertTrue("parked while the centre is open", answers.isEmpty());
            tap(centre.getWindow().getDecorView(), ViewIds.closeButton);
            Ui.settle(200);
            assertEquals("no purchase, and no OCR use for it", List.of(false), answers);
        } finally {
            server.stop();
        }
    }
}
