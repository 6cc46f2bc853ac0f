/*
 * Wraps one ImmersionBar built for an Activity, a support Fragment or a platform Fragment, and
 * passes the host's lifecycle calls to it. It also reports bar measurements to the OnBarListener
 * found in the bar's params. When the configuration changes or the host's activity is created,
 * barChanged() records the orientation and posts this object to the activity's decor view. run()
 * then fills the shared BarProperties with bar sizes and notch data and hands it to the listener.
 * The notch height is kept in mNotchHeight from one run to the next.
 */
package com.gyf.immersionbar;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.Configuration;

import androidx.fragment.app.Fragment;

/**
 * Holds one ImmersionBar for the host given at construction; after onDestroy() releases it, every
 * method does nothing.
 */
class q_2 implements Runnable {

    private ImmersionBar mImmersionBar;
    /**
     * Created by barChanged() before it posts, which is why run() can use it without a null check;
     * the same instance is refilled on every run.
     */
    private BarProperties mBarProperties;
    /**
     * Re-read from the bar params on each barChanged(); run() calls whatever value the field holds
     * when it executes.
     */
    private OnBarListener mOnBarListener;
    private int mNotchHeight;


    /**
     * The DialogFragment checks come before their broader types so the narrower
     * ImmersionBar constructor is chosen. Any other object leaves mImmersionBar null.
     */
    q_2(Object object) {
        if (object instanceof Activity) {
            if (mImmersionBar == null) {
                mImmersionBar = new ImmersionBar((Activity) object);

            }

        } else if (object instanceof Fragment) {
            if (mImmersionBar == null) {
                if (object instanceof androidx.fragment.app.DialogFragment) {
                    mImmersionBar = new ImmersionBar((androidx.fragment.app.DialogFragment) object);

                } else {
                    mImmersionBar = new ImmersionBar((Fragment) object);

                }
            }
        } else if (object instanceof android.app.Fragment) {
            if (mImmersionBar == null) {
                if (object instanceof DialogFragment) {
                    mImmersionBar = new ImmersionBar((DialogFragment) object);

                } else {
                    mImmersionBar = new ImmersionBar((android.app.Fragment) object);

                }
            }
        }


    }


    /**
     * Releases the bar through onDestroy() and drops it, so later calls do nothing.
     */
    void onDestroy() {
        if (mImmersionBar != null) {
            mImmersionBar.onDestroy();
            mImmersionBar = null;
        }

    }

    //监听屏幕的切换
    void onConfigurationChanged(Configuration newConfig) {
        if (mImmersionBar != null) {
            mImmersionBar.onConfigurationChanged(newConfig);
            // Runs after onConfigurationChanged(), so the bar has already taken the new
            // configuration.
            barChanged(newConfig);
        }
    }

    void onResume() {
        if (mImmersionBar != null) {
            mImmersionBar.onResume();

        }
    }

    /**
     * Takes the same path as a configuration change but does not forward the configuration to the
     * bar; z_2 passes the current resources configuration.
     */
    void onActivityCreated(Configuration newConfig) {
        barChanged(newConfig);
    }

    /**
     * Does nothing until the bar reports initialized() and its params carry a listener. Posting to
     * the decor view moves the measurement to a later turn of the main thread's message queue
     * instead of doing it inside the callback.
     */
    private void barChanged(Configuration configuration) {
        if (mImmersionBar != null && mImmersionBar.initialized()) {
            mOnBarListener = mImmersionBar.getBarParams().onBarListener;
            if (mOnBarListener != null) {
                if (mBarProperties == null) {
                    mBarProperties = new BarProperties();
                }
                // Any orientation other than portrait, such as landscape or undefined, records
                // false.
                mBarProperties.setPortrait(configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
                // Several changes before the post runs queue several runs, and each one reads the
                // latest mBarProperties.
                mImmersionBar.getActivity().getWindow().getDecorView().post(this);
            }
        }
    }


    public ImmersionBar get() {
        return mImmersionBar;
    }

    @Override
    public void run() {
        // The post can run after onDestroy() has cleared the bar, so this guard stops a stale run.
        if (mImmersionBar == null || mImmersionBar.getActivity() == null) {
            return;
        }

        final Activity activity = mImmersionBar.getActivity();

        // Every size is read again from the activity on each run, so each run reports the values
        // of that moment.
        BarConfig barInfo = new BarConfig(activity);
        mBarProperties.setStatusBarHeight(barInfo.getStatusBarHeight());
        mBarProperties.setNavigationBar(barInfo.hasNavigationBar());
        mBarProperties.setNavigationBarHeight(barInfo.getNavigationBarHeight());
        mBarProperties.setNavigationBarWidth(barInfo.getNavigationBarWidth());
        mBarProperties.setActionBarHeight(barInfo.getActionBarHeight());
        boolean hasNotchScreen = NotchUtils.hasNotchScreen(activity);
        mBarProperties.setNotchScreen(hasNotchScreen);

        // The notch height is looked up only once, while mNotchHeight is still 0.
        if (hasNotchScreen && mNotchHeight == 0) {
            // Because mBarProperties is reused, the height stored on the first successful lookup
            // stays in it for later runs, which skip this block.
            mNotchHeight = NotchUtils.getNotchHeight(activity);
            mBarProperties.setNotchHeight(mNotchHeight);
        }
        // The listener gets the same BarProperties object on every run, not a copy.
        mOnBarListener.onBarChange(mBarProperties);
    }
}
