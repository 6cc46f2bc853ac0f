package a4;

/**
 * Stand-in for the crash reporter's static session data (not served), which app.diagnostics only
 * passes on to the native-crash component.
 */
public final class G_2 {
}
