/*
 * Holds one int value in a public, non-final static field.
 */
package app.core;

public final class MipmapRes {
    public static int a = 2131034796;
}
