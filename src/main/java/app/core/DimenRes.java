/*
 * Holds int values in public static fields. They are not final, so any code can reassign them, and
 * readers always get the current value.
 */
package app.core;

public final class DimenRes {
    public static int a = 2131165303;
    public static int A = 2131165757;
    public static int B = 2131165784;
    public static int b = 2131165305;
    public static int c = 2131165315;
    public static int d = 2131165316;
    public static int e = 2131165324;
    public static int f = 2131165325;
    public static int g = 2131165442;
    public static int h = 2131165444;
    public static int i = 2131165445;
    public static int j = 2131165446;
    public static int k = 2131165447;
    public static int l = 2131165448;
    public static int m = 2131165449;
    public static int n = 2131165451;
    public static int o = 2131165452;
    public static int p = 2131165453;
    public static int q = 2131165470;
    public static int r = 2131165471;
    public static int s = 2131165479;
    public static int t = 2131165480;
    public static int u = 2131165482;
    public static int v = 2131165697;
    public static int w = 2131165747;
    public static int x = 2131165748;
    public static int y = 2131165753;
    public static int z = 2131165756;

    /** Drawables that the screens set by these names. */
    public static int ic_option_first = 2131165785;
    public static int ic_option_second = 2131165786;
    public static int ic_option_third = 2131165787;
    public static int loginDisabled = 2131165788;
    public static int loginEnabled = 2131165789;
    public static int sendCodeBackground = 2131165790;
    public static int sendCodeBackgroundDisabled = 2131165791;
    public static int sendCodeDisabled = 2131165792;
    public static int sendCodeEnabled = 2131165793;
    public static int starEmpty = 2131165794;
    public static int starFilled = 2131165795;
    public static int tab_normal_bg = 2131165796;
    public static int tab_selected_bg = 2131165797;
    public static int tagNormalBg = 2131165798;
    public static int tagSelectedBg = 2131165799;
}
