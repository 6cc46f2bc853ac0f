/*
 * Immutable wrapper around one Range at tag 1, built through SummaryBuilder; Record holds one as
 * its summary.
 */
package records;

import proto.ProtoField;

public final class Summary {
    private static final Summary DEFAULT = new SummaryBuilder().build();
    private final Range range;

    Summary(Range range) {
        this.range = range;
    }

    public static SummaryBuilder newBuilder() {
        return new SummaryBuilder();
    }

    @ProtoField(tag = 1)
    public Range getRange() {
        return this.range;
    }

    public static final class SummaryBuilder {
        private Range range;

        SummaryBuilder() {
            // Until setRange is called the range stays null, so getRange on such a summary returns
            // null.
            this.range = null;
        }

        public Summary build() {
            return new Summary(this.range);
        }

        public SummaryBuilder setRange(Range range) {
            this.range = range;
            return this;
        }
    }
}
