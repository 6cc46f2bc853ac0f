package analytics;

import android.os.Bundle;

/**
 * Hears an event that the crash reporter's breadcrumbs carry.
 */
public interface BreadcrumbListener {
    void onEvent(String event, Bundle params);
}
