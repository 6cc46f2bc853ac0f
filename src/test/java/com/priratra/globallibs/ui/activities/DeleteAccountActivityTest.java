/*
 * Runs the account deletion twice against the test server. With the server up, the screen closes,
 * both login flags turn false, and a new login with the same number gets a different uid. With the
 * server stopped, the screen stays open and the session survives. confirmDeletion holds the steps
 * both runs share: it opens the screen from the settings tab, shows that deleting without the
 * agreement ticked only toasts, then ticks it and confirms in the dialog.
 */
package com.priratra.globallibs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.find;
import static support.Ui.tap;
import static support.Ui.until;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import app.core.AppInfo;
import app.core.DrawableRes;
import app.dialogs.ActionDialog;
import app.editor.ViewIds;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import strings.StringRes;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountActivityTest {
    /** Opens the delete-account screen from the profile tab, ticks its box and confirms the deletion. */
    private static DeleteAccountActivity confirmDeletion(MainActivity main) throws Exception {
        ((RadioButton) main.findViewById(ViewIds.rad_item_set)).performClick();
        // Running the looper applies the tab switch, so the delete-account button on that tab
        // exists to be tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(main.getWindow().getDecorView(), ViewIds.deleteAccountButton);
        DeleteAccountActivity screen = Ui.opened(main, DeleteAccountActivity.class);
        View root = screen.getWindow().getDecorView();

        // The first tap, with the agreement not yet ticked, only shows a toast and opens no
        // confirmation dialog.
        tap(root, DrawableRes.deleteButton);
        assertEquals(screen.getString(StringRes.agreeTermsFirst), ShadowToast.getTextOfLatestToast());
        assertNull(find(screen.getSupportFragmentManager(), ActionDialog.class));

        tap(root, DrawableRes.agreeCheck);
        tap(root, DrawableRes.deleteButton);
        // The dialog is shown through the fragment manager and may appear after the tap returns,
        // so the test polls for it.
        assertTrue(until(() -> find(screen.getSupportFragmentManager(), ActionDialog.class) != null, 5));
        // The positive button starts the deletion request. The caller checks whether it succeeded.
        tap(find(screen.getSupportFragmentManager(), ActionDialog.class).requireView(), DrawableRes.positiveButton);
        return screen;
    }

    @Test
    public void aConfirmedDeletionRemovesTheAccountAndAFailedOneKeepsTheSession() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
        Ui.logInWithPhone(server, "13600136000");
        // The uid is kept to compare with the account that the next login creates.
        int deleted = LoginManager.getInstance().getUser().uid;

        DeleteAccountActivity screen = confirmDeletion(main);
        assertTrue(until(screen::isFinishing, 10));
        assertEquals(screen.getString(StringRes.accountDeleted), ShadowToast.getTextOfLatestToast());
        // Both LoginManager and AppInfo are checked, because either one could still report a
        // login.
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertFalse(AppInfo.isLoggedIn());
        // Logging in again with the deleted number succeeds and must create a fresh account.
        Ui.logInWithPhone(server, "13600136000");
        assertTrue("the number makes a new account", LoginManager.getInstance().getUser().uid != deleted);

        // With the server down, the second deletion request cannot succeed.
        server.stop();
        screen = confirmDeletion(main);
        // Gives the failed request time to end before the screen and session are checked.
        Ui.settle(2000);
        assertFalse(screen.isFinishing());
        assertNotNull(LoginManager.getInstance().getUser());
        // After the failed deletion the user is still present and AppInfo still reports a login.
        assertTrue(AppInfo.isLoggedIn());
    }
}
