/*
 * Wraps one rollout assignment in the report's RolloutAssignmentProto, built once in the
 * constructor; toProto returns that same instance every time, so callers share it, and because its
 * fields are final, sharing cannot change it.
 */
package app.metadata;

import app.report.CrashReport;

/**
 * One rollout's variant and the parameter it sets, as remote config assigned it, kept in the
 * form the crash report carries.
 */
public final class RolloutAssignment {
    private final CrashReport.Data.Rollout.RolloutAssignmentProto proto;

    public RolloutAssignment(String rolloutId, String variantId, String parameterKey, String parameterValue, long templateVersion) {
        this.proto = new CrashReport.Data.Rollout.RolloutAssignmentProto(rolloutId, variantId, parameterKey, parameterValue, templateVersion);
    }

    public CrashReport.Data.Rollout.RolloutAssignmentProto toProto() {
        return proto;
    }
}
