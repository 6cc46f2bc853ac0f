/*
 * Checks the revocation screen, reached from the settings tab after a phone login. Confirming it
 * logs the user out in both LoginManager and AppInfo and removes the "mmkv_first_in" preference.
 * All checks run right after the tap, before the app's delayed exit.
 */
package com.priratra.globallibs.ui.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.tap;
import static support.Ui.until;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import app.core.AppInfo;
import app.core.DrawableRes;
import app.core.PrefsStore;
import app.editor.ViewIds;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.Ui;

/** Revoking the privacy consent, in the build that offers it (APP_NATION other than "global"). */
@RunWith(RobolectricTestRunner.class)
public class RevokePrivacyPolicyActivityTest {
    @Test
    public void confirmingLogsOutAndForgetsTheFirstLaunch() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            Ui.nation("cn");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            Ui.logInWithPhone(server, "13500135000");
            // Seeds the preference so that its removal can be observed.
            PrefsStore.putString("mmkv_first_in", "1");

            ((RadioButton) main.findViewById(ViewIds.rad_item_set)).performClick();
            // Running the looper applies the tab switch, so the revoke item can be tapped.
            shadowOf(Looper.getMainLooper()).idle();
            tap(main.getWindow().getDecorView(), ViewIds.revokePrivacyItem);
            RevokePrivacyPolicyActivity screen = Ui.opened(main, RevokePrivacyPolicyActivity.class);
            View root = screen.getWindow().getDecorView();

            // The checks follow the tap with no wait. The logout and the key removal must
            // therefore already be done when the tap returns.
            tap(root, DrawableRes.confirmButton);
            // The exit follows 1.5 s later: the looper is not run that far, as it ends the test's JVM.
            assertFalse(LoginManager.getInstance().isLoggedIn());
            assertFalse(AppInfo.isLoggedIn());
            assertFalse(PrefsStore.hasKey("mmkv_first_in"));
        } finally {
            // The server is stopped in finally, so the port is freed even if a check fails.
            server.stop();
        }
    }
}
