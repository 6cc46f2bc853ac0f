/*
 * A platform Fragment that creates a q_2 delegate on the first get() call and forwards
 * activity-created, configuration-change and resume callbacks to it. It releases the delegate in
 * onDestroyView.
 */
package com.gyf.immersionbar;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;

public final class z_2 extends Fragment {

    /**
     * Null until the first get(); until then every lifecycle callback skips it.
     */
    private q_2 mDelegate;


    //获取状态栏或导航栏实例
    public ImmersionBar get(Object obj) {
        // Only the object passed on the first call is used; later arguments are ignored while the
        // delegate exists.
        if (mDelegate == null) {
            mDelegate = new q_2(obj);
        }
        return mDelegate.get();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mDelegate != null) {
            mDelegate.onActivityCreated(getResources().getConfiguration());
        }
    }

    //监听屏幕的切换
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDelegate != null) {
            mDelegate.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDelegate != null) {
            mDelegate.onDestroy();
            // Cleared so the next get() call builds a fresh q_2.
            mDelegate = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDelegate != null) {
            mDelegate.onResume();
        }
    }
}
