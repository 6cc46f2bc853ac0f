/*
 * Holds the app's single login state (the loaded UserInfo, the server AppConfig, and flags for
 * init and SDK setup) behind the lazily created getInstance singleton. init clears the saved token
 * and fetches the config, retrying every second on failure. It then refreshes the user and posts
 * event 100, plus 101 when a user loaded; waitForInit and waitForLogin wait on those two events.
 * The phone, email, Google and uuid logins save the returned uid and token in AppInfo, after which
 * refreshUser loads the user and posts 101. The bind paths ask the user to confirm in a dialog
 * when a token comes back, and log the old account out first. updateUser and logout keep the saved
 * token and events 103 and 102 in step with the user field.
 */
package com.priratra.globallibs.business;

import app.callback.Callback;
import app.callback.ResultCallback;
import app.callback.DownloadCallback;

import config.AdConfig;

import app.core.AppHelper;
import app.core.AppInfo;
import app.core.PrefsStore;

import app.dialogs.ChoiceDialog;
import app.dialogs.ToastUtils;

import events.Event;
import events.EventListener;
import events.ReportService;

import model.AppConfig;
import model.LibConfig;
import model.OssSign;
import model.UserInfo;

import app.oss.upload.OssUploader;

import res.Strings;

import org.json.JSONObject;

/**
 * 登录状态管理
 *
 */
public class LoginManager {
    /**
     * Created on the first getInstance call; getUserId also reaches the state through it.
     */
    private static LoginManager instance;
    /**
     * Null means no user is loaded. isLoggedIn, the VIP checks and getUserId all read this field,
     * and only setUser assigns it.
     */
    private UserInfo user;
    /**
     * Set true by markInitialized once init's config fetch and user refresh have finished,
     * whatever the refresh result; nothing in this class resets it.
     */
    private boolean initialized = false;
    /**
     * Replaced on each successful fetchAppConfig through setAppConfig and null until then, a case
     * getLibConfig answers with null.
     */
    public AppConfig appConfig;

    /**
     * The last listener that waitForInit or waitForLogin registered. Non-null tells handleInitDone
     * or handleLoginDone that waiters are still registered and must be removed.
     */
    EventListener initEventListener;
    EventListener loginSuccessListener;

    /**
     * Makes initSdk run its setup once for the life of this object. It is set only after the setup
     * calls return, so a call that throws leaves it false.
     */
    private boolean sdkInited = false;

    /**
     * Registered on event 105 by init. It ignores the event's content and shows the generic
     * unknown-error toast.
     */
    private static void onAccountEvent(Event e) {
        ToastUtils.showUnknownError();
    }

    /**
     * Target of scheduleRetry. It reruns the whole init sequence, which clears the saved token
     * again and re-registers the 105 listener.
     */
    private void reinit() {
        init();
    }

    /**
     * Removes the waiting listeners before calling back, so each waitForInit call gets one callback
     * even if event 100 is posted again on retry.
     */
    private void handleInitDone(Callback callback, Event e) {
        if (initEventListener != null) {
            ReportService.getInstance().removeListeners(100);
            initEventListener = null;
        }
        callback.onSuccess(null);
    }

    /**
     * Counterpart of handleInitDone for event 101: every listener waiting on login is removed
     * before the single callback.
     */
    private void handleLoginDone(Callback callback, Event e) {
        if (loginSuccessListener != null) {
            ReportService.getInstance().removeListeners(101);
            loginSuccessListener = null;
        }
        callback.onSuccess(null);
    }

    /**
     * An empty token goes straight to finishLogin with no prompt and saves nothing, so refreshUser
     * then succeeds only if AppInfo already reports a login. Otherwise the user must confirm in a
     * ChoiceDialog built from regType (2 phone, 3 Google, 4 email bind), and cancelling fails with
     * loginCancelled.
     */
    private void verifyTokenAndLogin(int regType, JSONObject response, DownloadCallback<Boolean> callback) {
        if (response.optString("token").isEmpty()) {
            finishLogin(response, callback);
            return;
        }

        ChoiceDialog dialog = new ChoiceDialog(regType);
        dialog.showWithCallback(AccountManager.getInstance().activity, new ResultCallback() {
            @Override
            public void onCancel() {
                callback.onFailure(Strings.loginCancelled);
            }

            @Override
            public void onConfirm() {
                // Logging out posts 102 and 103 before the new uid and token are saved, so the
                // refreshUser inside finishLogin loads the new account rather than the old one.
                LoginManager.this.logout();
                AppInfo.saveAccount(response.optInt("uid"), response.optString("token"));
                LoginManager.this.finishLogin(response, callback);
            }
        });
    }

