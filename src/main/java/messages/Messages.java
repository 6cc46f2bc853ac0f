/*
 * Looks up message text by string id through UiUtils.
 */
package messages;

import com.priratra.globallibs.ui.UiUtils;

/**
 * Message texts by string id.
 */
public final class Messages {
    public static String getMessage(int id) {
        return UiUtils.getStringRes(id);
    }
}
