/*
 * With the nation set to cn, checks that the files tab's single row opens a help page in a WebView
 * dialog, and that the home tab's picker sheet shows an image button that adds an ImageDialog. The
 * server is started inside the test and stopped in finally, so a failed assertion does not leave
 * it running.
 */
package app.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.settle;
import static support.Ui.until;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import app.core.DrawableRes;
import app.dialogs.ImageDialog;
import app.editor.ViewIds;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import support.Ui;

/** The domestic build's extras: the files tab's "add" row with its help page, the picker's image guide. */
@RunWith(RobolectricTestRunner.class)
public class FilesDomesticBuildTest {
    @Test
    public void theAddRowOpensTheHelpPageAndTheSheetOffersTheImageGuide() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            // Set before the activity is built, so everything from startup on runs as the cn
            // build.
            Ui.nation("cn");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            ((RadioButton) main.findViewById(ViewIds.rad_item_ast)).performClick();
            LinearLayout list = main.findViewById(ViewIds.fileListContainer);
            // With no documents in the folder the only row is the add row, so the count is exactly
            // 1.
            assertTrue(until(() -> list.getChildCount() == 1, 5));
            assertEquals("Exceler files", ((TextView) list.getChildAt(0).findViewById(ViewIds.itemTitle)).getText().toString());
            list.getChildAt(0).performClick();
            // app.core.ViewIds is written in full because app.editor.ViewIds is the one imported.
            WebView help = ShadowDialog.getLatestDialog().findViewById(app.core.ViewIds.webView);
            assertTrue(shadowOf(help).getLastLoadedUrl().contains("/editor_help/"));

            ((RadioButton) main.findViewById(ViewIds.rad_item_aql)).performClick();
            main.findViewById(ViewIds.btnPickFile).performClick();
            // Lets the picker sheet show before its buttons are looked up.
            settle(300);
            View image = ShadowDialog.getLatestDialog().findViewById(DrawableRes.btn_image);
            // isShown proves the image button is visible in this build, not merely present in the
            // layout.
            assertTrue(image.isShown());
            image.performClick();
            settle(300);
            // Ui.find searches the activity's fragment manager; non-null means the image guide
            // opened.
            assertNotNull(Ui.find(main.getSupportFragmentManager(), ImageDialog.class));
        } finally {
            server.stop();
        }
    }
}
