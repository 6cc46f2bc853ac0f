/*
 * Immutable group made of a name and a list of Item values, built through GroupBuilder, with
 * getters tagged 1 for the name and 2 for the items.
 */
package records;

import proto.ProtoField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Group {
    private static final Group DEFAULT = new GroupBuilder().build();
    private final String name;
    private final List<Item> items;

    Group(String name, List<Item> items) {
        this.name = name;
        this.items = items;
    }

    public static GroupBuilder newBuilder() {
        return new GroupBuilder();
    }

    @ProtoField(tag = 2)
    public List<Item> getItems() {
        return this.items;
    }

    @ProtoField(tag = 1)
    public String getName() {
        return this.name;
    }

    public static final class GroupBuilder {
        private List<Item> items;
        private String name;

        /**
         * A builder with nothing set builds a group with an empty name and no items.
         */
        GroupBuilder() {
            this.name = "";
            this.items = new ArrayList();
        }

        public Group build() {
            // The list is wrapped in a read-only view, not copied, so later changes to a list
            // passed to setItems still show through, and a null list makes build throw
            // NullPointerException.
            return new Group(this.name, Collections.unmodifiableList(this.items));
        }

        public GroupBuilder setItems(List<Item> items) {
            this.items = items;
            return this;
        }

        public GroupBuilder setName(String name) {
            this.name = name;
            return this;
        }
    }


}
