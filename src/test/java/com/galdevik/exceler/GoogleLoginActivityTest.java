/*
 * Drives the Google sign-in screen against a local app server, with the Google sign-in account
 * supplied through GoogleSignIn.signInForTest. The scenario runs in order. With the terms box
 * unticked, sign-in only shows a toast. A cancelled sign-in shows a failure toast and leaves the
 * screen open. A signed-in guest is then bound to the Google account under the same uid. After
 * logout, a fresh screen logs straight back into that uid.
 */
package com.galdevik.exceler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.tap;
import static support.Ui.until;

import android.app.Activity;
import android.view.View;
import app.editor.ViewIds;
import appserver.AppServer;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.priratra.globallibs.business.LoginManager;
import model.UserInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import support.Ui;
import res.StringIds;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginActivityTest {
    /**
     * Started in start() and stopped in stop(), so every test runs with its own server.
     */
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppServer.start(Integer.getInteger("app.server.port"));
        assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
    }

    @After
    public void stop() {
        server.stop();
        // Clears the test account so a later test does not start out already signed in.
        GoogleSignIn.signInForTest(null);
    }

    @Test
    public void googleSignInBindsTheGuestAndLaterLogsInToThatAccount() throws Exception {
        GoogleLoginActivity screen = Robolectric.buildActivity(GoogleLoginActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();

        // The box starts ticked, so this first tap unticks it and the login tap is refused with
        // the "please agree" toast and no started activity.
        tap(root, ViewIds.agreeCheckBox);
        tap(root, ViewIds.googleLoginButton);
        assertEquals(screen.getString(StringIds.please_agree_terms), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        // The second tap ticks the box again, so the login tap now starts the sign-in activity for
        // a result.
        tap(root, ViewIds.agreeCheckBox);
        tap(root, ViewIds.googleLoginButton);
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        // A cancelled result with no data leads to the login-failed toast, and the screen stays
        // open.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertTrue(until(() -> screen.getString(StringIds.login_failed).equals(ShadowToast.getTextOfLatestToast()), 5));
        assertFalse(screen.isFinishing());

        Ui.logInAsGuest();
        // The guest's uid is kept so that the binding can be checked to keep the same account.
        int guestUid = LoginManager.getInstance().getUser().uid;
        GoogleSignIn.signInForTest(new GoogleSignInAccount("google-id-ada", "Ada Lovelace", "ada@mail.example"));
        tap(root, ViewIds.googleLoginButton);
        assertTrue(until(screen::isFinishing, 10));
        UserInfo user = LoginManager.getInstance().getUser();
        // Binding turns the guest into a non-guest user with the Google name, while the uid is
        // unchanged.
        assertEquals(guestUid, user.uid);
        assertFalse(user.guest);
        assertEquals("Ada Lovelace", user.getDisplayName());

        LoginManager.getInstance().logout();
        GoogleLoginActivity again = Robolectric.buildActivity(GoogleLoginActivity.class).setup().get();
        // The new screen's box is ticked from the start, so one tap on the login button is enough
        // to log back in.
        tap(again.getWindow().getDecorView(), ViewIds.googleLoginButton);
        assertTrue(until(again::isFinishing, 10));
        assertEquals(guestUid, LoginManager.getInstance().getUser().uid);
    }
}
