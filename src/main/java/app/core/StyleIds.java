/*
 * Two style resource ids kept in mutable static fields, read where the dialogs pick their theme
 * and window style.
 */
package app.core;

/**
 * Style resource ids used by the picker and web-page dialogs. Not final, so callers read them at
 * run time.
 */
public final class StyleIds {
    public static int DIALOG_THEME = 2131821654;
    public static int FULLSCREEN_STYLE = 2131821655;
}
