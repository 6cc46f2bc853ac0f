/*
 * Checks where the editor places its ads for a user who is not a VIP. While the document loads,
 * the overlay shows the native ad and the banner container holds no banner. Once the page reports
 * init and the action button is tapped, the overlay is gone and a banner fills the container. Both
 * ad units are filled before the main screen is built, so the first loads find an ad.
 */
package com.velritec.doceditor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.Ui.tap;
import static support.Ui.until;

import android.view.View;
import app.documents.AdBannerTest;
import app.editor.ViewIds;
import app.jalvinex.DocumentSession;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.google.android.gms.ads.MobileAds;
import com.priratra.globallibs.business.LoginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.Ui;

/** The editor's ads: a native ad in the loading overlay, a banner under the document after it. */
@RunWith(RobolectricTestRunner.class)
public class EditorAdsTest {
    @Test
    public void theOverlayShowsANativeAdAndTheDocumentABanner() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MobileAds.fillForTest("YOUR_NATIVE_AD_UNIT_ID");
            MobileAds.fillForTest("YOUR_BANNER_AD_UNIT_ID");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            // No file is written here; only the path is used, with a size of 100.
            String local = DocumentSession.getInstance().getLocalFilesDirPath() + "minutes.docx";
            DocumentSession.getInstance().openRemoteFile(main, DocEditorActivityTest.pageUrl(server), local, 100);
            DocEditorActivity editor = Ui.opened(main, DocEditorActivity.class);
            View root = editor.getWindow().getDecorView();
            assertTrue("the native ad in the overlay", until(() -> root.findViewById(ViewIds.nativeAdTemplate).isShown(), 5));
            assertFalse(AdBannerTest.holdsBanner(root.findViewById(ViewIds.bannerContainer)));

            // Three and a half seconds pass on the looper before init is posted, and tap then
            // asserts that the action button is shown, enabled and clickable.
            Ui.settle(3500);
            DocEditorActivityTest.page(editor, "postMessage", "{\"action\":\"init\"}");
            tap(root, ViewIds.actionButton);
            assertFalse(root.findViewById(ViewIds.loadingContainer).isShown());
            assertTrue("the banner under the document", until(() -> AdBannerTest.holdsBanner(root.findViewById(ViewIds.bannerContainer)), 5));
        } finally {
            server.stop();
        }
    }
}
