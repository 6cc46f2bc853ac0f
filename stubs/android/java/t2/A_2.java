package t2;

import com.google.android.gms.internal.ads.Gf;

/**
 * Stand-in for the Google Mobile Ads SDK's internal flag reader, as app.ads.appopen calls it.
 * Nothing changes flags here, so each reads its default.
 */
public final class A_2 {
    private static final A_2 instance = new A_2();

    public static A_2 c() {
        return instance;
    }

    public Object a(Gf flag) {
        return flag.defaultValue;
    }
}
