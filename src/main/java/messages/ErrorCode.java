/*
 * Holds one constant that aliases the generic error string id.
 */
package messages;

import app.res.StringIds;

/**
 * String ids of the message texts used as error titles.
 */
public final class ErrorCode {
    public static final int GENERIC_ERROR = StringIds.ERROR;
}
