/*
 * Tests consent with the status forced to REQUIRED while the banner and app-open units both fill.
 * The launcher and the main screen each show the consent form, which is dismissed with Back, and
 * the launcher still moves on to MainActivity. Without consent, no app-open ad, home banner or
 * editor native ad may appear, even though they fill. Opening privacy options from the settings
 * tab and setting the status to OBTAINED lets a freshly built main screen get its banner.
 */
package com.priratra.enlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.until;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import app.documents.AdBannerTest;
import app.editor.ViewIds;
import app.jalvinex.DocumentSession;
import appserver.AppServer;
import com.galdevik.exceler.LauncherActivity;
import com.galdevik.exceler.MainActivity;
import com.velritec.doceditor.DocEditorActivity;
import com.velritec.doceditor.DocEditorActivityTest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation.ConsentStatus;
import com.google.android.ump.UserMessagingPlatform;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import support.Ui;

/** Ad consent: asked for where it is required, no ads (banner, app-open or native) until it is given, privacy options from the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * The home banner unit, filled so that a missing banner can only come from consent.
     */
    private static final String HOME_BANNER = "YOUR_HOME_BANNER_AD_UNIT_ID";

    /** Waits for the consent SDK's form of the title and closes it as the user does, with Back. */
    private static void closeForm(String title) throws InterruptedException {
        // A single-element array lets the polling lambda hand back the dialog it matched.
        Dialog[] form = {null};
        // The form is matched by its title text, because the latest dialog may be some other
        // dialog.
        assertTrue(title, until(() -> (form[0] = ShadowDialog.getLatestDialog()) != null && form[0].isShowing()
                && Ui.withText(form[0].getWindow().getDecorView(), title) != null, 5));
        form[0].onBackPressed();
    }

    @Test
    public void requiredConsentIsAskedForAndNoAdIsRequestedUntilItIsGiven() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MobileAds.fillForTest(HOME_BANNER);
            MobileAds.fillForTest(AppOpenAdTest.UNIT);
            // Set before the launcher is built, so the first consent check sees REQUIRED.
            UserMessagingPlatform.setConsentStatusForTest(ConsentStatus.REQUIRED);
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            closeForm("Consent form");
            Intent[] next = {null};
            assertTrue("the launcher goes on", until(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null, 15));
            assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

            // Built from the launcher's intent so main runs as if the launcher started it; it asks
            // for consent again.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
            closeForm("Consent form");
            Ui.settle(4000);
            assertNull("no app-open ad", AppOpenAdTest.shownAd());
            assertFalse("no banner", AdBannerTest.holdsBanner(main.findViewById(ViewIds.homeAdContainer)));
            // The native unit is filled only now, just before the editor opens a remote page from
            // DocEditorActivityTest, so a missing native ad can only come from consent.
            MobileAds.fillForTest("YOUR_NATIVE_AD_UNIT_ID");
            String local = DocumentSession.getInstance().getLocalFilesDirPath() + "minutes.docx";
            DocumentSession.getInstance().openRemoteFile(main, DocEditorActivityTest.pageUrl(server), local, 100);
            View editor = Ui.opened(main, DocEditorActivity.class).getWindow().getDecorView();
            Ui.settle(2000);
            assertFalse("no native ad in the editor", editor.findViewById(ViewIds.nativeAdTemplate).isShown());

            View root = main.getWindow().getDecorView();
            // The privacy button lives on the settings tab, so the tab is selected first.
            Ui.tap(root, ViewIds.rad_item_set);
            Ui.tap(root, ViewIds.adPrivacyButton);
            // The status changes before the privacy form closes, as the user's answer in that form
            // would.
            UserMessagingPlatform.setConsentStatusForTest(ConsentStatus.OBTAINED); // the user's choice
            closeForm("Privacy options");

            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            // A new main screen must read the obtained consent and show the banner within the
            // wait.
            assertTrue(until(() -> AdBannerTest.holdsBanner(again.findViewById(ViewIds.homeAdContainer)), 5));
        } finally {
            server.stop();
        }
    }
}
