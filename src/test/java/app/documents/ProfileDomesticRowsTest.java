/*
 * Checks the profile tab of the China build. The launcher is initialised again after the nation
 * switch so the remote config loads, and then a phone login happens before the settings tab opens.
 * The test covers four things: the VIP title picture named by the remote config, the ICP row's
 * text and its link, that no automatic rating prompt appears, and that a one-star manual rating
 * leads to the feedback form with its China-only contact field. The server is started first and
 * stopped in the finally block.
 */
package app.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.find;
import static support.Ui.tap;
import static support.Ui.type;
import static support.Ui.until;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import app.core.DrawableRes;
import app.core.RemoteConfig;
import app.dialogs.RateStarsDialogFragment;
import app.editor.ViewIds;
import app.jalvinex.AppLauncher;
import app.strings.StringRes;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.globallibs.ui.activities.FeedbackActivity;
import events.ReportService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.Ui;

/** The profile tab of the build for China (APP_NATION other than "global"). */
@RunWith(RobolectricTestRunner.class)
public class ProfileDomesticRowsTest {
    @Test
    public void remoteConfigIcpRecordAndTheChineseFeedbackForm() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            Ui.nation("cn");
            // The start of this build loads the remote config (MyApplication ran before the test set the build).
            AppLauncher.getInstance().initialize();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            // The picture checked below is named by the vip_title value, so the test waits for
            // that key before opening the tab.
            assertTrue(until(() -> RemoteConfig.getConfigValue("vip_title") != null, 10));
            Ui.logInWithPhone(server, "13400134000");
            ((RadioButton) main.findViewById(ViewIds.rad_item_set)).performClick();
            // Idling the main looper runs the tab switch's posted work, so the profile views exist
            // when they are looked up.
            shadowOf(Looper.getMainLooper()).idle();
            View root = main.getWindow().getDecorView();
            ImageView vipTitle = root.findViewById(ViewIds.vipTitleImage);
            // The drawable is set asynchronously, so it is polled for up to 10 seconds instead of
            // being read once.
            assertTrue("the VIP title picture named by the remote config", until(() -> vipTitle.getDrawable() != null, 10));

            TextView icp = root.findViewById(ViewIds.icpText);
            assertTrue(icp.getText().toString().startsWith("ICP备案号："));
            icp.performClick();
            // The click starts an activity whose data string is the registry site. It is read from
            // the shadow's queue of started activities.
            assertEquals("https://beian.miit.gov.cn", shadowOf(main).getNextStartedActivity().getDataString());

            // These three steps drive usage to the point where a rating prompt could appear, post
            // event 30003, and then allow 500 ms for any dialog. The dialog must still be absent
            // after that.
            Ui.useUntilAskedToRate();
            ReportService.getInstance().post(30003, false);
            Ui.settle(500);
            assertNull("no rating prompt in this build", find(main.getSupportFragmentManager(), RateStarsDialogFragment.class));

            // The manual rate button still opens the stars dialog, even though the automatic
            // prompt is suppressed in this build.
            tap(root, DrawableRes.rateButton);
            View stars = find(main.getSupportFragmentManager(), RateStarsDialogFragment.class).requireView();
            // With one star selected, submitting leads to FeedbackActivity, which the next step
            // waits for.
            tap(stars, DrawableRes.star1);
            tap(stars, DrawableRes.rateSubmit);
            FeedbackActivity form = Ui.opened(main, FeedbackActivity.class);
            View page = form.getWindow().getDecorView();
            assertTrue(page.findViewById(DrawableRes.chinaContactLabel).isShown());
            EditText contact = page.findViewById(DrawableRes.contactInput);
            assertEquals(form.getString(StringRes.CONTACT_HINT_CN), contact.getHint().toString());
            // Thirteen digits are typed but only the first eleven stay: "1340013400012" becomes
            // "13400134000", so the field limits its length to eleven characters.
            type(page, DrawableRes.contactInput, "1340013400012");
            assertEquals("a phone number's 11 digits", "13400134000", contact.getText().toString());
        } finally {
            server.stop();
        }
    }
}
