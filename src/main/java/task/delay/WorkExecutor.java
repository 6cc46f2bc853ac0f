/*
 * Implementations receive the whole WorkSpec, not only its id.
 */
package task.delay;

import androidx.work.impl.model.WorkSpec;

/**
 * Runs a work item when DelayedWorkTracker's delay for it is over.
 */
public interface WorkExecutor {
    void execute(WorkSpec spec);
}
