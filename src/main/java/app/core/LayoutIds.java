/*
 * Plain layout resource ids kept in mutable static fields, read when the dialogs inflate their
 * layouts.
 */
package app.core;

/**
 * Layout ids of the picker and web-page dialogs. Not final, so callers read them at run time.
 */
public final class LayoutIds {
    public static int picker_dialog = 2131427626;
    public static int web_page_dialog = 2131427627;
}
