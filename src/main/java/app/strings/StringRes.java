/*
 * Holds the string resource ids for contact hints, the copy notice, the default error and
 * required-field messages as mutable public static ints.
 */
package app.strings;

/**
 * String resource ids. Not final, so callers read them at run time.
 */
public final class StringRes {
    public static int CONTACT_HINT_CN = 2131755108;
    public static int CONTACT_HINT_GLOBAL = 2131755109;
    public static int CONTACT_TOO_SHORT = 2131755110;
    public static int COPY_SUCCESS = 2131755111;
    public static int ERROR_DEFAULT = 2131755112;
    public static int FILL_REQUIRED = 2131755113;
}
