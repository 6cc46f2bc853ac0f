/*
 * Immutable pair of long values, start at tag 1 and end at tag 2, created through RangeBuilder;
 * Summary holds one as its range.
 */
package records;

import proto.ProtoField;

public final class Range {
    private static final Range DEFAULT = new RangeBuilder().build();
    private final long start;
    private final long end;

    Range(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public static RangeBuilder newBuilder() {
        return new RangeBuilder();
    }

    @ProtoField(tag = 1)
    public long getStart() {
        return this.start;
    }

    @ProtoField(tag = 2)
    public long getEnd() {
        return this.end;
    }

    public static final class RangeBuilder {
        private long end;
        private long start;

        /**
         * Both bounds default to 0, and the values are stored exactly as set, with no ordering
         * between start and end enforced.
         */
        RangeBuilder() {
            this.start = 0L;
            this.end = 0L;
        }

        public Range build() {
            return new Range(this.start, this.end);
        }

        public RangeBuilder setStart(long start) {
            this.start = start;
            return this;
        }

        public RangeBuilder setEnd(long end) {
            this.end = end;
            return this;
        }
    }


}
