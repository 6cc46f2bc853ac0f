/*
 * Immutable pair of long values, start at tag 1 and end at tag 2, built through SpanBuilder;
 * Record holds one as its span.
 */
package records;

import proto.ProtoField;

public final class Span {
    private static final Span DEFAULT = new SpanBuilder().build();
    private final long end;
    private final long start;

    Span(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public static SpanBuilder newBuilder() {
        return new SpanBuilder();
    }

    @ProtoField(tag = 2)
    public long getEnd() {
        return this.end;
    }

    @ProtoField(tag = 1)
    public long getStart() {
        return this.start;
    }

    public static final class SpanBuilder {
        private long end;
        private long start;

        /**
         * A builder with nothing set yields a span from 0 to 0, and the setters can be called in
         * any order, with the last value set winning.
         */
        SpanBuilder() {
            this.start = 0L;
            this.end = 0L;
        }

        public Span build() {
            return new Span(this.start, this.end);
        }

        public SpanBuilder setEnd(long end) {
            this.end = end;
            return this;
        }

        public SpanBuilder setStart(long start) {
            this.start = start;
            return this;
        }
    }
}