    /**
     * The account is saved before refreshUser because refreshUser fails at once when AppInfo
     * reports no login. The callback gets the response's islogin, not the refresh result; false
     * takes the register path that may report the registration.
     */
    private void handleLoginResult(JSONObject response, DownloadCallback<Boolean> callback) {
        AppInfo.saveAccount(response.optInt("uid"), response.optString("token"));
        // optBoolean gives false when islogin is absent, so such a response counts as a new
        // registration.
        boolean isLogin = response.optBoolean("islogin");
        // A registration is reported only when the server says this was not an existing login and
        // AdConfig.clearSessionOnRegister is on.
        if (!isLogin && AdConfig.clearSessionOnRegister) {
            AppActionManager.getInstance().reportRegistration();
        }
        refreshUser(new DownloadCallback<>() {
            @Override
            public void onFailure(Object err) {
                callback.onFailure(err);
            }

            @Override
            public void onSuccess(Boolean result) {
                // Posting 101 only after the user has loaded means waitForLogin callers see
                // isLoggedIn true.
                ReportService.getInstance().post(101);
                callback.onSuccess(isLogin);
            }
        });
    }

    /**
     * Same as handleLoginResult but saves no account and never reports a registration; callers
     * save the account themselves when it is needed.
     */
    private void finishLogin(JSONObject response, DownloadCallback<Boolean> callback) {
        // Read before the refresh, so the caller gets the server's islogin flag, or false when it
        // is missing.
        Boolean isLogin = response.optBoolean("islogin");

        refreshUser(new DownloadCallback<>() {
            @Override
            public void onFailure(Object err) {
                callback.onFailure(err);
            }

            @Override
            public void onSuccess(Boolean result) {
                ReportService.getInstance().post(101);
                callback.onSuccess(isLogin);
            }
        });
    }

    private void scheduleRetry() {
        // Reruns init 1000 ms later on the main thread. No retry count is kept, so a failing
        // config fetch is retried every second.
        AppHelper.runOnMainDelayed(1000, this::reinit);
    }

    /**
     * Called on both refresh outcomes, so waiters on 100 are released even with no user. Event 101
     * follows only if a user loaded.
     */
    private void markInitialized() {
        initialized = true;
        ReportService.getInstance().post(100);
        if (isLoggedIn()) {
            ReportService.getInstance().post(101);
        }
    }

    /**
     * Creates the instance on first use and returns the same object afterwards.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }

        return instance;
    }

    /**
     * Server errors are passed straight to the caller. A response goes through handleLoginResult,
     * so the callback value is the response's islogin.
     */
    public void loginWithGoogle(String googleId, JSONObject loginInfo, DownloadCallback<Boolean> callback) {
        ServerApi.getInstance().googleLogin(googleId, loginInfo, new DownloadCallback<>() {
            @Override
            public void onFailure(Object err) {
                callback.onFailure(err);
            }

            @Override
            public void onSuccess(JSONObject response) {
                handleLoginResult(response, callback);
            }
        });
    }

    public boolean isFirstLaunch() {
        // With checkFirstIn off, every launch counts as first. Otherwise a launch is first while
        // PrefsStore holds mmkv_first_in, which clearFirstLaunchFlag removes.
        if (!AdConfig.checkFirstIn) {
            return true;
        }
        return PrefsStore.hasKey("mmkv_first_in");
    }

