/*
 * Drives the VIP centre end to end with no billing products registered. A local app server is
 * started, a store activity is registered in the shadow package manager, and the centre is reached
 * from the main screen's settings tab. The test then checks where the centre sits and which
 * fallback texts it shows. It also checks that buying the yearly plan shows the failure toast and
 * hands off to the store, and that the close button finishes the centre. The server is stopped in
 * finally so that a failing assertion still releases it.
 */
package com.galdevik.exceler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.tap;
import static support.Ui.until;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import app.editor.ViewIds;
import app.res.StringIds;
import appserver.AppServer;
import com.priratra.globallibs.business.LoginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import support.Ui;

/** The VIP centre while the store lists no products. */
@RunWith(RobolectricTestRunner.class)
public class VipCenterActivityTest {
    @Test
    public void withoutProductsItKeepsItsTextAndBuyingOpensTheStore() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            // Registering the store component with a MAIN/LAUNCHER filter lets a launch intent for
            // that package resolve, so the buy path has an activity to start.
            ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, launcher);

            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Login initialisation runs in the background; the tab and title button are only used
            // once the login manager reports ready.
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            ((RadioButton) main.findViewById(ViewIds.rad_item_set)).performClick();
            // Idling the main looper lets the work posted by the tab switch run, so the VIP title
            // button exists before it is tapped.
            shadowOf(Looper.getMainLooper()).idle();
            tap(main.getWindow().getDecorView(), ViewIds.vipTitleButton);
            VipCenterActivity centre = Ui.opened(main, VipCenterActivity.class);
            // The centre's window is expected to sit at the bottom of the screen.
            assertEquals(Gravity.BOTTOM, centre.getWindow().getAttributes().gravity);
            View root = centre.getWindow().getDecorView();
            // With no products, the centre keeps its layout texts instead of price strings.
            assertEquals("Yearly plan", ((TextView) root.findViewById(ViewIds.priceText)).getText().toString());
            assertEquals("Monthly", ((TextView) root.findViewById(ViewIds.monthVipButton)).getText().toString());

            tap(root, ViewIds.yearVipButton);
            // The failure toast shows that no product was found; only after it appears is the
            // store launch checked.
            assertTrue(until(() -> centre.getString(StringIds.FAILED).equals(ShadowToast.getTextOfLatestToast()), 10));
            // getNextStartedActivity takes the next queued start, which must be the store
            // component registered above.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(store, opened.getComponent());

            // Closing must finish the centre at once, with no further dialog.
            tap(root, ViewIds.closeButton);
            assertTrue(centre.isFinishing());
        } finally {
            server.stop();
        }
    }
}
