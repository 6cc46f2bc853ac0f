/*
 * Casts the result to Boolean, so any other type throws. It then passes the result, with the
 * stored activity and key, to the static VipCenterActivity.dispatchPurchase.
 */
package app.editor;

import app.callback.Callback;
import com.galdevik.exceler.VipCenterActivity;

public final class VipCenterCallback implements Callback {
    public final VipCenterActivity vipActivity;
    public final String key;
    public VipCenterCallback(VipCenterActivity vipActivity, String key) {
        this.vipActivity = vipActivity;
        this.key = key;
    }
    @Override
    public void onSuccess(Object o) {
        Boolean vip = (Boolean) o;
        VipCenterActivity.dispatchPurchase(vipActivity, key, vip);
    }
}
