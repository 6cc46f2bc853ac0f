/*
 * Combines seven androidx.work constraint controllers (charging, battery not low, storage not low,
 * network connected, unmetered, not roaming and metered) and registers itself as their shared
 * update listener. When a controller reports ids as met, each id is checked again against all
 * seven, and only ids that no controller still constrains go to the ConstraintsCallback. Ids
 * reported as not met pass through unchanged. All public methods hold one private lock, so an
 * eligibility check never interleaves with replaceTrackedWork or resetTrackers. A null callback
 * means updates are dropped.
 */
package app.constraints;

import androidx.work.Logger;
import androidx.work.impl.constraints.controllers.BatteryChargingController;
import androidx.work.impl.constraints.controllers.BatteryNotLowController;
import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.controllers.NetworkConnectedController;
import androidx.work.impl.constraints.controllers.NetworkMeteredController;
import androidx.work.impl.constraints.controllers.NetworkNotRoamingController;
import androidx.work.impl.constraints.controllers.NetworkUnmeteredController;
import androidx.work.impl.constraints.controllers.StorageNotLowController;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WorkConstraintsTracker implements ConstraintController.OnConstraintUpdatedCallback {

    private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");

    private final ConstraintController<?>[] trackers;
    private final ConstraintsCallback callback;
    private final Object lock;

    public WorkConstraintsTracker(
            Context context,
            TaskExecutor taskExecutor,
            ConstraintsCallback callback) {
        // Every controller gets the application context rather than the passed one, so none of
        // them keeps a reference to a shorter-lived Activity or Service.
        Context appContext = context.getApplicationContext();
        this.callback = callback;
        // Create all trackers
        this.trackers = new ConstraintController[]{
                new BatteryChargingController(appContext, taskExecutor),
                new BatteryNotLowController(appContext, taskExecutor),
                new StorageNotLowController(appContext, taskExecutor),
                new NetworkConnectedController(appContext, taskExecutor),
                new NetworkUnmeteredController(appContext, taskExecutor),
                new NetworkNotRoamingController(appContext, taskExecutor),
                new NetworkMeteredController(appContext, taskExecutor),
        };

        // A private lock object, rather than this, means outside code that synchronizes on the
        // tracker cannot block these methods.
        this.lock = new Object();
    }


    // Forwards only the ids that no tracker constrains any more
    @Override
    public void onConstraintMet(List<String> workSpecIds) {
        synchronized (lock) {
            // A list is always passed on, even an empty one. For example, with ids [a, b] and the
            // storage controller still constraining b, onConstraintsMet receives [a].
            List<String> eligibleIds = new ArrayList<>();
            for (String id : workSpecIds) {
                // isWorkEligible takes the same lock again; Java monitors are reentrant, so this
                // nested lock cannot deadlock.
                if (isWorkEligible(id)) {
                    Logger.get().debug(TAG, String.format("Constraints met for %s", id));
                    eligibleIds.add(id);
                }
            }
            if (callback != null) {
                callback.onConstraintsMet(eligibleIds);
            }
        }
    }

    @Override
    public void onConstraintNotMet(List<String> workSpecIds) {
        synchronized (lock) {
            if (callback != null) {
                // No filtering here: one controller that is not met is enough, so every id is
                // forwarded as is.
                callback.onConstraintsNotMet(workSpecIds);
            }
        }
    }

    /*
     * Returns {@code true} if none of the trackers constrains the work with the given id.
     */
    public boolean isWorkEligible(String workSpecId) {
        synchronized (lock) {
            // The array order decides which controller is logged. The first one that constrains
            // the id wins and stops the loop.
            for (ConstraintController<?> tracker : trackers) {
                if (tracker.isWorkSpecConstrained(workSpecId)) {
                    Logger.get().debug(TAG, String.format("Work %s constrained by %s", workSpecId,
                            tracker.getClass().getSimpleName()));
                    return false;
                }
            }
            // Also true for an id that no controller tracks at all.
            return true;
        }
    }

    /*
     * Detaches the listener, hands the work to every tracker, then attaches the listener again.
     */
    public void replaceTrackedWork(Iterable<WorkSpec> work) {
        synchronized (lock) {
            // With every listener detached, no controller can call back into this tracker while
            // only some of the controllers hold the new work.
            for (ConstraintController<?> tracker : trackers) {
                tracker.setCallback(null);
            }

            for (ConstraintController<?> tracker : trackers) {
                tracker.replace(work);
            }

            // Listeners come back only after every controller holds the new work set.
            for (ConstraintController<?> tracker : trackers) {
                tracker.setCallback(this);
            }
        }
    }

    /**
     * Resets every controller under the same lock, so this cannot overlap with a
     * replaceTrackedWork call.
     */
    public void resetTrackers() {
        synchronized (lock) {
            for (ConstraintController<?> tracker : trackers) {
                tracker.reset();
            }
        }
    }
}
