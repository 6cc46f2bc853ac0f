/*
 * Keeps the metadata attached to crash reports for one session in memory (custom keys, internal
 * keys, rollout assignments and a user id) and persists it through MetadataStorage on the
 * background executor. create rebuilds a controller from what was stored for a session. Setters
 * change memory first and queue the writes. Key stores mark themselves dirty and merge queued
 * writes, so a burst of puts produces few flushes. Changing the session id writes the current
 * state again under the new id.
 */
package app.metadata;

import app.report.CrashReport;
import app.diagnostics.AppLogger;
import app.persistence.FileStorage;
import app.concurrent.ExecutorProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

public class MetadataController {
// ------------------------------ FIELDS ------------------------------

    private final ExecutorProvider backgroundDispatcher;
    private final KeyValueStore customKeys = new KeyValueStore(false);
    private final KeyValueStore internalKeys = new KeyValueStore(true);
    /**
     * Holds at most 128 assignments; longer lists are cut to their first 128.
     */
    private final RolloutAssignmentList rolloutAssignments = new RolloutAssignmentList(128);
    private String sessionId;
    private final AtomicMarkableReference<String> userId = new AtomicMarkableReference<>(null, false);

    private final MetadataStorage storage;

// -------------------------- PRIVATE INSTANCE METHODS --------------------------

    private void persistSession(String sessionId, Map<String, String> newKeys,List<RolloutAssignment> rolloutAssignments) {
        // Writes only the parts that have content, so an empty key map or list leaves the new
        // session's stored data as it was.
        if(getUserId() != null) {
            storage.writeUserId(sessionId, getUserId());
        }
        if(!newKeys.isEmpty()) {
            storage.writeCustomKeys(sessionId, newKeys);
        }
        if (!rolloutAssignments.isEmpty()) {
            storage.writeRolloutAssignments(sessionId, rolloutAssignments);
        }
    }

    public MetadataController(String sessionId, FileStorage fileStorage, ExecutorProvider backgroundDispatcher) {
        this.sessionId = sessionId;
        this.storage = new MetadataStorage(fileStorage);
        this.backgroundDispatcher = backgroundDispatcher;
    }

// -------------------------- STATIC METHODS --------------------------

    public static MetadataController create(String sessionId, FileStorage fileStorage, ExecutorProvider backgroundDispatcher) {
        // Fills the new controller straight from storage without setting the dirty marks, so
        // loading does not trigger a write back.
        MetadataStorage reader = new MetadataStorage(fileStorage);
        MetadataController controller = new MetadataController(sessionId, fileStorage, backgroundDispatcher);
        controller.customKeys.store.getReference().putAll(reader.readKeys(sessionId, false));
        controller.internalKeys.store.getReference().putAll(reader.readKeys(sessionId, true));
        controller.userId.set(reader.readUserId(sessionId), false);
        controller.rolloutAssignments.replaceAssignments(reader.readRolloutAssignments(sessionId));
        return controller;
    }

    public static String readUserId(String sessionId, FileStorage fileStorage) {
        MetadataStorage reader = new MetadataStorage(fileStorage);
        return reader.readUserId(sessionId);
    }

// --------------------- GETTER / SETTER METHODS ---------------------

    public Map<String, String> addCustomKeys(Map<String, String> customKeys) {

        // Builds a merged copy for one event without changing the stored custom keys; empty input
        // returns the stored keys as they are.
        if(customKeys.isEmpty()) {
            return this.customKeys.getKeys();
        }

        Map<String, String> all = this.customKeys.getKeys();
        all = new HashMap<>(all);

        int ignoredEntries = 0;

        // truncate values and ignore keys beyond the maximum
        for(Map.Entry<String, String> entry : customKeys.entrySet()) {
            String key = BoundedMap.truncate(entry.getKey(), 1024);
            // At the 64-key cap existing keys can still be overwritten and only new ones are
            // dropped: with 64 stored keys, three new keys are ignored while one existing key gets
            // its new value.
            if(all.size() >= 64 && !all.containsKey(key))
            {
                ignoredEntries++;
                continue;
            }
            all.put(key,BoundedMap.truncate(entry.getValue(), 1024));
        }

        if(ignoredEntries > 0) {
            AppLogger.getInstance().warn("Ignored " + ignoredEntries + " keys when adding event specific keys. Maximum allowable: 64");
        }
        return Collections.unmodifiableMap(all);
    }

