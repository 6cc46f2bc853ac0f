/*
 * Immutable wrapper for one posted value; only classes in this package create it.
 */
package events;

/** One event posted through ReportService, with the value it carries (or null). */
public final class Event {
    private final Object payload;

    Event(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }
}
