/*
 * Tests z_2 attached to a plain activity through the platform fragment manager. commitNow is used
 * so the fragment is added before get is called. Within one host, get returns the same
 * ImmersionBar whatever object is passed. A listener set before init receives one BarProperties on
 * a landscape configuration change, carrying the activity's bar heights. After the activity is
 * destroyed, get hands out a different bar.
 */
package com.gyf.immersionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StatusBarHelperTest {
    @Test
    public void theHolderFragmentGivesOneBarPerHostReportsItsMeasuresOnRotationAndReleasesItWithTheView() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        z_2 holder = new z_2();
        activity.getFragmentManager().beginTransaction().add(holder, "immersion").commitNow();
        ImmersionBar bar = holder.get(activity);
        // The test expects the same bar even when get is given an unrelated object.
        assertSame(bar, holder.get(new Object()));

        List<BarProperties> changes = new ArrayList<>();
        // The listener is set before init; changes::add collects every reported BarProperties.
        bar.statusBarDarkFont(true).setOnBarListener(changes::add).init();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Only the orientation differs from the current configuration; idling the looper lets any
        // posted report run before the count is checked.
        activity.onConfigurationChanged(landscape);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes.size());
        assertFalse(changes.get(0).isPortrait());
        // The reported heights must equal what ImmersionBar computes for the activity directly.
        assertEquals(ImmersionBar.getStatusBarHeight(activity), changes.get(0).getStatusBarHeight());
        assertEquals(ImmersionBar.getActionBarHeight(activity), changes.get(0).getActionBarHeight());

        // After destroy, get on the same activity must return a new bar instead of the released
        // one.
        controller.pause().stop().destroy();
        assertNotSame(bar, holder.get(activity));
    }
}
