/*
 * Resource ids of error message texts. DialogsTest expects MSG_VCODE_ERR as the toast text for an
 * ApiError that has the VCODE_ERR code and no message of its own.
 */
package res;

/**
 * String resource ids. Not final, so callers read them at run time.
 */
public final class ErrorStrings {
    public static int MSG_AUTH_ERR = 2131755032;
    public static int MSG_CONSUME_LACKING = 2131755033;
    public static int MSG_IO_ERR = 2131755034;
    public static int MSG_JSON_ERR = 2131755035;
    public static int MSG_NETWORK_ERR = 2131755036;
    public static int MSG_PHONE_BIND_ERR = 2131755037;
    public static int MSG_PHONE_NOT_EXIST = 2131755038;
    public static int MSG_REQ_PATH_ERR = 2131755039;
    public static int MSG_REQ_TOO_MUCH_ERR = 2131755040;
    public static int MSG_VCODE_ERR = 2131755041;
    public static int MSG_WEXIN_NOT_BIND = 2131755042;
}
