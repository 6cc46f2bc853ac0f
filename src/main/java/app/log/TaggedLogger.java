package app.log;

import com.google.android.gms.common.internal.GmsLogger;

import android.util.Log;

import java.util.Locale;

/**
 * Lightweight wrapper that prepends contextual prefixes to {@link Log} messages.
 */
public class TaggedLogger {
  private final String tag;
  private final GmsLogger gmsLogger;
  private final String prefix;
  private final int logLevel;

  /**
   * Contexts become one prefix, e.g. ("a", "b") gives "[a,b] " and no contexts give an empty
   * prefix; it is built once and put before every message.
   */
  public TaggedLogger(String tag, String... contexts) {
    String contextString;
    if (contexts.length == 0) {
      contextString = "";
    } else {
      StringBuilder builder = new StringBuilder();
      builder.append('[');

      for (int index = 0; index < contexts.length; ++index) {
        String context = contexts[index];
        if (builder.length() > 1) {
          builder.append(",");
        }

        builder.append(context);
      }

      builder.append("] ");
      contextString = builder.toString();
    }

    this.prefix = contextString;
    this.tag = tag;
    this.gmsLogger = new GmsLogger(tag);
    // Takes the lowest level Log.isLoggable accepts for this tag. If none is accepted, level ends
    // at ASSERT + 1 (8) and isLoggable returns false for every level.
    int level = Log.VERBOSE;

    // Find the lowest level that is loggable for this tag
    do {
      if (level > Log.ASSERT) {
        break;
      }

      if (Log.isLoggable(this.tag, level)) {
        break;
      }

      ++level;
    } while(true);

    this.logLevel = level;
  }

  /**
   * Emit a debug level message formatted with the supplied prefix and varargs.
   *
   * @param message   template compatible with {@link String#format}.
   * @param arguments substitution arguments.
   */
  public void debug(String message, Object... arguments) {
    if (this.isLoggable(Log.DEBUG)) {
      Log.d(this.tag, this.format(message, arguments));
    }
  }

  /**
   * Emit an error level message formatted with the supplied prefix and varargs.
   *
   * @param message   template compatible with {@link String#format}.
   * @param arguments substitution arguments.
   */
  public void error(String message, Object... arguments) {
    // Not checked against isLoggable, so errors are always written.
    Log.e(this.tag, this.format(message, arguments));
  }

  /**
   * Apply formatting to the supplied log message.
   *
   * @param message   message template.
   * @param arguments substitution arguments.
   * @return formatted message string.
   */
  protected String format(String message, Object... arguments) {
    // String.format runs only when arguments are given, so a message with no arguments is used as
    // is, even if it contains '%'. Locale.US keeps numbers the same on every device.
    String formatted = arguments != null && arguments.length > 0 ? String.format(Locale.US, message, arguments) : message;
    return this.prefix.concat(formatted);
  }

  /**
   * Determine whether the requested log level is enabled for this logger.
   *
   * @param level log level constant.
   * @return {@code true} if logs at that level should be emitted.
   */
  public boolean isLoggable(int level) {
    // logLevel is fixed in the constructor, so a later change to the tag's log property is not
    // seen.
    return this.logLevel <= level;
  }
}
