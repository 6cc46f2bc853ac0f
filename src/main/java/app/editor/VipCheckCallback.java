/*
 * Receives the VIP button's pay check result; onVipChecked ignores the value and checks only the
 * login state.
 */
package app.editor;

import app.callback.Callback;

public final class VipCheckCallback implements Callback {
    public final DocEditorActivity2 activity;
    public VipCheckCallback(DocEditorActivity2 activity) {
        this.activity = activity;
    }
    @Override
    public void onSuccess(Object o) {
        Boolean vip = (Boolean) o;
        activity.onVipChecked(vip);
    }
}
