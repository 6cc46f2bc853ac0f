/*
 * Plain view resource ids kept in mutable static fields. Each must equal the id its view has in
 * the dialog's inflated layout. Otherwise findViewById finds nothing and returns null for that
 * view.
 */
package app.core;

/**
 * View ids used with findViewById by the picker and web-page dialogs. Not final, so callers read
 * them at run time.
 */
public final class ViewIds {
    public static int bottomBar = 2131231775;
    public static int btnConfirm = 2131231776;
    public static int closeBtn = 2131231803;
    public static int closeDialog = 2131231805;
    public static int emptyText = 2131231821;
    public static int fileList = 2131231828;
    public static int filterBar = 2131231833;
    public static int pickerContainer = 2131231863;
    public static int searchView = 2131231882;
    public static int topBar = 2131231910;
    public static int webTitle = 2131231936;
    public static int webView = 2131231937;
}
