/*
 * Tests the event service returned by getInstance. Listeners are keyed by an int id, post delivers
 * its payload only to that id's listeners, and removing a listener or a whole id stops delivery. A
 * post made on another thread is delivered later on the main looper, so a listener added after the
 * post, but before the looper runs, still hears it.
 */
package events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportServiceTest {
    private final ReportService bus = ReportService.getInstance();

    @Test
    public void anEventReachesTheListenersOfItsIdUntilTheyAreRemoved() {
        List<Object> first = new ArrayList<>();
        List<Object> other = new ArrayList<>();
        EventListener listener = e -> first.add(e.getPayload());
        bus.addListener(30003, listener);
        bus.addListener(30004, e -> other.add(e.getPayload()));

        bus.post(30003, true);
        assertEquals(List.of(true), first);
        assertTrue(other.isEmpty());

        // Removal uses the same listener instance that was added; the removed id 30003 and the
        // cleared id 30004 then get nothing, so both lists stay as they were.
        bus.removeListener(30003, listener);
        bus.post(30003, false);
        bus.removeListeners(30004);
        bus.post(30004);
        assertEquals(List.of(true), first);
        assertTrue(other.isEmpty());
    }

    @Test
    public void anEventPostedOffTheMainThreadIsHeardOnItByAListenerAddedMeanwhile() throws Exception {
        List<Thread> heardOn = new ArrayList<>();
        Thread poster = new Thread(() -> bus.post(100));
        poster.start();
        poster.join();
        // Added after join, so the event has been posted but not yet delivered; delivery waits
        // until the main looper is idled.
        bus.addListener(100, e -> heardOn.add(Thread.currentThread()));

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heardOn.size());
        assertSame(Looper.getMainLooper().getThread(), heardOn.get(0));
    }
}
