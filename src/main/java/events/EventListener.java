/*
 * Callback run on the main thread, once per matching posted event.
 */
package events;

/** Told of each event posted under the id it was added for. */
public interface EventListener {
    void onEvent(Event event);
}
