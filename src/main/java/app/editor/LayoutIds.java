/*
 * Holds layout ids as non-final static int fields that callers hand to the platform when
 * inflating; HomeActivity passes layout_d to setContentView. Because none is final, reassigning a
 * field changes what every later inflation by that name loads.
 */
package app.editor;

public final class LayoutIds {
    public static int layout_a = 2131427361;
    public static int layout_b = 2131427363;
    public static int layout_c = 2131427364;
    /**
     * This is the home screen's content view. initViews looks up the tab group and its buttons in
     * it, so the layout must contain those views, or findViewById returns null and initViews
     * fails.
     */
    public static int layout_d = 2131427366;
    public static int layout_e = 2131427371;
    public static int layout_f = 2131427373;
    public static int layout_g = 2131427379;
    public static int layout_h = 2131427385;
    public static int layout_i = 2131427435;
    public static int layout_j = 2131427436;
    public static int layout_k = 2131427444;
    public static int layout_l = 2131427445;
    public static int layout_m = 2131427446;
    public static int layout_n = 2131427447;
    public static int layout_o = 2131427448;
    public static int layout_p = 2131427454;
    public static int layout_q = 2131427456;
    public static int layout_r = 2131427459;
    public static int layout_s = 2131427460;
    public static int layout_t = 2131427519;
    public static int layout_u = 2131427534;
    public static int layout_v = 2131427571;

    /** Layouts that the screens inflate by these names. */
    public static int dialog_loading = 2131427589;
    public static int docEditor = 2131427590;
    public static int fileItem = 2131427591;
    public static int fragmentFileList = 2131427592;
    public static int fragmentHome = 2131427593;
    public static int fragmentProfile = 2131427594;
    public static int fragment_home = 2131427595;
    public static int fragment_result_list = 2131427596;
    public static int fragment_search_tabs = 2131427597;
    public static int googleLoginLayout = 2131427598;
    public static int itemFile = 2131427599;
    public static int itemRecentRow = 2131427600;
    public static int pagerImageItem = 2131427601;
    public static int recoveryLayout = 2131427602;
    public static int searchLayout = 2131427603;
    public static int sectionItem = 2131427604;
    public static int templateItem = 2131427605;
    public static int textItem = 2131427606;
    public static int vipCenterLayout = 2131427607;
    public static int wechatLoginLayout = 2131427608;
}
