/*
 * Drives a WorkConstraintsTracker through battery broadcasts under Robolectric. Work that needs
 * charging is reported not met while unplugged and met once plugged in, and work without
 * constraints is eligible at once. After resetTrackers, further changes reach neither the callback
 * nor eligibility.
 */
package app.constraints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.work.Constraints;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkConstraintsTrackerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void workThatNeedsChargingIsReportedMetOnceThePhoneIsPluggedIn() {
        charging(false);
        List<List<String>> met = new ArrayList<>();
        List<List<String>> notMet = new ArrayList<>();
        // Runnable::run makes the executor run each task on the calling thread, so results are
        // visible as soon as the looper is idle.
        WorkConstraintsTracker tracker = new WorkConstraintsTracker(context, new WorkManagerTaskExecutor(Runnable::run),
                new ConstraintsCallback() {
                    @Override public void onConstraintsMet(List<String> ids) { met.add(ids); }
                    @Override public void onConstraintsNotMet(List<String> ids) { notMet.add(ids); }
                });
        WorkSpec export = new WorkSpec("export", "ExportWorker");
        export.constraints = new Constraints.Builder().setRequiresCharging(true).build();
        WorkSpec sync = new WorkSpec("sync", "SyncWorker");

        tracker.replaceTrackedWork(Arrays.asList(export, sync));
        // Only export is listed; sync has no constraints and is never reported.
        assertEquals(List.of(List.of("export")), notMet);
        assertFalse(tracker.isWorkEligible("export"));
        assertTrue(tracker.isWorkEligible("sync"));

        charging(true);
        assertEquals(List.of(List.of("export")), met);
        assertTrue(tracker.isWorkEligible("export"));

        // Stops the tracking, so the unplug that follows has no effect.
        tracker.resetTrackers();
        charging(false);
        // Still one not-met report, and export is still eligible: after resetTrackers the tracker
        // neither reports nor updates eligibility.
        assertEquals(1, notMet.size());
        assertTrue(tracker.isWorkEligible("export"));
    }

    private void charging(boolean plugged) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS,
                plugged ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Both a sticky battery-status intent and a charging-change broadcast are sent, so the new
        // state is there for a receiver of either kind.
        context.sendStickyBroadcast(battery);
        context.sendBroadcast(new Intent(plugged ? BatteryManager.ACTION_CHARGING : BatteryManager.ACTION_DISCHARGING));
        // Delivers the queued broadcasts on the main looper before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
