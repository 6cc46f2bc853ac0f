/*
 * Holds string resource ids; cancel and dialogTitle match the same-named fields of
 * app.resources.Strings.
 */
package app.text;

/**
 * String resource ids. Not final, so callers read them at run time.
 */
public final class TextRes {
    public static int cancel = 2131755096;
    public static int dialogTitle = 2131755068;
    public static int ok = 2131755117;
    public static int selectStarsHint = 2131755118;
}
