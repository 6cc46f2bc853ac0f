/*
 * Checks the home tab's banner ViewPager: it advances from its start page by itself, a tap on the
 * switch-tab banner acts only once the nation is cn, and rebuilding the home view leaves the
 * number of running timer threads unchanged. banner finds a page by the drawable resource its
 * image was created from and is also used by NewDocumentTest. timers counts live threads whose
 * names start with "Timer-", the default naming of java.util.Timer threads.
 */
package app.documents;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.until;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import androidx.viewpager.widget.ViewPager;
import app.editor.MiscResourceIds;
import app.editor.ViewIds;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.Ui;

/** The home tab's banner carousel. */
@RunWith(RobolectricTestRunner.class)
public class HomeBannerTest {
    /** The banner page showing the image. */
    static View banner(ViewPager pager, int image) {
        // Only the pager's attached children are searched, so the wanted image must be on a page
        // the pager has built; otherwise an AssertionError ends the test.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView view = ((ViewGroup) pager.getChildAt(i)).findViewById(ViewIds.pagerImage);
            // Robolectric records the resource id a drawable was made from, which identifies a
            // banner without reading its pixels.
            if (shadowOf(view.getDrawable()).getCreatedFromResId() == image) {
                return view;
            }
        }
        throw new AssertionError("no banner page shows the image");
    }

    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void theBannersAdvanceAndTheirTapsActOnlyInTheOtherBuild() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewPager pager = main.findViewById(ViewIds.bannerPager);
            // Any item past the start index shows the pager turned without a swipe.
            assertTrue("the first page (9998) turns by itself", until(() -> pager.getCurrentItem() > 9998, 5));

            RadioButton files = main.findViewById(ViewIds.rad_item_ast);
            // A tap that acted would check the files tab's radio button; the global build leaves
            // it unchecked.
            banner(pager, MiscResourceIds.bannerSwitchTab).performClick();
            assertFalse("the global build ignores banner taps", files.isChecked());
            // The nation is changed on the running activity, and the same banner tap now switches
            // tabs.
            Ui.nation("cn");
            banner(pager, MiscResourceIds.bannerSwitchTab).performClick();
            assertTrue(files.isChecked());

            // The home view made again turns its banner with one timer, the old one cancelled.
            long timers = timers();
            HomeFragment home = Ui.find(main.getSupportFragmentManager(), HomeFragment.class);
            // The count is taken before detaching; detach and attach rebuild the view, so an
            // uncancelled old timer would raise the count by one.
            main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
            main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
            // Waits rather than asserting at once, since a cancelled timer's thread ends a little
            // after cancel.
            assertTrue(until(() -> timers() == timers, 5));
        } finally {
            server.stop();
        }
    }
}
