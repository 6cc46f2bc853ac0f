package analyticsbridge;

import android.os.Bundle;

/** Takes an analytics event with the origin that reports it. */
public interface AnalyticsBridge {
    void logEvent(String origin, String name, Bundle params);
}
