/*
 * Signs the user in with Google and passes the id token, display name and email to a
 * PlatformAuthCallback. startLogin stores the callback, then either answers at once from the last
 * signed-in account or launches the sign-in activity. The host must forward activity results to
 * onActivityResult, which finishes the flow on the same stored callback.
 */
package com.priratra.enlibs;

import app.core.AppHelper;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.priratra.globallibs.base.PlatformAuth;

public class GoogleLoginHelper implements PlatformAuth {
    private PlatformAuthCallback callback;
    /**
     * Read when startLogin builds the sign-in options, so it must be set before that call for the
     * email and profile scopes to be added.
     */
    public static boolean requestExtras = false;


    @Override
    public void startLogin(Activity activity, String clientId, PlatformAuthCallback callback) {
        this.callback = callback;

        GoogleSignInOptions.Builder googleSignInBuilder =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        googleSignInBuilder.requestIdToken(clientId);

        // 如果登陆时需要获取头像，用户信息等则需要申请这里需要的权限
        if (requestExtras) {
            googleSignInBuilder.requestEmail();
            googleSignInBuilder.requestProfile();
        }

        GoogleSignInClient signInClient =
                GoogleSignIn.getClient(activity, googleSignInBuilder.build());

        // A cached account skips the sign-in UI, and the callback then fires synchronously inside
        // startLogin.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);

        if (account != null) {
            callback.onSuccess(account.getIdToken(), account.getDisplayName(), account.getEmail());
            return;
        }

        // Request code 10086 must match the check in onActivityResult, which ignores every other
        // code.
        activity.startActivityForResult(signInClient.getSignInIntent(), 10086);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 10086) {
            return;
        }

        Task<GoogleSignInAccount> task =
                GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(
                    ApiException.class);
            AppHelper.logDebug(account.toString());

            callback.onSuccess(account.getIdToken(), account.getDisplayName(), account.getEmail());
        }
        catch (ApiException e) {
            int statusCode = e.getStatusCode();
            AppHelper.logErrorMsg("signInResult:failed code=" + statusCode);
            callback.onError(statusCode);
        }
    }
}
