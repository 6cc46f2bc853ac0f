package com.gyf.immersionbar;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.Configuration;

import androidx.fragment.app.Fragment;

/**
 * Holds one ImmersionBar for the host given at construction; after e() releases it, every method
 * does nothing.
 */
class q_2 implements Runnable {

    private ImmersionBar o;
    private d_2 p;
    private int q;


    /**
     * The e_2 and DialogFragment checks come before their broader types so the narrower
     * ImmersionBar constructor is chosen. Any other object leaves o null.
     */
    q_2(Object object) {
        if (object instanceof Activity) {
            if (o == null) {
                o = new ImmersionBar((Activity) object);

            }

        } else if (object instanceof Fragment) {
            if (o == null) {
                if (object instanceof androidx.fragment.app.e_2) {
                    o = new ImmersionBar((androidx.fragment.app.e_2) object);

                } else {
                    o = new ImmersionBar((Fragment) object);

                }
            }
        } else if (object instanceof android.app.Fragment) {
            if (o == null) {
                if (object instanceof DialogFragment) {
                    o = new ImmersionBar((DialogFragment) object);

                } else {
                    o = new ImmersionBar((android.app.Fragment) object);

                }
            }
        }


    }


    /**
     * Releases the bar through N() and drops it, so later calls do nothing.
     */
    void e() {
        if (o != null) {
            o.N();
            o = null;
        }

    }

    //监听屏幕的切换
    void d(Configuration newConfig) {
        if (o != null) {
            o.M(newConfig);
            // Runs after M(), so the bar has already taken the new configuration.
            a(newConfig);
        }
    }

    void f() {
        if (o != null) {
            o.O();

        }
    }

    void c(Configuration newConfig) {
        a(newConfig);
    }

    private void a(Configuration configuration) {
        if (o != null && o.H()) {
            o.r().getClass();
        }
    }


    public ImmersionBar b() {
        return o;
    }

    @Override
    public void run() {
        // Returns early when released or when the bar has no Activity.
        if (o == null || o.p() == null) {
            return;
        }

        final Activity activity = o.p();

        a_2 barInfo = new a_2(activity);
        p.g(barInfo.j());
        p.b(barInfo.l());
        p.c(barInfo.d());
        p.d(barInfo.g());
        p.a(barInfo.a());
        boolean hasNotchScreen = NotchUtils.hasNotchScreen(activity);
        p.f(hasNotchScreen);

        // The notch height is looked up only once, while q is still 0.
        if (hasNotchScreen && q == 0) {
            q = NotchUtils.getNotchHeight(activity);
            p.e(q);
        }
        throw null;
    }
}
