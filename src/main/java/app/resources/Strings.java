/*
 * Holds string resource ids; cancel and dialogTitle match app.text.TextRes, and confirm matches
 * app.text.StringRes.
 */
package app.resources;

/**
 * String resource ids. Not final, so callers read them at run time.
 */
public final class Strings {
    public static int cancel = 2131755096;
    public static int confirm = 2131755097;
    public static int dialogTitle = 2131755068;
    public static int promoTip = 2131755101;
    public static int unexpectedExitMessage = 2131755102;
}
