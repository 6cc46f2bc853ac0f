/*
 * Passes the Boolean outcome of the "ocr" function check from the image-to-Word button to
 * HomeFragment.onWordAccessChecked, which continues to a docx batch when the value is true.
 * Failures go to CallbackDefaults.onFailure.
 */
package ui.ocr;

import app.callback.CallbackDefaults;
import app.callback.Callback;

/** Word OCR 权限检查回调 */
public final class WordOcrCallback implements Callback<Boolean> {
    public final HomeFragment fragment;

    public WordOcrCallback(final HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    // 权限检查成功时调用
    @Override
    public final void onSuccess(final Boolean enabled) {
        HomeFragment.onWordAccessChecked(this.fragment, enabled);
    }

    // 失败时交给默认处理
    @Override
    public void onFailure(Object error) {
        CallbackDefaults.onFailure(this, error);
    }
}
