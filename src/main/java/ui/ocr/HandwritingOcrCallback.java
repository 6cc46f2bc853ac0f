/*
 * Relays the outcome of the "ocr" function check started by the handwriting button. A success
 * value goes to HomeFragment.onHandwritingAccessChecked, which continues only when the value is
 * true, and failures are handled by CallbackDefaults.onFailure.
 */
package ui.ocr;

import app.callback.CallbackDefaults;
import app.callback.Callback;

/** 手写识别权限检查回调 */
public final class HandwritingOcrCallback implements Callback<Boolean> {

    // 当前关联的 HomeFragment，用于回调时处理权限逻辑
    public final HomeFragment fragment;

    // 构造函数：绑定 HomeFragment
    public HandwritingOcrCallback(final HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    /**
     * 权限检查成功回调
     * @param enabled true 表示允许使用手写识别功能
     */
    @Override
    public final void onSuccess(final Boolean enabled) {
        // 将回调转发给 HomeFragment 的处理方法
        HomeFragment.onHandwritingAccessChecked(this.fragment, enabled);
    }

    // 失败时交给默认处理
    @Override
    public void onFailure(Object error) {
        CallbackDefaults.onFailure(this, error);
    }
}