    /**
     * callback may be null. On success the config is stored through setAppConfig before the
     * callback runs, and the callback receives null, not true.
     */
    public void fetchAppConfig(DownloadCallback<Boolean> callback) {
        ServerApi.getInstance().getConfig(new DownloadCallback<>() {
            @Override
            public void onFailure(Object err) {
                if (callback == null) {
                    return;
                }
                callback.onFailure(err);
            }

            @Override
            public void onSuccess(AppConfig config) {
                LoginManager.this.setAppConfig(config);
                if (callback == null) {
                    return;
                }
                callback.onSuccess(null);
            }
        });
    }

    public void initSdk() {
        if (sdkInited) {
            return;
        }
        // Refreshes auth, resets AppStateHelper and reports ad behaviour code 1, in that order,
        // then marks the SDK as set up.
        AppHelper.refreshAuth();
        AppStateHelper.getInstance().reset();
        ServerApi.getInstance().reportAdBehaviour(1);
        sdkInited = true;
        AppHelper.logDebug("sdk inited");
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Reflects only whether a user object is loaded. That can differ from AppInfo.isLoggedIn, the
     * saved-account check that refreshUser relies on.
     */
    public Boolean isLoggedIn() {
        return user != null;
    }

    public Boolean isLifetimeVip() {
        // With no user this gives false; otherwise it gives the user's primary flag.
        if (user == null) {
            return false;
        }

        return user.getPrimaryFlag();
    }

    public Boolean getUserFlagB() {
        if (user == null) {
            return false;
        }

        return user.getSecondaryFlag();
    }

    /**
     * VIP status: the same flag as getUserFlagB.
     */
    public Boolean isVip() {
        return getUserFlagB();
    }

    /**
     * A user is ready once refreshUser has loaded one, as isLoggedIn reports.
     */
    public boolean isUserReady() {
        return isLoggedIn();
    }

    /**
     * AppInfo's login is cleared before 102 is posted. updateUser(null) then clears the saved
     * token and posts 103, and the editor URL cache is dropped last.
     */
    public void logout() {
        AppInfo.clearLogin();
        ReportService.getInstance().post(102);
        updateUser(null);
        EditorUrlManager.getInstance().clearCache();
    }

    public void bindPhone(String phone,
                          String verifyCode,
                          boolean resetOldAccount,
                          DownloadCallback<Boolean> callback) {
        // resetOldAccount goes to the server unchanged. The response goes through
        // verifyTokenAndLogin with dialog type 2.
        ServerApi.getInstance().phoneBindLogin(phone, verifyCode, resetOldAccount, new DownloadCallback<>() {
            @Override
            public void onFailure(Object err) {
                callback.onFailure(err);
            }

            @Override
            public void onSuccess(JSONObject response) {
                verifyTokenAndLogin(2, response, callback);
            }
        });
    }

    public void loginWithPhone(String phone, String verifyCode, DownloadCallback<Boolean> callback) {
        ServerApi.getInstance().phoneLogin(phone, verifyCode, new DownloadCallback<>() {
            @Override
            public void onFailure(Object err) {
                callback.onFailure(err);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // A successful phone login saves the account and refreshes the user through
                // handleLoginResult.
                handleLoginResult(response, callback);
            }
        });
    }

    public void sendSmsCode(String phone, DownloadCallback<String> callback) {
        // The callback is handed to ServerApi unchanged, so it receives the server's result
        // directly.
        ServerApi.getInstance().getSmsCode(phone, callback);
    }

    public void refreshUser(DownloadCallback<Boolean> callback) {
        // Without a saved AppInfo login this fails at once with a null error. On this path
        // callback must be non-null, although the server path below accepts null.
        if (!AppInfo.isLoggedIn()) {
            callback.onFailure(null);
            return;
        }

        ServerApi.getInstance().getUserInfo(new DownloadCallback<>() {
            @Override
            public void onFailure(Object err) {
                if (callback == null) {
                    return;
                }
                callback.onFailure(err);
            }

            @Override
            public void onSuccess(UserInfo u) {
                // Stores the user, which also posts 103, before true is reported.
                updateUser(u);

                if (callback == null) {
                    return;
                }
                callback.onSuccess(true);
            }
        });
    }

    public void setAppConfig(AppConfig config) {
        // config must be non-null, because its ossConfig is handed to OssUploader at once.
        appConfig = config;
        OssUploader.setConfig(appConfig.ossConfig);
    }

    public void updateUser(UserInfo u) {
        setUser(u);
        if (u != null) { // user不为空则取用户的 vip 信息
            // In global builds the loaded user gets the subscription VIP token. Other builds save
            // the token from tokenInfo and keep the old saved token when tokenInfo is null. Event
            // 103 below is posted in every case, including a null user.
            if (AppHelper.isGlobalApp()) { // 国际版App
                user.setVipToken(SubscriptionManager.getInstance().getVipToken());
            } else {
                var info = u.tokenInfo;
                if (info != null) {
                    saveToken(info.token); // 保存用户token
                }
            }
        } else {
            saveToken(null);
        }

        ReportService.getInstance().post(103);
    }

    public void saveToken(String token) {
        // Delegates to UserInfo's static store. Passing null clears it, as init and
        // updateUser(null) do.
        UserInfo.saveToken(token);
    }

    public OssSign getOssUploadSign(String signContent) {
        // Unlike the other server calls here, this returns the signature directly rather than
        // through a callback.
        return ServerApi.getInstance().getOssUploadSign(signContent);
    }

    public void updateUserDevice() {
        // With no user loaded this does nothing; otherwise it copies the current subscription VIP
        // token onto the user.
        if (user == null) {
            return;
        }

        user.setVipToken(SubscriptionManager.getInstance().getVipToken());
    }

    public void setUser(UserInfo u) {
        this.user = u;
    }

    public void initIfFirstLaunch() {
        // SDK setup runs only when isFirstLaunch says this launch is a first one.
        if (!isFirstLaunch()) {
            return;
        }

        initSdk();
    }

    public void autoLogin(DownloadCallback<Boolean> callback) {
        // A user who is already loaded is reported as a failure with a null error. loginByUuid
        // checks isLoggedIn first, so it never reaches this branch.
        if (isLoggedIn()) {
            callback.onFailure(null);
            return;
        }

        ServerApi.getInstance().uuidLogin(new DownloadCallback<>() {
            @Override
            public void onFailure(Object err) {
                callback.onFailure(err);
            }

            @Override
            public void onSuccess(JSONObject response) {
                handleLoginResult(response, callback);
            }
        });
    }

    public void init() {
        // Clearing the saved token first means one is stored again only when updateUser loads a
        // user that has tokenInfo.
        saveToken(null);
        fetchAppConfig(new DownloadCallback<>() {
            @Override
            public void onFailure(Object err) {
                scheduleRetry();
            }

            @Override
            public void onSuccess(Boolean result) {
                refreshUser(new DownloadCallback<>() {
                    @Override
                    public void onFailure(Object err) {
                        markInitialized();
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        markInitialized();
                    }
                });
            }
        });

        // Runs straight away, before the config request above answers, so SDK setup never waits on
        // the server.
        initIfFirstLaunch();
        // A retry's init replaces the account listener that the one before it added.
        ReportService.getInstance().removeListeners(105);
        ReportService.getInstance().addListener(105, LoginManager::onAccountEvent);
    }

    /**
     * 用uuid自动登录（如果未登录过）
     *
     * @param callback 登录结果
     */
    public void loginByUuid(Callback<Boolean> callback) {
        if (!AdConfig.autoUuidLogin) {
            // With uuid login off, no request is made and the callback reports whether a user is
            // already loaded.
            callback.onSuccess(user != null);
            return;
        }

        if (isLoggedIn()) {
            callback.onSuccess(true);
            return;
        }

        autoLogin(new DownloadCallback<>() {
            private static void deliverFailure(Callback<Boolean> callback, Object err) {
                callback.onFailure(err);
            }

            @Override
            public void onFailure(Object err) {
                AppHelper.logDebug("uuid login failed");
                // Both outcomes reach the caller on the main thread through AppHelper.runOnMain.
                AppHelper.runOnMain(() -> deliverFailure(callback, err));
            }

            @Override
            public void onSuccess(Boolean result) {
                AppHelper.logDebug("uuid login success");
                AppHelper.runOnMain(() -> this.deliverResult(callback));
            }

            private void deliverResult(Callback<Boolean> callback) {
                // Reports isLoggedIn at the moment of delivery, not the islogin value that
                // autoLogin returned.
                callback.onSuccess(isLoggedIn());
            }
        });
    }

    public void clearFirstLaunchFlag() {
        // After this, isFirstLaunch returns false unless checkFirstIn is off.
        PrefsStore.remove("mmkv_first_in");
    }

    public void bindEmail(String email,
                          String verifyCode,
                          boolean resetOldAccount,
                          DownloadCallback<Boolean> callback) {
        // Same as bindPhone, except the confirmation dialog uses type 4.
        ServerApi.getInstance().emailBindLogin(email, verifyCode, resetOldAccount, new DownloadCallback<>() {
            @Override
            public void onFailure(Object err) {
                callback.onFailure(err);
            }

            @Override
            public void onSuccess(JSONObject response) {
                verifyTokenAndLogin(4, response, callback);
            }
        });
    }

    public void sendEmailCode(String email, DownloadCallback<JSONObject> callback) {
        // The response object from ServerApi is passed through unparsed.
        ServerApi.getInstance().getEmailCode(email, callback);
    }

    public void loginWithEmail(String email, String verifyCode, DownloadCallback<Boolean> callback) {
        ServerApi.getInstance().emailLogin(email, verifyCode, new DownloadCallback<>() {
            @Override
            public void onFailure(Object err) {
                callback.onFailure(err);
            }

            @Override
            public void onSuccess(JSONObject response) {
                handleLoginResult(response, callback);
            }
        });
    }

    /**
     * 等待初始化
     *
     * @param callback 完成回调
     */
    public void waitForInit(Callback callback) {
        // initialized is set only after event 100 has been posted, so waiting here would miss it.
        // The callback therefore runs at once.
        if (isInitialized()) {
            callback.onSuccess(null);
            return;
        }

        // A one-shot listener on event 100; the first to fire removes every waiting one in
        // handleInitDone.
        initEventListener = e -> this.handleInitDone(callback, e);
        ReportService.getInstance().addListener(100, initEventListener);
    }

    /**
     * 等待完成登录
     *
     * @param callback 完成回调
     */
    public void waitForLogin(Callback callback) {
        // A loaded user means 101 has already been posted, so the callback runs at once.
        if (isLoggedIn()) {
            callback.onSuccess(null);
            return;
        }

        // A one-shot listener on event 101; the first to fire removes every waiting one in
        // handleLoginDone.
        loginSuccessListener = e -> this.handleLoginDone(callback, e);
        ReportService.getInstance().addListener(101, loginSuccessListener);
    }

    public void sendVerifyCode(String email, DownloadCallback<String> callback) {
        // Sends the given address through the same getSmsCode request that sendSmsCode uses.
        ServerApi.getInstance().getSmsCode(email, callback);
    }

    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    public String getUserId() {
        // With a user loaded, the uid is returned as text; otherwise the device uuid from AppInfo
        // stands in.
        UserInfo u = LoginManager.getInstance().getUser();
        if (u != null) {
            return String.valueOf(u.uid);
        }
        // 未登录
        return AppInfo.getUuid();
    }

    public UserInfo getUser() {
        return user;
    }

    public LibConfig getLibConfig() {
        // A null appConfig throws when read, and the catch turns that into a null return.
        try {
            return appConfig.libConfig;
        } catch (Exception e) {
            return null;
        }
    }

    public void bindGoogle(String googleId,
                           JSONObject loginInfo,
                           boolean resetOldAccount,
                           DownloadCallback<Boolean> callback) {
        // Same as bindPhone, except the server call takes the Google id and login info, and the
        // dialog uses type 3.
        ServerApi.getInstance().googleBindLogin(googleId, loginInfo, resetOldAccount, new DownloadCallback<>() {
            @Override
            public void onFailure(Object err) {
                callback.onFailure(err);
            }

            @Override
            public void onSuccess(JSONObject response) {
                verifyTokenAndLogin(3, response, callback);
            }
        });
    }
}
