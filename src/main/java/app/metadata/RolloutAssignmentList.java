/*
 * A synchronized, bounded list of rollout assignments that is replaced as a whole and exported as
 * report protos.
 */
package app.metadata;

import app.report.CrashReport;
import app.diagnostics.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RolloutAssignmentList {
    private final List<RolloutAssignment> assignments = new ArrayList<>();
    private final int maxAssignments;

    public RolloutAssignmentList(int maxAssignments) {
        this.maxAssignments = maxAssignments;
    }

    public List<CrashReport.Data.Rollout.RolloutAssignmentProto> getAssignmentList() {
        // Converts a snapshot, so the conversion runs outside the lock.
        final List<RolloutAssignment> assignments = getAssignments();

        final List<CrashReport.Data.Rollout.RolloutAssignmentProto> assignmentList = new ArrayList<>();

        final int size = assignments.size();
        for (int i = 0; i < size; i++) {
            final RolloutAssignment assignment = assignments.get(i);
            assignmentList.add(assignment.toProto());
        }

        return assignmentList;
    }

    public synchronized List<RolloutAssignment> getAssignments() {
        // Returns an unmodifiable copy, so callers can iterate while another thread replaces the
        // list.
        return Collections.unmodifiableList(new ArrayList<>(assignments));
    }

    public synchronized boolean replaceAssignments(List<RolloutAssignment> assignments) {
        // Clears first, then keeps at most maxAssignments from the front: 130 entries with a cap
        // of 128 log 2 ignored and keep the first 128. Empty input returns false and leaves the
        // list empty.
        this.assignments.clear();

        if (assignments.size() > maxAssignments) {
            AppLogger.getInstance().warn("Ignored " + (assignments.size() - maxAssignments) + " entries when adding rollout assignments. Maximum allowable: " + maxAssignments);
            assignments = assignments.subList(0,maxAssignments);
        }

        return this.assignments.addAll(assignments);
    }
}
