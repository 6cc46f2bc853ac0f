package model;

/**
 * Client-side error codes passed to onError, next to api.ErrorCode's 10008-10010.
 */
public class ResultCodes {
    // sign-in with the platform account failed
    public static final int loginFailed = 10011;
    // Google sign-in failed before the server login
    public static final int googleLoginFailed = 10012;
}
