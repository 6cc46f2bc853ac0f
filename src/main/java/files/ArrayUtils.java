/*
 * Offers one helper that drops excluded strings from an array.
 */
package files;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Array helpers.
 */
public class ArrayUtils {
    /**
     * The items of src that are not in excluded, in order. A null src gives null; a null excluded
     * leaves src whole.
     */
    public static String[] filterArray(String[] src, String[] excluded) {
        if (src == null || excluded == null) {
            return src;
        }
        // Each item is checked by a linear scan of excluded. Example: src {a, b, a} with excluded
        // {a} gives {b}; a null item is matched like any other.
        List<String> excludedList = Arrays.asList(excluded);
        List<String> kept = new ArrayList<>();
        for (String item : src) {
            if (!excludedList.contains(item)) {
                kept.add(item);
            }
        }
        return kept.toArray(new String[0]);
    }
}
