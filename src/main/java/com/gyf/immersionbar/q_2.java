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
    private BarProperties p;
    private OnBarListener l;
    private int q;


    /**
     * The DialogFragment checks come before their broader types so the narrower
     * ImmersionBar constructor is chosen. Any other object leaves o null.
     */
    q_2(Object object) {
        if (object instanceof Activity) {
            if (o == null) {
                o = new ImmersionBar((Activity) object);

            }

        } else if (object instanceof Fragment) {
            if (o == null) {
                if (object instanceof androidx.fragment.app.DialogFragment) {
                    o = new ImmersionBar((androidx.fragment.app.DialogFragment) object);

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
     * Releases the bar through onDestroy() and drops it, so later calls do nothing.
     */
    void e() {
        if (o != null) {
            o.onDestroy();
            o = null;
        }

    }

    //监听屏幕的切换
    void d(Configuration newConfig) {
        if (o != null) {
            o.onConfigurationChanged(newConfig);
            // Runs after onConfigurationChanged(), so the bar has already taken the new
            // configuration.
            a(newConfig);
        }
    }

    void f() {
        if (o != null) {
            o.onResume();

        }
    }

    void c(Configuration newConfig) {
        a(newConfig);
    }

    private void a(Configuration configuration) {
        if (o != null && o.initialized()) {
            l = o.getBarParams().onBarListener;
            if (l != null) {
                if (p == null) {
                    p = new BarProperties();
                }
                p.setPortrait(configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
                o.getActivity().getWindow().getDecorView().post(this);
            }
        }
    }


    public ImmersionBar b() {
        return o;
    }

    @Override
    public void run() {
        // Returns early when released or when the bar has no Activity.
        if (o == null || o.getActivity() == null) {
            return;
        }

        final Activity activity = o.getActivity();

        BarConfig barInfo = new BarConfig(activity);
        p.setStatusBarHeight(barInfo.getStatusBarHeight());
        p.setNavigationBar(barInfo.hasNavigationBar());
        p.setNavigationBarHeight(barInfo.getNavigationBarHeight());
        p.setNavigationBarWidth(barInfo.getNavigationBarWidth());
        p.setActionBarHeight(barInfo.getActionBarHeight());
        boolean hasNotchScreen = NotchUtils.hasNotchScreen(activity);
        p.setNotchScreen(hasNotchScreen);

        // The notch height is looked up only once, while q is still 0.
        if (hasNotchScreen && q == 0) {
            q = NotchUtils.getNotchHeight(activity);
            p.setNotchHeight(q);
        }
        l.onBarChange(p);
    }
}
