/*
 * Resource ids of user-facing texts for saving, downloads, login, the file-type tabs and the VIP
 * offer. Because they are plain static ints, any code can reassign them, and every later reader
 * then gets the new id.
 */
package res;

/**
 * String resource ids. Not final, so callers read them at run time.
 */
public final class StringIds {
    public static int cold_archive_days = 2131755008;
    public static int downloadSuccess = 2131755009;
    public static int fileTooLarge = 2131755010;
    public static int login_failed = 2131755011;
    public static int please_agree_terms = 2131755012;
    public static int recovery_folder = 2131755013;
    public static int saveFailed = 2131755014;
    public static int saveSuccess = 2131755015;
    public static int tab_all = 2131755016;
    public static int tab_documents = 2131755017;
    public static int tab_pdfs = 2131755018;
    public static int tab_presentations = 2131755019;
    public static int tab_spreadsheets = 2131755020;
    public static int vip_button_text = 2131755021;
    public static int vip_price_format = 2131755022;
}
