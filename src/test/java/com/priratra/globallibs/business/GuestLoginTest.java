/*
 * Logs in by UUID against a local server and checks the resulting guest: it has a positive uid
 * matching AppInfo, and AccountManager counts it as paid yet it is not VIP. It then checks
 * waitForLogin. Callbacks registered while logged out fire once on the next login and are dropped
 * afterwards, so a later logout and login does not call them again.
 */
package com.priratra.globallibs.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.callback.Callback;
import app.core.AppInfo;
import appserver.AppServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import model.UserInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    @Test
    public void aGuestLoginLoadsAGuestWithoutVipAndKeepsItsLogin() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            List<Boolean> answers = new ArrayList<>();
            // Success appends the flag and failure appends null, so the assertion below can tell
            // them apart; an empty list means no answer yet.
            LoginManager.getInstance().loginByUuid(new Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean loggedIn) {
                    answers.add(loggedIn);
                }

                @Override
                public void onFailure(Object error) {
                    answers.add(null);
                }
            });
            // Up to 100 rounds, each advancing the main looper by 100 ms and sleeping 20 ms so
            // background work can post its callback.
            for (int i = 0; i < 100 && answers.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }

            // Exactly one answer, true; a failure or a second call would change the list.
            assertEquals(List.of(true), answers);
            UserInfo user = LoginManager.getInstance().getUser();
            assertTrue(user.uid > 0);
            assertEquals(user.uid, AppInfo.getUserId());
            // AccountManager counts the guest as paid while LoginManager reports no VIP.
            assertTrue(AccountManager.getInstance().isPaid());
            assertFalse(AccountManager.getInstance().isUnpaid());
            assertFalse(LoginManager.getInstance().isVip());

            LoginManager.getInstance().logout();
            // Each waiter increments its own slot, so a second call to either would show as 2.
            int[] told = {0, 0};
            LoginManager.getInstance().waitForLogin(result -> told[0]++);
            LoginManager.getInstance().waitForLogin(result -> told[1]++);
            Ui.logInAsGuest();
            Ui.settle(200);
            assertArrayEquals("each caller waiting for a login is told once", new int[] {1, 1}, told);
            // The waiters were used up by the first login; logging in again must leave both counts
            // at 1.
            LoginManager.getInstance().logout();
            Ui.logInAsGuest();
            Ui.settle(200);
            assertArrayEquals("and not again at the next login", new int[] {1, 1}, told);
        } finally {
            server.stop();
        }
    }
}
