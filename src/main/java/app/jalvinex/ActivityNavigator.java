/*
 * Central screen launcher. Each open method builds an explicit Intent for one activity class and
 * starts it from the caller's activity, with no extras attached. The login screen is chosen
 * between two activities by AppHelper.isGlobalApp(). Instances come from a lazily created
 * singleton. selectSecondTab delegates to the public homeActivity reference, which other code must
 * assign.
 */
package app.jalvinex;

import android.app.Activity;
import android.content.Intent;

import app.core.AppHelper;
import app.editor.HomeActivity;

import com.galdevik.exceler.GoogleLoginActivity;
import com.galdevik.exceler.MainActivity;
import com.galdevik.exceler.RecoveryActivity;
import com.galdevik.exceler.VipCenterActivity;
import com.galdevik.exceler.WechatLoginActivity;
import com.velritec.doceditor.DocEditorActivity;

public class ActivityNavigator {

    /**
     * Created on the first getInstance call and then kept in this static field for as long as the
     * class stays loaded.
     */
    private static ActivityNavigator instance;

    /**
     * Must be set before selectSecondTab is called; otherwise that call fails and is only
     * logged.
     */
    public HomeActivity homeActivity;

    public static ActivityNavigator getInstance() {
        if (instance == null) {
            instance = new ActivityNavigator();
        }
        return instance;
    }


    /**
     * Only the target class is set on the Intent, so the editor gets nothing from this call except
     * being started.
     */
    public void openDocEditor(Activity context) {
        Intent intent = new Intent(context, DocEditorActivity.class);
        context.startActivity(intent);
    }


    public void openLoginScreen(Activity activity) {
        // The global app goes to one login activity, and every other build goes to the other.
        if (AppHelper.isGlobalApp()) {
            Intent intent = new Intent(activity, GoogleLoginActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, WechatLoginActivity.class);
            activity.startActivity(intent);
        }
    }


    public void openMainScreen(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }


    public void selectSecondTab() {
        // Any exception, including one from a null homeActivity, is logged and swallowed.
        try {
            homeActivity.selectSecondTab();
        } catch (Exception e) {
            AppHelper.logException(e);
        }
    }


    public void openRecoveryScreen(Activity activity) {
        Intent intent = new Intent(activity, RecoveryActivity.class);
        activity.startActivity(intent);
    }


    public void openVipCenter(Activity activity) {
        Intent intent = new Intent(activity, VipCenterActivity.class);
        activity.startActivity(intent);
    }


}
