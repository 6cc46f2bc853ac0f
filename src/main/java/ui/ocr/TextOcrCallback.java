package ui.ocr;

import app.callback.CallbackDefaults;
import app.callback.Callback;

/** 文本识别（OCR）权限检查回调 */
public final class TextOcrCallback implements Callback<Boolean> {

    // 当前关联的 HomeFragment 实例
    public final HomeFragment fragment;

    // 构造函数：绑定 HomeFragment
    public TextOcrCallback(final HomeFragment homeFragment) {
        // The fragment is held for the callback's lifetime and receives the result through its
        // static bridge.
        this.fragment = homeFragment;
    }

    /**
     * 权限检查成功回调
     * @param enabled true 表示用户具备使用 OCR 文本识别的权限
     */
    @Override
    public final void onSuccess(final Boolean enabled) {
        // 将权限结果转发给 HomeFragment 进一步处理
        HomeFragment.onOcrAccessChecked(this.fragment, enabled);
    }

    // 失败时交给默认处理
    @Override
    public void onFailure(Object error) {
        // Only success is forwarded; on failure the fragment is never called, so the flow just
        // stops.
        CallbackDefaults.onFailure(this, error);
    }
}
