/*
 * Returns a resizable ArrayList copy, unlike the fixed-size view that Arrays.asList gives.
 */
package com.priratra.enlibs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {
    /** A new list of the given items, in order. */
    public static List<String> of(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
