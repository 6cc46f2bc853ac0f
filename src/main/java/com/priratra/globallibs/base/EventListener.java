/*
 * Declares the callbacks a listener gets for setup, refresh, user change, result codes, cancel,
 * close and named events.
 */
package com.priratra.globallibs.base;

import java.util.Map;

public interface EventListener {
    void init();

    void refresh();

    void onUserChanged(int userId);

    void onResult(int code);

    void onCancel();

    void onClose();

    void onEvent(String key, Map<String, String> params);
}
