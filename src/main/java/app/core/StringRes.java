/*
 * Holds int values in public static fields that are not final, so any code may reassign them; the
 * named fields are set by dialogs as their styles.
 */
package app.core;

public final class StringRes {
    public static int a = 2131820821;
    public static int b = 2131820823;
    public static int c = 2131820829;
    public static int d = 2131820837;
    public static int e = 2131820838;
    public static int f = 2131820858;
    public static int g = 2131821294;
    public static int h = 2131821647;
    public static int i = 2131821648;
    public static int j = 2131821649;
    public static int k = 2131821650;

    /** Dialog styles that the dialogs set by these names. */
    public static int bottomSheetStyle = 2131821653;
    public static int dialogStyle = 2131821651;
    public static int rateDialogStyle = 2131821652;
}
