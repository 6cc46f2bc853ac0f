/*
 * Keeps a map from event id to its listener list. add and remove edit the map under the instance
 * lock, post builds an Event, and dispatch delivers it from a copy of the list.
 */
package events;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's event bus: listeners are added under an event id, and each event posted under that id
 * reaches them on the main thread, in the order they were added.
 */
public final class ReportService {
    private static final ReportService instance = new ReportService();

    private final Map<Integer, List<EventListener>> listeners = new HashMap<>();
    /**
     * Bound to the main looper, so events posted from other threads run there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ReportService getInstance() {
        return instance;
    }

    public synchronized void addListener(Integer id, EventListener listener) {
        // The same listener added twice is stored twice and told twice.
        listeners.computeIfAbsent(id, key -> new ArrayList<>()).add(listener);
    }

    public synchronized void removeListener(Integer id, EventListener listener) {
        List<EventListener> list = listeners.get(id);
        if (list != null) {
            // Removes only the first matching entry, found by equals.
            list.remove(listener);
        }
    }

    public synchronized void removeListeners(Integer id) {
        listeners.remove(id);
    }

    public void post(int id) {
        post(id, null);
    }

    /** Off the main thread the event is handed to it; listeners added before it arrives hear it. */
    public void post(int id, Object payload) {
        Event event = new Event(payload);
        // On the main thread, delivery is immediate and finishes before post returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(id, event);
        } else {
            mainHandler.post(() -> dispatch(id, event));
        }
    }

    private void dispatch(int id, Event event) {
        List<EventListener> targets;
        synchronized (this) {
            List<EventListener> list = listeners.get(id);
            if (list == null) {
                return;
            }
            // Listeners run from a copy taken under the lock. A listener may therefore add or
            // remove listeners during delivery without changing this round, and the lock is not
            // held while listeners run.
            targets = new ArrayList<>(list);
        }
        for (EventListener listener : targets) {
            listener.onEvent(event);
        }
    }
}
