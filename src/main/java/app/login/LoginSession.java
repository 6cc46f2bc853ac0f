/*
 * The constructor loads the user id and token from preferences. save and clear then change the
 * fields and the stored values together, so a LoginSession created later sees the same state.
 * Writing the public fields directly does not persist anything.
 */
package app.login;

import app.core.PrefsStore;

/**
 * The saved login: the user id and token the server gave, kept in preferences so that the user
 * stays logged in across restarts. A user id of 0 means nobody is logged in.
 */
public class LoginSession {
    public int userId;
    public String token;

    public LoginSession() {
        userId = PrefsStore.getInt2("login_uid");
        token = PrefsStore.getString("login_token");
    }

    public void save(int userId, String token) {
        this.userId = userId;
        this.token = token;
        PrefsStore.putInt("login_uid", userId);
        PrefsStore.putString("login_token", token);
    }

    public void clear() {
        userId = 0;
        token = null;
        PrefsStore.remove("login_uid");
        PrefsStore.remove("login_token");
    }
}
