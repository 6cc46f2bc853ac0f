/*
 * Holds the string resource ids for buttons, prompts, toasts, VIP texts and the file menu as
 * mutable public static ints; reassigning one changes it for every later reader, and nothing
 * checks that the id still names a string.
 */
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
    public static int fileMenuRename = 2131756288;
    public static int fileMenuShare = 2131756289;
    public static int fileMenuToPdf = 2131756290;
    public static int fileMenuToDocx = 2131756291;
    public static int fileMenuToXlsx = 2131756292;
    public static int fileMenuToPptx = 2131756293;
    public static int fileMenuDelete = 2131756294;
    public static int fileMenuSave = 2131756295;
    public static int fileMenuCopy = 2131756296;
    public static int fileMenuVip = 2131756297;
}
