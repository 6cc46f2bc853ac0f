/*
 * Defers execution of a WorkSpec. schedule builds a runnable that logs the spec id and hands the
 * spec to the WorkExecutor, then queues it on the RunnableScheduler with a delay taken from the
 * spec's next run time. The pending map links schedule and cancel: it holds at most one runnable
 * per spec id, so either call can cancel the earlier runnable first.
 */
package task.delay;

import androidx.annotation.NonNull;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.model.WorkSpec;

import java.util.HashMap;
import java.util.Map;

public class DelayedWorkTracker {
    // 日志标签
    static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");

    final WorkExecutor work;

    private final RunnableScheduler scheduler;

    private final Map<String, Runnable> pending;

    public DelayedWorkTracker(@NonNull WorkExecutor work, @NonNull RunnableScheduler runnableScheduler) {
        this.work = work;
        this.scheduler = runnableScheduler;
        this.pending = new HashMap<>();
    }

    public void schedule(@NonNull final WorkSpec spec) {
        // Remove existing command.
        Runnable existingRunnable = pending.remove(spec.id);
        // The old runnable is cancelled with the scheduler as well as removed from the map, so a
        // rescheduled spec does not run twice.
        if (existingRunnable != null) this.scheduler.cancel(existingRunnable);

        Runnable scheduledRunnable =
                new Runnable() {
                    @Override
                    public void run() {
                        Logger.get()
                                .info(TAG, String.format("Scheduling work %s", spec.id));
                        DelayedWorkTracker.this.work.execute(spec);
                    }
                };

        pending.put(spec.id, scheduledRunnable);

        // Example: a next run time 5000 ms after now gives a delay of 5000, and a time already
        // passed gives a negative delay.
        long now = System.currentTimeMillis();
        // RunnableScheduler#scheduleWithDelay takes a delay, so derive it from the trigger time
        long delay = spec.calculateNextRunTime() - now;

        // Schedule the runnable.
        this.scheduler.scheduleWithDelay(delay, scheduledRunnable);
    }

    public void cancel(@NonNull String workSpecId) {
        Runnable existingRunnable = pending.remove(workSpecId);
        if (existingRunnable != null) this.scheduler.cancel(existingRunnable);
    }
}
