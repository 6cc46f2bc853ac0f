/*
 * Covers the login screen for the "cn" nation setting against a local app server. Setup forces the
 * nation and logs out, because LoginManager is a singleton that survives across tests in one JVM,
 * then waits for it to initialise again. One test shows the agreement dialog blocking both WeChat
 * and phone login until it is confirmed, and a phone code login finishing the screen. The other
 * test shows a guest on the home screen being prompted and sent to this screen.
 */
package com.galdevik.exceler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Ui.find;
import static support.Ui.tap;
import static support.Ui.type;
import static support.Ui.until;

import android.app.Dialog;
import android.view.View;
import app.core.DrawableRes;
import app.dialogs.PhoneLoginFragment;
import app.editor.ViewIds;
import appserver.AppServer;
import com.priratra.globallibs.business.LoginManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import app.resources.Strings;
import support.Ui;

/** The login screen of the other build (APP_NATION other than "global"). */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginActivityTest {
    /**
     * Started before and stopped after every test, so each test gets its own server.
     */
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppServer.start(Integer.getInteger("app.server.port"));
        // Set before any activity is built, so the screens are created under the "cn" nation.
        Ui.nation("cn");
        LoginManager.getInstance().logout(); // the manager outlives each test's app in this JVM
        assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theAgreementGatesLoginAndThePhoneDialogLogsIn() throws Exception {
        WechatLoginActivity screen = Robolectric.buildActivity(WechatLoginActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();

        // Tapping WeChat login without accepting shows the agreement; cancelling it must close the
        // dialog.
        tap(root, ViewIds.wechatLoginButton);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(DrawableRes.agreementCancel).performClick();
        assertFalse(agreement.isShowing());

        tap(root, ViewIds.phoneLoginButton);
        // The phone dialog is a fragment added asynchronously, so the test polls for it before
        // using its view.
        assertTrue(until(() -> find(screen.getSupportFragmentManager(), PhoneLoginFragment.class) != null, 5));
        View dialog = find(screen.getSupportFragmentManager(), PhoneLoginFragment.class).requireView();
        type(dialog, DrawableRes.phoneInput, "13900139000");
        tap(dialog, DrawableRes.sendCodeButton);
        // Sending a code also asks for the agreement; after a cancel and a settle, the server must
        // have recorded no code for the number.
        agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(DrawableRes.agreementCancel).performClick();
        Ui.settle(1000);
        assertNull("no code without the agreement", server.codeSentTo("13900139000"));

        tap(dialog, DrawableRes.sendCodeButton);
        // Confirming lets the request through; the code the server recorded is typed back in, and
        // once the screen finishes, the phone number is the display name.
        ShadowDialog.getLatestDialog().findViewById(DrawableRes.agreementConfirm).performClick();
        assertTrue(until(() -> server.codeSentTo("13900139000") != null, 10));
        type(dialog, DrawableRes.codeInput, server.codeSentTo("13900139000"));
        tap(dialog, DrawableRes.loginButton);
        assertTrue(until(screen::isFinishing, 10));
        assertEquals("13900139000", LoginManager.getInstance().getUser().getDisplayName());
    }

    @Test
    public void aGuestIsAskedToLogInOnTheHomeScreen() throws Exception {
        // The guest login happens before the home screen is built; main must then toast the promo
        // tip and start this login screen.
        Ui.logInAsGuest();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.settle(1000);
        assertEquals(main.getString(Strings.promoTip), ShadowToast.getTextOfLatestToast());
        Ui.opened(main, WechatLoginActivity.class);
    }
}
