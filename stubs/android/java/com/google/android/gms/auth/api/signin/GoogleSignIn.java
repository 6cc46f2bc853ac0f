package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In's GoogleSignIn. There is no Google account on this machine: nobody is
 * signed in and the sign-in screen ends with "cancelled" (status 12501), unless a test has signed
 * an account in with signInForTest; that account is then the last signed-in one and the one the
 * sign-in screen returns.
 */
public final class GoogleSignIn {
    /** Status code of a sign-in that ended without an account. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    /** Test hook: signs the given account in (null signs out). */
    public static void signInForTest(GoogleSignInAccount account) {
        signedInAccount = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount;
    }

    /**
     * The intent is ignored here; the real method reads the sign-in result that the intent
     * carries.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (signedInAccount == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "Sign-in ended without an account."));
        }
        return Task.forResult(signedInAccount);
    }
}
