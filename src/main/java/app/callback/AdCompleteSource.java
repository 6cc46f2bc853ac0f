/*
 * Callers register here; the listener can be a lambda.
 */
package app.callback;

/** An Application that tells a listener when its app-open ad is done with. */
public interface AdCompleteSource {
    void addAdCompleteListener(AdCompleteListener listener);
}
