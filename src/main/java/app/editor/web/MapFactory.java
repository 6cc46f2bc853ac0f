/*
 * Copies the entries into a LinkedHashMap, so iteration keeps their order, then wraps the copy
 * read-only. Unlike Map.ofEntries, a repeated key is accepted: the last value wins at the first
 * key's position. Null keys and null values are also accepted.
 */
package app.editor.web;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds fixed maps from entries, for platforms without Map.ofEntries.
 */
public final class MapFactory {

    /** Returns an unmodifiable map holding the given entries in their order. */
    public static Map ofEntries(Map.Entry[] entries) {
        Map map = new LinkedHashMap();
        for (Map.Entry entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return Collections.unmodifiableMap(map);
    }
}
