/*
 * Declares an empty public class with no fields or methods.
 */
package com.priratra.globallibs.base;

public class BasePlaceholder {
}
