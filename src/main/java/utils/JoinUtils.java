/*
 * Builds the joined text in a StringBuilder, adding the separator before every item except the
 * first.
 */
package utils;

import java.util.List;

/**
 * Joins list items into one string.
 */
public class JoinUtils {
    /**
     * For example [1, 2, 3] with "," gives "1,2,3"; an empty list gives "".
     */
    public static String join(List<Integer> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // append(Object) writes a null item as "null".
            sb.append(items.get(i));
        }
        return sb.toString();
    }
}
