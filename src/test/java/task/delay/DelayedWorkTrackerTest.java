/*
 * Checks delayed work on Robolectric's paused main looper: a run fires once its delay has passed,
 * scheduling an id again replaces its pending run, and cancelling drops a pending run.
 */
package task.delay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.impl.DefaultRunnableScheduler;
import androidx.work.impl.model.WorkSpec;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelayedWorkTrackerTest {
    @Test
    public void workRunsAtItsTriggerTimeAndANewScheduleOrACancelDropsTheEarlierRun() {
        List<String> ran = new ArrayList<>();
        DelayedWorkTracker tracker = new DelayedWorkTracker(spec -> ran.add(spec.id + " after " + spec.initialDelay),
                new DefaultRunnableScheduler());
        tracker.schedule(spec("export", 60_000));
        // Scheduling export again replaces its 60-second run, so at 15 seconds only the 10-second
        // run has fired, and sync, due at 30 seconds, still waits.
        tracker.schedule(spec("export", 10_000));
        tracker.schedule(spec("sync", 30_000));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(List.of("export after 10000"), ran);

        tracker.cancel("sync");
        // Cancelling an id that was never scheduled must not throw; the two further minutes pass
        // both the old 60-second export time and the sync time, and nothing more runs.
        tracker.cancel("backup");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(List.of("export after 10000"), ran);
    }

    private static WorkSpec spec(String id, long delay) {
        WorkSpec spec = new WorkSpec(id, "Worker");
        spec.periodStartTime = System.currentTimeMillis();
        spec.initialDelay = delay;
        return spec;
    }
}
