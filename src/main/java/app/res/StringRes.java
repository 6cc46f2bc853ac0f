/*
 * Holds the string resource ids for dialogs, loading, saving and the file picker's type labels as
 * mutable public static ints.
 */
package app.res;

/**
 * String resource ids. Not final, so callers read them at run time.
 */
public final class StringRes {
    public static int ALL = 2131755063;
    public static int SINGLE = 2131755064;
    public static int TYPE_1 = 2131755065;
    public static int TYPE_2 = 2131755066;
    public static int TYPE_3 = 2131755067;
    /**
     * dialogTitle holds the same id as dialogTitle in app.resources.Strings and app.text.TextRes,
     * so the three names give one text, but each field can be reassigned on its own.
     */
    public static int dialogTitle = 2131755068;
    public static int errorCancelText = 2131755069;
    public static int errorConfirmText = 2131755070;
    public static int fileLoadFailed = 2131755071;
    public static int imageTooLarge = 2131755135;
    public static int loadErrorContent = 2131755072;
    public static int loaderMode = 2131755073;
    public static int loadingMessage = 2131755074;
    public static int newDocument = 2131755075;
    public static int newPresentation = 2131755076;
    public static int newSpreadsheet = 2131755077;
    public static int pendingErrorCancelText = 2131755078;
    public static int pendingSaveConfirmText = 2131755079;
    public static int pendingText = 2131755080;
    public static int saveCancelText = 2131755081;
    public static int saveConfirmText = 2131755082;
    public static int saveContent = 2131755083;
    public static int take_photo_failed = 2131755084;
    /**
     * typeImage through typePdf are copied into MediaTypes.typeLabels when that class initialises,
     * so later changes here do not reach that array.
     */
    public static int typeImage = 2131755127;
    public static int typeWord = 2131755128;
    public static int typeExcel = 2131755129;
    public static int typePpt = 2131755130;
    public static int typePdf = 2131755131;
}
