/*
 * Contract for a named feature that reports whether it is supported.
 */
package webkit.compat;

public interface Feature {
    String getName();

    boolean isSupported();

}
