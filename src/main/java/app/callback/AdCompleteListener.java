/*
 * A single method, so callers can pass a lambda.
 */
package app.callback;

/** Told once the app-open ad is done with, or at once when none shows. */
public interface AdCompleteListener {
    void onComplete();
}
