package com.gyf.immersionbar;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Platform Fragment that forwards its lifecycle to a q_2 created on first use.
 */
public final class z_2 extends Fragment {

    private q_2 d;


    //获取状态栏或导航栏实例
    public ImmersionBar a(Object obj) {
        // Only the first call builds q_2; later objects are ignored and the same bar is returned.
        if (d == null) {
            d = new q_2(obj);
        }
        return d.b();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (d != null) {
            d.c(getResources().getConfiguration());
        }
    }

    //监听屏幕的切换
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (d != null) {
            d.d(newConfig);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (d != null) {
            d.e();
            // Cleared so the next a() call builds a fresh q_2.
            d = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (d != null) {
            d.f();
        }
    }
}
