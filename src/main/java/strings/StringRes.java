/*
 * Resource ids of texts for account deletion, feedback, reports, the terms prompt and the
 * send-code button, one consecutive id per field.
 */
package strings;

/**
 * String resource ids. Not final, so callers read them at run time.
 */
public final class StringRes {
    public static int accountDeleted = 2131755119;
    public static int agreeTermsFirst = 2131755120;
    public static int contactTooShort = 2131755121;
    public static int deleteAccountMessage = 2131755122;
    public static int deleteAccountTitle = 2131755123;
    public static int feedbackRequired = 2131755124;
    public static int reportSubmitted = 2131755125;
    public static int sendCode = 2131755126;
}
