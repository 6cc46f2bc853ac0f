package com.priratra.enlibs;

import app.core.AppHelper;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.priratra.globallibs.base.PlatformAuth;

/**
 * The callback is stored so onActivityResult can answer it. Request code 10086 links the two
 * methods.
 */
public class GoogleLoginHelper implements PlatformAuth {
    private PlatformAuthCallback callback;
    public static boolean requestExtras = false;


    @Override
    public void startLogin(Activity activity, String cid, PlatformAuthCallback callback) {
        this.callback = callback;

        GoogleSignInOptions.Builder googleSignInBuilder =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.z);
        googleSignInBuilder.d(cid);

        // 如果登陆时需要获取头像，用户信息等则需要申请这里需要的权限
        if (requestExtras) {
            googleSignInBuilder.e();
            googleSignInBuilder.b();
        }

        GoogleSignInClient mGoogleSignInClient =
                GoogleSignIn.getClient(activity, googleSignInBuilder.a());

        // When an account is already signed in, the callback is answered immediately and no
        // sign-in screen is launched.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);

        if (account != null) {
            callback.onSuccess(account.E(), account.x(), account.y());
            return;
        }

        // 10086 must match the check in onActivityResult.
        activity.startActivityForResult(mGoogleSignInClient.s(), 10086);
    }

    @Override
    public void onActivityResult(int code, int resultCode, Intent data) {
        // Results with other request codes are ignored, so hosts can forward every result here.
        if (code != 10086) {
            return;
        }

        l3.l_2<GoogleSignInAccount> task =
                GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.l(
                    P2.b_2.class);
            AppHelper.logDebug(account.toString());

            callback.onSuccess(account.E(), account.x(), account.y());
        }
        catch (P2.b_2 e) {
            // The failure code from the exception is passed unchanged to onError.
            int num = e.b();
            AppHelper.logErrorMsg("signInResult:failed code=" + num);
            callback.onError(num);
        }
    }
}
