/*
 * Counts uses of limited features per tag in the prefs store and decides whether a non-VIP user
 * may use a feature again. recordUse increments the stored count, and canUse compares that count
 * with the tag's limit from setLimit or with DEFAULT_LIMIT. VIP users and the tag "unlimited_func"
 * are neither counted nor limited. Limits live only in memory, while counts persist under
 * keyPrefix + tag.
 */
package com.priratra.globallibs.business;

import app.core.AppHelper;

import app.core.PrefsStore;

import java.util.HashMap;

/**
 * 免费试用次数的管理
 */
public class FreeTrialManager {
    public static int DEFAULT_LIMIT = 3;
    final String keyPrefix = "FreetryMgr_count_";
    /**
     * Not persisted, so a tag falls back to DEFAULT_LIMIT until setLimit has been called in the
     * current process.
     */
    private HashMap<String, Integer> limits = new HashMap<>();
    private static FreeTrialManager instance;

    public static FreeTrialManager getInstance() {
        if (instance == null) {
            instance = new FreeTrialManager();
        }
        return instance;
    }

    /**
     * 记录使用 此方法会默认使用次数+1
     * unlimited_func：不限制免费次数
     */
    public void recordUse(String tag) {
        // 仅记录有限制功能操作
        if (tag == null || tag.equals("unlimited_func")) {
            return;
        }
        if (LoginManager.getInstance().isVip()) {
            return;
        }
        PrefsStore.increment(keyPrefix + tag);
    }

    /**
     * 检测记录
     * unlimited_func：不限制免费次数
     */
    public boolean canUse(String tag) {
        // 订阅用户可以使用
        if (LoginManager.getInstance().isVip()) {
            return true;
        }
        // tag为空不能使用
        if (tag == null) {
            return false;
        }
        // 不限免费次数的功能
        if (tag.equals("unlimited_func")) {
            return true;
        }
        int count = PrefsStore.getInt2(keyPrefix + tag);
        int maxCount = DEFAULT_LIMIT;
        // 预定的限制数量
        if (limits.containsKey(tag)) {
            maxCount = limits.get(tag);
        }
        // 未超过次数才可使用
        return count < maxCount;
    }

    /**
     * 设置最大使用次数
     */
    public void setLimit(String tag, int max) {
        limits.put(tag, max);
        // The current count is logged only in debug builds.
        if (AppHelper.isDebugBuild()) {
            AppHelper.logDebug("free_try:" + tag + " 已试用次数：" + PrefsStore.getInt2(keyPrefix + tag));
        }
    }
}
