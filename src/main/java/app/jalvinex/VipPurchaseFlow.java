/*
 * Gates features on top of PayGate. The inherited checkUnlock reports a Boolean, and on true
 * checkVipAndProceed decides the next step. VIP users, and non-VIP users for whom needsPaywall is
 * true, get onSuccess(true) at once. Any other user is sent to the VIP center, and the caller's
 * callback and activity are kept in the inherited funcCallback and funcActivity fields. The
 * overrides route the plain paywall to the login screen and the feature paywall to the VIP center.
 */
package app.jalvinex;

import android.app.Activity;

import app.callback.Callback;

import com.priratra.globallibs.business.LoginManager;
import com.priratra.globallibs.business.PayGate;

public class VipPurchaseFlow extends PayGate {

    private static VipPurchaseFlow instance;

    public static void handleVipResult(VipPurchaseFlow vipflow, Callback callback, Activity activity, Boolean bool) {
        vipflow.checkVipAndProceed(callback, activity, bool);
    }

    public static VipPurchaseFlow getInstance() {
        if (instance == null) {
            instance = new VipPurchaseFlow();
        }
        return instance;
    }

    private void checkVipAndProceed(Callback callback, Activity activity, Boolean bool) {

        // A false result ends the flow without calling the callback.
        if (bool == false) return;

        if (LoginManager.getInstance().isVip()) {
            callback.onSuccess(true);
        } else {
            // Example: a non-VIP user of the global app gets needsPaywall true and proceeds at
            // once, while a non-VIP user of any other build goes to the VIP center.
            if (AppLauncher.getInstance().needsPaywall()) {
                callback.onSuccess(true);
            } else {
                showFuncPaywall(activity);
                // Stored only after the VIP center has been opened; these values stay until
                // startPurchase clears funcCallback.
                funcCallback = callback;
                funcActivity = activity;
            }
        }
    }


    @Override
    public void showPaywall(Activity activity) {

        ActivityNavigator.getInstance().openLoginScreen(activity);

    }

    @Override
    public void showFuncPaywall(Activity activity) {

        ActivityNavigator.getInstance().openVipCenter(activity);

    }


    public void startPurchase(Activity activity, Callback<Boolean> callback) {
        // Drops any pending callback, and its free-trial name, from an earlier paywall before a
        // new check starts.
        funcCallback = null;
        funcName = null;
        checkUnlock(activity, new PaywallCallback(this, callback, activity));
    }
}
