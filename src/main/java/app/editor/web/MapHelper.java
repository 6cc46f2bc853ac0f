/*
 * Static helper that wraps one key and value as a single-entry array and passes it to
 * MapFactory.ofEntries.
 */
package app.editor.web;

import java.util.AbstractMap;
import java.util.Map;

public final class MapHelper {

    /** Builds a map holding the single given entry. */
    public static Map singletonMap(Object key, Object value) {
        return MapFactory.ofEntries(new Map.Entry[]{new AbstractMap.SimpleEntry<>(key, value)});
    }
}
