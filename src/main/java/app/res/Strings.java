/*
 * Holds the string resource ids for the conversion, password, loading, recognition, output and tip
 * dialogs as mutable public static ints; a reassignment is seen by every later reader.
 */
package app.res;

/**
 * String resource ids. Not final, so callers read them at run time.
 */
public final class Strings {
    public static int convertFailed = 2131755085;
    public static int enterPassword = 2131755086;
    public static int loading = 2131755087;
    public static int ocrFailed = 2131755088;
    public static int outputDialogFirst = 2131755089;
    public static int outputDialogSecond = 2131755090;
    public static int outputDialogTitle = 2131755091;
    public static int tipCancel = 2131755092;
    public static int tipConfirm = 2131755093;
    public static int tipContent = 2131755094;
    public static int tipTitle = 2131755095;
}
