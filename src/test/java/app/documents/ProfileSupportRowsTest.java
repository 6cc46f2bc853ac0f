/*
 * Checks the support and legal rows of the profile tab in the global build; no nation is set, so
 * the ICP row must stay hidden. The customer service row must open the feedback form. The privacy
 * and agreement rows each open a dialog page that the helper checks and closes. The tab's view ids
 * come from app.editor.ViewIds, while the dialog's ids come from the imported app.core.ViewIds, so
 * the tab ids are written fully qualified.
 */
package app.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.tap;
import static support.Ui.until;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;
import app.core.AppInfo;
import app.core.ViewIds;
import app.res.StringIds;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.globallibs.ui.activities.FeedbackActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import support.Ui;

/** The profile tab's support and legal rows of the global build. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSupportRowsTest {
    /** Taps the row and checks the page that opens over the tab: its title and address; then closes it. */
    private static void page(MainActivity main, int row, int title, String url) {
        tap(main.getWindow().getDecorView(), row);
        // The page opens as a dialog over the tab rather than as an activity, so it is fetched
        // from ShadowDialog's latest dialog.
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        assertEquals(main.getString(title), ((TextView) page.findViewById(ViewIds.webTitle)).getText().toString());
        // The shadow records the last URL given to the WebView; it must equal the URL that AppInfo
        // supplies for that row.
        assertEquals(url, shadowOf((WebView) page.findViewById(ViewIds.webView)).getLastLoadedUrl());
        // Closing the page before the next call matters: it proves the close button works, and the
        // next row's dialog then becomes the latest one.
        page.findViewById(ViewIds.closeDialog).performClick();
        assertFalse(page.isShowing());
    }

    @Test
    public void supportOpensTheFeedbackFormAndTheLegalRowsTheirPages() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            ((RadioButton) main.findViewById(app.editor.ViewIds.rad_item_set)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View root = main.getWindow().getDecorView();
            // isShown is false when the row or any parent is not visible, so this checks that the
            // row is hidden as laid out in the tab.
            assertFalse("no ICP record outside China", root.findViewById(app.editor.ViewIds.icpText).isShown());

            tap(root, app.editor.ViewIds.customerServiceItem);
            // The test only waits for the feedback form to open and asserts nothing about it.
            Ui.opened(main, FeedbackActivity.class);
            page(main, app.editor.ViewIds.privacyItem, StringIds.PRIVACY_TITLE, AppInfo.getPrivacyUrl());
            page(main, app.editor.ViewIds.agreementItem, StringIds.AGREEMENT_TITLE, AppInfo.getAgreementUrl());
        } finally {
            server.stop();
        }
    }
}