    public Map<String, String> getInternalKeys() {
        return internalKeys.getKeys();
    }

    /**
     * Get the list of rollout assignments.
     *
     * @return a list of rollout assignments.
     */
    public List<CrashReport.Data.Rollout.RolloutAssignmentProto> getRolloutAssignments() {
        return rolloutAssignments.getAssignmentList();
    }

    public String getUserId() {
        return userId.getReference();
    }

    public boolean setCustomKey(String key, String value) {
        // Returns false when the put changes nothing, and then no write is queued.
        return customKeys.putKey(key,value);
    }

    public boolean setInternalKey(String key, String value) {
        return internalKeys.putKey(key,value);
    }

    /**
     * Replaces the rollout assignments and writes them in the background under the session id
     * current then. Returns false, and writes nothing, for an empty list.
     */
    public boolean updateRolloutsState(List<RolloutAssignment> assignments) {
        if (!rolloutAssignments.replaceAssignments(assignments)) {
            return false;
        }
        final List<RolloutAssignment> snapshot = rolloutAssignments.getAssignments();
        this.backgroundDispatcher.backgroundExecutor.execute(() -> storage.writeRolloutAssignments(sessionId, snapshot));
        return true;
    }

    /**
     * use a different session id when reading/writing keys
     * it will serialize the current keys
     */
    public void setSessionId(String sessionId) {
        // The snapshots are taken under the lock together with the id change, so the background
        // write sees the state as it was at the switch.
        synchronized (this) {
            this.sessionId = sessionId;
            final Map<String, String> customKeys = this.customKeys.getKeys();
            final List<RolloutAssignment> rolloutAssignments = this.rolloutAssignments.getAssignments();
            this.backgroundDispatcher.backgroundExecutor.execute(() -> this.persistSession(sessionId, customKeys, rolloutAssignments));
        }
    }

// -------------------------- INNER CLASSES --------------------------

    private class KeyValueStore {

        /**
         * Selects which key file flush writes and the second BoundedMap limit: 8192 for internal
         * keys against 1024 for custom ones.
         */
        final private boolean internal;
        /**
         * The mark bit means unsaved changes: putKey sets it and flush clears it when it takes a
         * snapshot.
         */
        final AtomicMarkableReference<BoundedMap> store;
        /**
         * Holds the queued flush task, if any, so at most one flush waits on the executor at a
         * time.
         */
        private final AtomicReference<Runnable> pendingFlush = new AtomicReference<>(null);

        public KeyValueStore(boolean internal) {
            this.internal = internal;
            BoundedMap boundedMap = new BoundedMap(64, internal ? 8192 : 1024);
            this.store = new AtomicMarkableReference<>(boundedMap, false);
        }

        /**
         * Clears the pending slot before flushing, so a put made during the write queues a fresh
         * flush instead of being lost.
         */
        private void runFlush() {
            pendingFlush.set(null);
            flush();
        }

        private void scheduleFlush() {
            Runnable action = this::runFlush;
            if(pendingFlush.compareAndSet(null, action)) {
                backgroundDispatcher.backgroundExecutor.execute(action);
            }
        }

        private void flush() {

            Map<String, String> map = null;

            // synchronized to ensure writes are sequenced
            synchronized (this) {
                // Snapshot and mark reset happen under the same lock as putKey, so a change is
                // never both missed by this snapshot and left unmarked; the disk write then runs
                // outside the lock.
                if (store.isMarked()) {
                    map = store.getReference().toMap();
                    store.set(store.getReference(),false);
                }
            }
            if (map != null) {
                // Uses the session id current when the flush runs, not when the key was put.
                storage.writeKeys(sessionId, map, internal);
            }
        }

        public Map<String, String> getKeys() {
            BoundedMap boundedMap = store.getReference();
            return boundedMap.toMap();
        }

        public boolean putKey(String key, String value) {
            synchronized (this) {
                BoundedMap boundedMap = store.getReference();
                // tryPut decides whether anything changed; an unchanged put returns false and
                // queues no write.
                boolean valueChanged = boundedMap.tryPut(key, value);
                if (!valueChanged) {
                    return false;
                }
                store.set(store.getReference(), true);
            }

            scheduleFlush();
            return true;
        }
    }
}
