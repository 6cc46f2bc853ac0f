/*
 * Parses the user JSON once, in the constructor, and answers the app's account questions from the
 * fields: display name, lifetime flag and VIP state. VIP state joins two sources: tokenInfo from
 * the JSON, and vipToken set later through setVipToken. saveToken is static and writes the token
 * through PrefsStore under the key "vipToken", apart from any instance.
 */
package model;

import app.core.PrefsStore;
import app.files.StringUtils;

import org.json.JSONObject;

/**
 * The logged-in user, built from the data object of /user/GetUInfo. JSON keys are the field
 * names: "uid", "region", "server", "status", "usageCount", "avatarUrl", "nickname", "vipExpiry",
 * "lifetime", "guest" and "tokenInfo" ({"token": ...}, present only for a VIP of the domestic
 * build). Missing keys give 0, "", false or a null tokenInfo.
 */
public class UserInfo {

    /**
     * The VIP token the server hands out in the domestic build.
     */
    public static class TokenInfo {
        public String token;

        public TokenInfo(JSONObject json) {
            token = json.optString("token");
        }
    }

    public int uid;
    // 99 is the US region
    public int region;
    // editor session URL
    public String server;
    // 1 asks for a rating
    public int status;
    public int usageCount;
    public String avatarUrl;
    public String nickname;
    public String vipExpiry;
    public boolean lifetime;
    // a device (UUID) account that has not signed in with phone, e-mail or Google
    public boolean guest;
    public TokenInfo tokenInfo;
    // the billing VIP token of the global build
    private String vipToken;

    public UserInfo(JSONObject json) {
        uid = json.optInt("uid");
        region = json.optInt("region");
        server = json.optString("server");
        status = json.optInt("status");
        usageCount = json.optInt("usageCount");
        avatarUrl = json.optString("avatarUrl");
        nickname = json.optString("nickname");
        vipExpiry = json.optString("vipExpiry");
        lifetime = json.optBoolean("lifetime");
        guest = json.optBoolean("guest");
        // optJSONObject gives null when the key is missing or holds no object, so tokenInfo then
        // stays null.
        JSONObject token = json.optJSONObject("tokenInfo");
        if (token != null) {
            tokenInfo = new TokenInfo(token);
        }
    }

    /**
     * Saves the domestic VIP token; null removes it.
     */
    public static void saveToken(String token) {
        PrefsStore.putString("vipToken", token);
    }

    public void setVipToken(String token) {
        // The constructor never sets vipToken, so before this call getSecondaryFlag depends on
        // tokenInfo alone.
        vipToken = token;
    }

    /**
     * True for a guest account. AccountManager.isPaid/isUnpaid read it that way: a guest is sent to
     * the login screen, anyone else counts as signed in.
     */
    public boolean hasPaid() {
        return guest;
    }

    /**
     * Lifetime VIP.
     */
    public Boolean getPrimaryFlag() {
        // The primitive field is autoboxed, so the result is never null.
        return lifetime;
    }

    /**
     * VIP: the user holds a billing VIP token (global build) or a server VIP token (domestic build).
     */
    public Boolean getSecondaryFlag() {
        // && binds tighter than ||, so this reads: billing token set, or tokenInfo present and its
        // token set. The null check keeps tokenInfo.token from being read on a null tokenInfo.
        return !StringUtils.isEmpty(vipToken) || tokenInfo != null && !StringUtils.isEmpty(tokenInfo.token);
    }

    /**
     * The nickname, or the uid when there is none.
     */
    public String getDisplayName() {
        // With neither key in the JSON, uid is 0 and nickname is "", so this shows "0".
        return StringUtils.isEmpty(nickname) ? String.valueOf(uid) : nickname;
    }

    public String getVipExpiry() {
        return vipExpiry;
    }
}
