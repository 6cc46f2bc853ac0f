/*
 * Holds string resource ids; cancel and confirm share their ids with the same-named fields of
 * app.resources.Strings.
 */
package app.resources;

/**
 * String resource ids. Not final, so callers read them at run time.
 */
public final class StringIds {
    public static int cancel = 2131755096;
    public static int confirm = 2131755097;
    public static int deleteFileMessage = 2131755098;
    public static int multiImageNeedsVip = 2131755099;
    public static int ocrFileName = 2131755100;
}
