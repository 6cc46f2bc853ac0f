package analytics;

import android.os.Bundle;

/**
 * Takes an analytics event with its parameters.
 */
public interface EventLogger {
    void logEvent(String name, Bundle params);
}
