package app.editor;

/**
 * Layout resource ids. Each value must match the generated id, or setContentView inflates another
 * layout.
 */
public final class LayoutIds {
    public static int layout_a = 2131427361;
    public static int layout_b = 2131427363;
    public static int layout_c = 2131427364;
    /**
     * HomeActivity's content layout. It must contain the tab group, the four tabs, the fragment
     * container and the status bar view.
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
}
