/*
 * Holds drawable ids as mutable static int fields that other code passes to the platform wherever
 * a drawable is set. None of the fields is final, so any class can reassign an id, and every later
 * reader then sees the new value.
 */
package app.editor;

public final class DrawableIds {
    /**
     * Each value is an opaque id that callers hand on as it is. Nothing here derives or checks it,
     * so a wrong number shows up only when a lookup fails at run time.
     */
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

    /** Drawables that the screens set by these names. */
    public static int checkboxChecked = 2131165800;
    public static int checkboxUnchecked = 2131165801;
    public static int defaultAvatar = 2131165802;
    public static int dotNormal = 2131165803;
    public static int dotSelected = 2131165804;
    public static int iconAdd = 2131165805;
    public static int iconAudio = 2131165806;
    public static int iconDocument = 2131165807;
    public static int iconImage = 2131165808;
    public static int iconMedia = 2131165809;
    public static int iconOffice = 2131165810;
    public static int iconPdf = 2131165811;
    public static int iconPresentation = 2131165812;
    public static int iconSpreadsheet = 2131165813;
    public static int iconVideo = 2131165814;
    public static int shape_corner_bg_white = 2131165815;
}
