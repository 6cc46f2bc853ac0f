/*
 * Checks that a launcher started while the app server is down starts nothing for 3 seconds, and
 * then reaches MainActivity once the server is started, without building the launcher again.
 */
package com.galdevik.exceler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import appserver.AppServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// A class of its own: each test class runs in a fresh JVM (surefire reuseForks=false), so the app
// starts cold here, with its server not yet up.
@RunWith(RobolectricTestRunner.class)
public class ServerLateStartTest {
    @Test
    public void aStartWhileTheServerIsDownReachesTheMainScreenOnceItAnswers() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // With no server answering, nothing is started within 3 seconds.
        assertNull(StartTest.waitForStart(launcher, 3));

        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            // The same launcher goes on to start MainActivity once the server answers, within 15
            // seconds.
            Intent next = StartTest.waitForStart(launcher, 15);
            assertNotNull(next);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
