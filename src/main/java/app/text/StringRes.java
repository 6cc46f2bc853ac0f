/*
 * Holds string resource ids; confirm shares its id with confirm in app.resources.StringIds and
 * app.resources.Strings.
 */
package app.text;

/**
 * String resource ids. Not final, so callers read them at run time.
 */
public final class StringRes {
    public static int confirm = 2131755097;
    public static int fileCheckFailed = 2131755114;
    public static int taskDone = 2131755115;
    public static int warningMessage = 2131755116;
}
