/*
 * Drives the login flows against a local AppServer whose port comes from the app.server.port
 * system property, reading each phone or e-mail code from the server's record of sent codes and
 * typing it into the page. Before each test the shared LoginManager is logged out and a fresh
 * MainActivity is built, and nothing is touched until the manager reports it is initialised.
 * openEmailPage and sendCodeAndLogIn share the google field: openEmailPage sets it, and the e-mail
 * test uses it to wait for that activity to finish and to find the account question in it. A
 * screen turn is simulated with ActivityController.recreate, and a new process by setting up a
 * fresh activity from a saved Bundle.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Ui.find;
import static support.Ui.tap;
import static support.Ui.type;
import static support.Ui.until;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import app.core.DrawableRes;
import app.editor.ViewIds;
import appserver.AppServer;
import com.galdevik.exceler.GoogleLoginActivity;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.globallibs.ui.fragment.ChinaLoginFragment;
import com.priratra.globallibs.ui.fragment.EmailLoginFragment;
import com.priratra.globallibs.ui.fragment.PhoneLoginFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    /**
     * Started in start and stopped in stop, so no server outlives a test.
     */
    private AppServer server;
    /**
     * Kept so tests can recreate the activity; after recreate, screen.get() returns the new
     * instance while main still refers to the first one.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = AppServer.start(Integer.getInteger("app.server.port"));
        // logout runs before the activity is built, so each test starts with no user.
        LoginManager.getInstance().logout(); // the manager outlives each test's app in this JVM
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        // until polls the condition with the given limit and reports whether it ever held; every
        // test waits for this before opening any login page.
        assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aPhoneAndTheCodeSentToItLogInAndAWrongCodeDoesNot() throws Exception {
        // Opens the dialog on its first page, goes to the phone page with the register button and
        // back with its back button, and checks that going back leaves the dialog showing instead
        // of closing it.
        LoginDialog dialog = LoginDialog.showLogin(main);
        assertTrue(until(() -> find(dialog.getChildFragmentManager(), ChinaLoginFragment.class) != null, 5));
        tap(dialog.requireView(), DrawableRes.registerButton);
        assertTrue(until(() -> find(dialog.getChildFragmentManager(), PhoneLoginFragment.class) != null, 5));
        tap(find(dialog.getChildFragmentManager(), PhoneLoginFragment.class).requireView(), DrawableRes.backButton);
        assertTrue(until(() -> find(dialog.getChildFragmentManager(), PhoneLoginFragment.class) == null, 5));
        assertTrue(dialog.isDialogShowing());
        tap(dialog.requireView(), DrawableRes.registerButton);
        assertTrue(until(() -> find(dialog.getChildFragmentManager(), PhoneLoginFragment.class) != null, 5));
        // page is the phone page's root view; the inputs and buttons below are looked up in it by
        // id.
        View page = find(dialog.getChildFragmentManager(), PhoneLoginFragment.class).requireView();

        // Ten digits leave the send button disabled; the eleven-digit number typed next is what
        // the tap on send relies on.
        type(page, DrawableRes.phoneInput, "1380013800");
        assertFalse(page.findViewById(DrawableRes.sendCodeButton).isEnabled());
        type(page, DrawableRes.phoneInput, "13800138000");
        tap(page, DrawableRes.sendCodeButton);
        // The code is read from the server's record for that number, not from any message on
        // screen.
        assertTrue(until(() -> server.codeSentTo("13800138000") != null, 10));
        String code = server.codeSentTo("13800138000");
        // Right after sending, the button is disabled again, which the message puts down to a
        // countdown.
        assertFalse("counting down", page.findViewById(DrawableRes.sendCodeButton).isEnabled());

        // Picks a code that cannot match: if the server sent 0000 the wrong code is 1111,
        // otherwise 0000.
        String wrong = code.equals("0000") ? "1111" : "0000";
        type(page, DrawableRes.codeInput, wrong);
        tap(page, DrawableRes.loginButton);
        // A wrong code shows a toast, sets no user and keeps the dialog open, so the same page is
        // reused for the right code.
        assertTrue(until(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertNull(LoginManager.getInstance().getUser());
        assertTrue(dialog.isDialogShowing());

        type(page, DrawableRes.codeInput, code);
        tap(page, DrawableRes.loginButton);
        // With the right code the dialog leaves its fragment manager and the user's display name
        // is the phone number.
        assertTrue(until(() -> !dialog.isAdded(), 10));
        assertNotNull(LoginManager.getInstance().getUser());
        assertEquals("13800138000", LoginManager.getInstance().getUser().getDisplayName());

        ((RadioButton) main.findViewById(ViewIds.rad_item_set)).performClick();
        // The profile tab, opened with rad_item_set, shows the same number in its name view.
        assertTrue(until(() -> main.findViewById(ViewIds.userNameText) != null, 5));
        assertEquals("13800138000", ((TextView) main.findViewById(ViewIds.userNameText)).getText().toString());

        // A second dialog opened after login is dismissed with its close button; isAdded turning
        // false shows the fragment was removed.
        LoginDialog closed = LoginDialog.showLogin(main);
        assertTrue(until(() -> find(closed.getChildFragmentManager(), ChinaLoginFragment.class) != null, 5));
        tap(closed.requireView(), DrawableRes.closeButton);
        assertTrue(until(() -> !closed.isAdded(), 5));
    }

    /** Opens the login screen from the profile tab's login area, then its e-mail page. */
    private LoginDialog openEmailPage() throws Exception {
        ((RadioButton) main.findViewById(ViewIds.rad_item_set)).performClick();
        // Idling the main looper lets the tab switch finish before the login area is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(main.getWindow().getDecorView(), ViewIds.loginArea);
        // Ui.opened returns the activity started from main; it goes in the field so the test can
        // later wait for it to finish and look up fragments in it.
        google = Ui.opened(main, GoogleLoginActivity.class);
        tap(google.getWindow().getDecorView(), ViewIds.emailLoginLink);
        assertTrue(until(() -> find(google.getSupportFragmentManager(), EmailLoginFragment.class) != null, 5));
        // The LoginDialog is looked up in that activity's fragment manager, not in main's.
        return find(google.getSupportFragmentManager(), LoginDialog.class);
    }

    /**
     * Types an invalid address to check the send button stays disabled, then the real one, and
     * logs in with the code the server recorded for it; it returns right after tapping login, so
     * the caller waits for the outcome.
     */
    private void sendCodeAndLogIn(LoginDialog dialog, String email) throws Exception {
        View page = find(dialog.getChildFragmentManager(), EmailLoginFragment.class).requireView();
        type(page, DrawableRes.emailInput, "not-an-address");
        assertFalse(page.findViewById(DrawableRes.sendCodeButton).isEnabled());
        type(page, DrawableRes.emailInput, email);
        tap(page, DrawableRes.sendCodeButton);
        assertTrue(until(() -> server.codeSentTo(email) != null, 10));
        type(page, DrawableRes.codeInput, server.codeSentTo(email));
        tap(page, DrawableRes.loginButton);
    }

    /**
     * Set by openEmailPage and replaced on every call; null until it first runs.
     */
    private GoogleLoginActivity google;

    @Test
    public void anEmailThatAnotherAccountHoldsSwitchesToItOnlyWhenConfirmed() throws Exception {
        String email = "ada@mail.example";
        LoginDialog dialog = openEmailPage();
        sendCodeAndLogIn(dialog, email);
        assertTrue(until(() -> google.isFinishing(), 10));
        // The first login creates the account that holds the address; its uid is kept to compare
        // the later logins with.
        int owner = LoginManager.getInstance().getUser().uid;
        assertEquals(email, ((TextView) main.findViewById(ViewIds.userNameText)).getText().toString());

        // Logging out clears the user and hides the logout button; the guest login after it gives
        // the uid that a declined switch must keep.
        tap(main.getWindow().getDecorView(), ViewIds.logoutButton);
        assertNull(LoginManager.getInstance().getUser());
        assertFalse(main.findViewById(ViewIds.logoutButton).isShown());
        Ui.logInAsGuest();
        int guestUid = LoginManager.getInstance().getUser().uid;

        // Each pass logs the guest in with the address already held, which raises ChoiceDialog;
        // answer W must leave the guest's uid and answer c must switch to the owner's. W runs
        // first so the guest is still logged in when c is tried.
        for (int answer : new int[] {DrawableRes.W, DrawableRes.c}) {
            dialog = openEmailPage();
            sendCodeAndLogIn(dialog, email);
            assertTrue(until(() -> find(google.getSupportFragmentManager(), ChoiceDialog.class) != null, 10));
            tap(find(google.getSupportFragmentManager(), ChoiceDialog.class).requireView(), answer);
            // Waits up to 3 for a switch; the wait is not asserted because after W the switch must
            // not happen, and the next line checks the uid in both cases.
            until(() -> LoginManager.getInstance().getUser() != null && LoginManager.getInstance().getUser().uid == owner, 3);
            assertEquals(answer == DrawableRes.c ? owner : guestUid, LoginManager.getInstance().getUser().uid);
        }
        // After the c pass the login activity finishes and the profile shows the address.
        assertTrue(until(() -> google.isFinishing(), 10));
        assertEquals(email, ((TextView) main.findViewById(ViewIds.userNameText)).getText().toString());
    }

    @Test
    public void aTurnedScreenKeepsTheLoginPageAndTheQuestionOfWhichAccountToKeep() throws Exception {
        // Creates an account for the number and then becomes a guest, so logging in with that
        // number later asks which account to keep.
        String phone = "13900139000";
        Ui.logInWithPhone(server, phone);
        int owner = LoginManager.getInstance().getUser().uid;
        LoginManager.getInstance().logout();
        Ui.logInAsGuest();

        LoginDialog.showLogin(main);
        assertTrue(until(() -> find(main.getSupportFragmentManager(), ChinaLoginFragment.class) != null, 5));
        tap(find(main.getSupportFragmentManager(), LoginDialog.class).requireView(), DrawableRes.registerButton);
        assertTrue(until(() -> find(main.getSupportFragmentManager(), PhoneLoginFragment.class) != null, 5));
        // recreate replaces the activity as a configuration change would; the dialog and its page
        // are then looked up again in the new activity.
        screen.recreate();
        LoginDialog turned = find(screen.get().getSupportFragmentManager(), LoginDialog.class);
        assertNotNull("the page shown stays", find(turned.getChildFragmentManager(), PhoneLoginFragment.class));
        // A back key sent to the dialog's window returns to the previous page instead of closing
        // the dialog.
        turned.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("back goes to the page before", until(() -> find(turned.getChildFragmentManager(), PhoneLoginFragment.class) == null, 5));
        tap(turned.requireView(), DrawableRes.registerButton);
        assertTrue(until(() -> find(turned.getChildFragmentManager(), PhoneLoginFragment.class) != null, 5));

        View page = find(turned.getChildFragmentManager(), PhoneLoginFragment.class).requireView();
        type(page, DrawableRes.phoneInput, phone);
        tap(page, DrawableRes.sendCodeButton);
        assertTrue(until(() -> server.codeSentTo(phone) != null, 10));
        type(page, DrawableRes.codeInput, server.codeSentTo(phone));
        tap(page, DrawableRes.loginButton);
        // Logging in as a guest with a number another account holds puts ChoiceDialog in the
        // activity.
        assertTrue(until(() -> find(screen.get().getSupportFragmentManager(), ChoiceDialog.class) != null, 10));
        // State is saved while the question is open, for the new-process check at the end.
        Bundle saved = new Bundle();
        screen.saveInstanceState(saved);
        // After a second recreate the question is found again, and answering c still switches to
        // the owner and removes the login dialog.
        screen.recreate();
        ChoiceDialog asked = find(screen.get().getSupportFragmentManager(), ChoiceDialog.class);
        tap(asked.requireView(), DrawableRes.c);
        assertTrue("the answer still switches the account", until(() -> LoginManager.getInstance().getUser() != null && LoginManager.getInstance().getUser().uid == owner, 10));
        assertTrue(until(() -> !turned.isAdded(), 5));
        // A fresh activity set up from the saved Bundle gets the question back with no login flow
        // behind it, and the test expects it to close itself.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        assertTrue("a question restored in a new process, with no one to answer, closes",
                until(() -> find(restored.getSupportFragmentManager(), ChoiceDialog.class) == null, 5));
    }
}
