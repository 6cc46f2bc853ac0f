/*
 * Two non-final static int ids that any class can read and reassign.
 */
package app.editor;

public final class StringIds {
    public static int abb = 2131820823;
    public static int mxcove = 2131820824;
}
