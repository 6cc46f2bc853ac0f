/*
 * Nests the report's data types as static classes; Data and Rollout only group names, and
 * RolloutAssignmentProto is the one type with content.
 */
package app.report;

/**
 * The parts of a crash report that session metadata fills.
 */
public final class CrashReport {
    public static final class Data {
        public static final class Rollout {
            /**
             * One rollout assignment as the report carries it.
             */
            public static final class RolloutAssignmentProto {
                /**
                 * All five fields are public and final, set once in the constructor, so an
                 * instance never changes after it is built; MetadataStorage reads them directly by
                 * name when writing JSON.
                 */
                public final String rolloutId;
                public final String variantId;
                public final String parameterKey;
                public final String parameterValue;
                public final long templateVersion;

                public RolloutAssignmentProto(String rolloutId, String variantId, String parameterKey, String parameterValue, long templateVersion) {
                    this.rolloutId = rolloutId;
                    this.variantId = variantId;
                    this.parameterKey = parameterKey;
                    this.parameterValue = parameterValue;
                    this.templateVersion = templateVersion;
                }
            }
        }
    }
}
