package app.editor;

/**
 * Drawable resource ids. Each value must match the generated id, or lookups load another drawable.
 */
public final class DrawableIds {
    public static int arr_right = 2131165396;
    public static int arr_right_orange = 2131165397;
    public static int icon_ad = 2131165398;
    public static int icon_ben = 2131165399;
    public static int icon_ben_ctl = 2131165400;
    public static int icon_file_create = 2131165411;
    public static int icon_logo = 2131165428;
    public static int icon_vip = 2131165429;
    public static int java_import_book = 2131165507;
    public static int java_import_link = 2131165508;
    public static int ngx_dis_banner_lnh = 2131165753;
    public static int zbba_loktyst_memedia_linlt_windos = 2131165784;
}
