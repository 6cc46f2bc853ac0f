/*
 * A HashMap guarded by the instance lock: tryPut and toMap are synchronized. putAll goes through
 * tryPut one entry at a time, so each entry is checked on its own. Once the map is full, a bulk
 * put still updates existing keys but adds no new ones. toMap hands out a read-only copy.
 */
package app.metadata;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Keys and values with at most maxEntries keys; keys are cut to 1024 characters and values to
 * maxValueLength.
 */
class BoundedMap {
    private final Map<String, String> map = new HashMap<>();
    private final int maxEntries;
    private final int maxValueLength;

    BoundedMap(int maxEntries, int maxValueLength) {
        this.maxEntries = maxEntries;
        this.maxValueLength = maxValueLength;
    }

    /**
     * Null passes through unchanged. For example, "abcdef" with a maximum of 4 gives "abcd".
     */
    static String truncate(String value, int maxLength) {
        return value != null && value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    /**
     * Returns false, and keeps the map as it was, when the value is unchanged or a new key would
     * go past maxEntries.
     */
    synchronized boolean tryPut(String key, String value) {
        // Truncating before the lookup means two long keys that share their first 1024 characters
        // land on one entry.
        key = truncate(key, 1024);
        value = truncate(value, maxValueLength);
        // Example with maxEntries 2 and keys a and b held: putting c fails, a new value for a
        // succeeds, and a's current value fails.
        if ((map.size() >= maxEntries && !map.containsKey(key)) || Objects.equals(map.get(key), value)) {
            return false;
        }
        map.put(key, value);
        return true;
    }

    synchronized Map<String, String> toMap() {
        // Copied under the lock, so later puts don't show in the returned map.
        return Collections.unmodifiableMap(new HashMap<>(map));
    }

    void putAll(Map<String, String> entries) {
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            tryPut(entry.getKey(), entry.getValue());
        }
    }
}
