package task.delay;

import androidx.annotation.NonNull;

import task.runtime.Logger;
import task.runtime.Scheduler;

import task.model.WorkSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps at most one pending runnable per work spec id, so each id has at most one scheduled run
 * through this tracker.
 */
public class DelayedWorkTracker {
    // 日志标签
    static final String TAG = Logger.makeTag("DelayedWorkTracker");

    final WorkExecutor work;

    private final Scheduler alarm;

    private final Map<String, Runnable> pending;

    public DelayedWorkTracker(@NonNull WorkExecutor work, @NonNull Scheduler runnableScheduler) {
        this.work = work;
        this.alarm = runnableScheduler;
        this.pending = new HashMap<>();
    }

    /**
     * Scheduling an id that is already pending cancels the earlier runnable first, so only the
     * latest trigger time runs.
     */
    public void schedule(@NonNull final WorkSpec spec) {
        // Remove existing command.
        Runnable existingRunnable = pending.remove(spec.id);
        if (existingRunnable != null) this.alarm.cancel(existingRunnable);

        Runnable scheduledRunnable =
                new Runnable() {
                    @Override
                    public void run() {
                        Logger.get()
                                .info(TAG, String.format("Scheduling work %s", spec.id));
                        DelayedWorkTracker.this.work.execute(spec);
                    }
                };

        // The entry is removed only by a later schedule or cancel for the same id, not when the
        // runnable runs.
        pending.put(spec.id, scheduledRunnable);

        long now = System.currentTimeMillis();
        // Scheduler#schedule takes a delay, so derive it from the trigger time
        long delay = spec.triggerAtMillis() - now;

        // Schedule the runnable.
        this.alarm.schedule(delay, scheduledRunnable);
    }

    public void cancel(@NonNull String workSpecId) {
        // An unknown id is a no-op.
        Runnable existingRunnable = pending.remove(workSpecId);
        if (existingRunnable != null) this.alarm.cancel(existingRunnable);
    }
}
