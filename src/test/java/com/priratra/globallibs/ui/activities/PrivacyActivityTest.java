/*
 * Follows the first-launch privacy consent of the non-global build. The launcher opens the consent
 * screen, whose logo, app name, numbered section titles and first section line are checked against
 * PrivacyActivity's static data, and whose first link shows the privacy URL in a dialog. Agreeing
 * returns RESULT_OK, which the launcher turns into opening the main screen, and a second launcher
 * then goes straight to the main screen. Declining on a fresh consent screen calls System.exit, so
 * NoExit turns that call into an exception the test can expect.
 */
package com.priratra.globallibs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.tap;
import static support.Ui.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.AppHelper;
import app.core.AppInfo;
import app.core.DrawableRes;
import app.core.ViewIds;
import appserver.AppServer;
import com.galdevik.exceler.LauncherActivity;
import com.galdevik.exceler.MainActivity;
import java.security.Permission;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import support.Ui;

/** The privacy consent that the launcher asks for first, in the build that can revoke it (not "global"). */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    /** Refuses System.exit, so that a test can stop where the app would end its process. */
    private static final class NoExit extends SecurityManager {
        /**
         * Throwing here makes System.exit fail with a SecurityException before the JVM stops, and
         * the status goes into the message.
         */
        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }

        /**
         * An empty body allows every other check. The base class would otherwise apply default
         * permission checks to everything the test does, including removing this manager again.
         */
        @Override
        public void checkPermission(Permission perm) {
        }
    }

    @Test
    public void agreeingLetsTheAppStartAndDecliningExits() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            Ui.nation("cn");
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            PrivacyActivity privacy = Ui.opened(launcher, PrivacyActivity.class);
            // The intent is kept so it can be returned to the launcher as the result and used to
            // build a second consent screen.
            Intent consent = privacy.getIntent();
            View root = privacy.getWindow().getDecorView();
            assertEquals(PrivacyActivity.logoResId, shadowOf(((ImageView) root.findViewById(DrawableRes.logoImage)).getDrawable()).getCreatedFromResId());
            assertEquals(AppHelper.getAppName(), ((TextView) root.findViewById(DrawableRes.appNameText)).getText().toString());
            List<String> titles = Ui.rows(privacy.findViewById(DrawableRes.sectionRecycler), DrawableRes.sectionTitle);
            // Titles are numbered from 1, so the first reads "1." plus the first section's title,
            // and there is one row per section.
            assertEquals("1." + PrivacyActivity.sections[0].getTitle(), titles.get(0));
            assertEquals(PrivacyActivity.sections.length, titles.size());
            // Each section row holds a nested list. The first line of the first row must equal the
            // first item of the first section.
            RecyclerView lines = ((RecyclerView) privacy.findViewById(DrawableRes.sectionRecycler)).getChildAt(0).findViewById(DrawableRes.sectionList);
            assertEquals(PrivacyActivity.sections[0].getItems()[0], Ui.rows(lines, DrawableRes.stringItemText).get(0));

            tap(root, DrawableRes.firstLinkButton);
            // The link opens a dialog whose WebView has loaded the privacy URL. Its close button
            // dismisses it before the agree button is tapped.
            Dialog page = ShadowDialog.getLatestDialog();
            assertEquals(AppInfo.getPrivacyUrl(), shadowOf((WebView) page.findViewById(ViewIds.webView)).getLastLoadedUrl());
            page.findViewById(ViewIds.closeDialog).performClick();

            tap(root, DrawableRes.agreeButton);
            assertTrue(privacy.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
            // The result has to be fed to the launcher by hand. The launcher then opens the main
            // screen.
            shadowOf(launcher).receiveResult(consent, Activity.RESULT_OK, null);
            Ui.opened(launcher, MainActivity.class);

            // A new launcher after consent goes straight to the main screen, which shows the
            // consent was stored.
            LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            Ui.opened(again, MainActivity.class);

            // A second consent screen is built directly from the saved intent, so declining is
            // tested apart from the launcher.
            PrivacyActivity declined = Robolectric.buildActivity(PrivacyActivity.class, consent).setup().get();
            // The manager is in place only around the tap and removed in finally, because an
            // installed manager would keep refusing exits for the rest of the JVM.
            System.setSecurityManager(new NoExit());
            try {
                assertThrows(SecurityException.class, () -> tap(declined.getWindow().getDecorView(), DrawableRes.closeButton));
            } finally {
                System.setSecurityManager(null);
            }
            // The screen is already finishing when the exit is refused, so finishing comes before
            // the exit call.
            assertTrue(declined.isFinishing());
        } finally {
            server.stop();
        }
    }
}
