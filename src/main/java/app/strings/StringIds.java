package app.strings;

/**
 * String resource ids. Not final, so callers read them at run time.
 */
public final class StringIds {
    public static int addButtonSuffix = 2131755103;
    public static int loginPrompt = 2131755104;
    public static int savedToast = 2131755105;
    public static int vipTextDefault = 2131755106;
    public static int vipTextUpgrade = 2131755107;
}
