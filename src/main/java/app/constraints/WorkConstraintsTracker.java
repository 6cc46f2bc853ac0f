package app.constraints;

import Q0.j_2;

import V0.a_2;
import V0.b_2;
import V0.c_2;
import V0.d_2;
import V0.e_2;
import V0.f_2;
import V0.g_2;
import V0.h_2;

import Y0.p;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines several trackers. A work id is eligible only when none of them constrains it, and every
 * public method runs under one lock.
 */
public class WorkConstraintsTracker implements c_2.a_2 {

    private static final String TAG = j_2.f("WorkConstraintsTracker");

    private final c_2<?>[] trackers;
    private final ConstraintsCallback callback;
    private final Object lock;

    public WorkConstraintsTracker(
            Context context,
            a1.a_2 taskExecutor,
            ConstraintsCallback callback) {
        // The application context is used so that long-lived trackers do not keep a short-lived
        // context.
        Context appContext = context.getApplicationContext();
        this.callback = callback;
        // Create all trackers
        this.trackers = new c_2[]{
                new a_2(appContext, taskExecutor),
                new b_2(appContext, taskExecutor),
                new h_2(appContext, taskExecutor),
                new d_2(appContext, taskExecutor),
                new g_2(appContext, taskExecutor),
                new f_2(appContext, taskExecutor),
                new e_2(appContext, taskExecutor),
        };

        this.lock = new Object();
    }


    // Forwards only the ids that no tracker constrains any more
    @Override
    public void a(List<String> workSpecIds) {
        synchronized (lock) {
            // Ids still constrained by any tracker are dropped, so the callback may receive an
            // empty list.
            List<String> eligibleIds = new ArrayList<>();
            for (String id : workSpecIds) {
                if (isWorkEligible(id)) {
                    j_2.c().a(TAG, String.format("Constraints met for %s", id));
                    eligibleIds.add(id);
                }
            }
            if (callback != null) {
                callback.onConstraintsMet(eligibleIds);
            }
        }
    }

    @Override
    public void b(List<String> workSpecIds) {
        // Not-met ids are passed through without any filtering.
        synchronized (lock) {
            if (callback != null) {
                callback.onConstraintsNotMet(workSpecIds);
            }
        }
    }

    /*
     * Returns {@code true} if none of the trackers constrains the work with the given id.
     */
    public boolean isWorkEligible(String workSpecId) {
        synchronized (lock) {
            for (c_2<?> tracker : trackers) {
                if (tracker.d(workSpecId)) {
                    j_2.c().a(TAG, String.format("Work %s constrained by %s", workSpecId,
                            tracker.getClass().getSimpleName()));
                    // The first tracker that constrains the work decides; later trackers are not
                    // asked.
                    return false;
                }
            }
            return true;
        }
    }

    /*
     * Detaches the listener, hands the work to every tracker, then attaches the listener again.
     */
    public void replaceTrackedWork(Iterable<p> work) {
        synchronized (lock) {
            for (c_2<?> tracker : trackers) {
                // The listener is detached first so that no tracker can call back here before all
                // of them have the new work.
                tracker.g(null);
            }

            for (c_2<?> tracker : trackers) {
                tracker.e(work);
            }

            for (c_2<?> tracker : trackers) {
                // The listener is reattached only after every tracker holds the new set.
                tracker.g(this);
            }
        }
    }

    public void resetTrackers() {
        synchronized (lock) {
            for (c_2<?> tracker : trackers) {
                tracker.f();
            }
        }
    }
}
