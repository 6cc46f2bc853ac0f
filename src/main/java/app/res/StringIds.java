/*
 * Groups string resource ids under upper-case and lower-case names as they stand; each is a public
 * static int that code passes to resource lookups.
 */
package app.res;

/**
 * String resource ids. Not final, so callers read them at run time.
 */
public final class StringIds {
    /**
     * Because the fields are mutable, assigning one changes the id for every reader from then on,
     * and nothing here checks that the id still names a string resource.
     */
    public static int AGREEMENT_TITLE = 2131755043;
    public static int AUTH_ERROR = 2131755044;
    public static int DEFAULT_MESSAGE = 2131755045;
    public static int DEFAULT_POSITIVE = 2131755046;
    public static int DEFAULT_TITLE = 2131755047;
    public static int ERROR = 2131755048;
    public static int FAILED = 2131755049;
    public static int NETWORK_ERROR = 2131755050;
    public static int NO_NETWORK = 2131755051;
    public static int PRIVACY_TITLE = 2131755052;
    public static int RECORD_TITLE = 2131755053;
    public static int RETRY_FAILED = 2131755054;
    public static int SERVER_ERROR = 2131755055;
    public static int TIMEOUT = 2131755056;
    public static int UNKNOWN_ERROR = 2131755057;
    public static int batch_vip_tip = 2131755058;
    public static int default_file_name = 2131755059;
    public static int open = 2131755060;
    public static int restore = 2131755061;
    public static int restoring = 2131755062;
}
