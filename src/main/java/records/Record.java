/*
 * Top-level message holding a span, a list of groups, a summary and a title. It is assembled
 * through RecordBuilder and turned into bytes by toByteArray through ProtoWriter.encode. Groups
 * accumulate one at a time through addGroup, while each of the other three fields is replaced by
 * its setter.
 */
package records;

import encoding.ProtoWriter;
import proto.ProtoField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tags: 1 = span, 2 = groups, 3 = summary, 4 = title.
 */
public final class Record {
    private static final Record DEFAULT = new RecordBuilder().build();
    private final List<Group> groups;
    private final Summary summary;
    private final String title;
    private final Span span;

    Record(Span span, List<Group> groups, Summary summary, String title) {
        this.span = span;
        this.groups = groups;
        this.summary = summary;
        this.title = title;
    }

    public static RecordBuilder newBuilder() {
        return new RecordBuilder();
    }


    @ProtoField(tag = 4)
    public String getTitle() {
        return this.title;
    }

    @ProtoField(tag = 3)
    public Summary getSummary() {
        return this.summary;
    }

    @ProtoField(tag = 2)
    public List<Group> getGroups() {
        return this.groups;
    }

    @ProtoField(tag = 1)
    public Span getSpan() {
        return this.span;
    }

    public byte[] toByteArray() {
        // Encodes the record as it stands; span and summary are null unless their setters were
        // called.
        return ProtoWriter.encode(this);
    }

    public static final class RecordBuilder {
        private List<Group> groups;
        private Span span;
        private Summary summary;
        private String title;

        RecordBuilder() {
            this.span = null;
            this.groups = new ArrayList();
            this.summary = null;
            this.title = "";
        }

        /**
         * Groups are appended in call order, and duplicates are kept.
         */
        public RecordBuilder addGroup(Group group) {
            this.groups.add(group);
            return this;
        }

        public Record build() {
            // The record's group list is a read-only view of this builder's list, so a group added
            // after build also appears in the record already built.
            return new Record(this.span, Collections.unmodifiableList(this.groups), this.summary, this.title);
        }

        public RecordBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public RecordBuilder setSummary(Summary summary) {
            this.summary = summary;
            return this;
        }

        public RecordBuilder setSpan(Span span) {
            this.span = span;
            return this;
        }
    }
}
