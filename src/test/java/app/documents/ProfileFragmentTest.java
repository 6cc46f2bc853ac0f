/*
 * Follows the profile tab through three states: guest, phone login and logout. The app server is
 * started before each test and stopped after it through the JUnit @Before and @After hooks. The
 * logged-out state is checked twice, once after guest login and once after the logout tap, so
 * those checks are gathered in one helper.
 */
package app.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.tap;
import static support.Ui.until;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import app.editor.DrawableIds;
import app.editor.ViewIds;
import app.strings.StringIds;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    /**
     * The server is set in start() and stopped in stop(), which JUnit runs before and after each
     * test.
     */
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppServer.start(Integer.getInteger("app.server.port"));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * A guest counts as logged out, so these checks must hold both after guest login and after
     * logout. The avatar is compared by the resource id its drawable was created from, not by
     * pixels.
     */
    private static void assertLoggedOut(View root) {
        assertEquals(root.getContext().getString(StringIds.loginPrompt), ((TextView) root.findViewById(ViewIds.userNameText)).getText().toString());
        assertTrue(root.findViewById(ViewIds.loginArea).isClickable());
        assertFalse(root.findViewById(ViewIds.logoutButton).isShown());
        assertFalse(root.findViewById(ViewIds.deleteAccountButton).isShown());
        assertEquals(DrawableIds.defaultAvatar, shadowOf(((ImageView) root.findViewById(ViewIds.avatarImage)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theProfileFollowsTheAccountAndLogsOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
        ((RadioButton) main.findViewById(ViewIds.rad_item_set)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();

        Ui.logInAsGuest();
        assertLoggedOut(root);
        // The VIP title button is asserted only in this state; later steps do not check it.
        assertTrue("a non-VIP of the global build sees the VIP title button", root.findViewById(ViewIds.vipTitleButton).isShown());

        Ui.logInWithPhone(server, "13700137000");
        // Login updates the profile through posted work, so the looper is idled before the name
        // and buttons are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13700137000", ((TextView) root.findViewById(ViewIds.userNameText)).getText().toString());
        assertFalse(root.findViewById(ViewIds.loginArea).isClickable());
        assertTrue(root.findViewById(ViewIds.logoutButton).isShown());
        assertTrue(root.findViewById(ViewIds.deleteAccountButton).isShown());

        // The logout check runs without waiting, so the tap must clear the login state and reset
        // the views synchronously.
        tap(root, ViewIds.logoutButton);
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertLoggedOut(root);
    }
}
