/*
 * Resource ids of texts for the agreement prompt, downloads, renaming, login and the update
 * prompt. UpdateDialog uses updateTitle for its title and updateNow for its positive button.
 */
package res;

/**
 * String resource ids. Not final, so callers read them at run time.
 */
public final class Strings {
    public static int agreementTip = 2131755023;
    public static int downloadFailed = 2131755024;
    public static int fileExists = 2131755025;
    public static int invalidName = 2131755026;
    public static int loginCancelled = 2131755027;
    public static int privacyPolicy = 2131755028;
    public static int renameTitle = 2131755029;
    public static int sys_err = 2131755030;
    public static int sys_ok = 2131755134;
    public static int userAgreement = 2131755031;
    public static int updateTitle = 2131756800;
    public static int updateNow = 2131756801;
}
