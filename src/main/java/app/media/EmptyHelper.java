/*
 * Holds one static method whose body does nothing.
 */
package app.media;

public final class EmptyHelper {
    public static void noop(){

    }
}
