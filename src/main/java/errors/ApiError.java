/*
 * Carries a failure's code and optional server message; toErrorCode maps any error object back to
 * an ErrorCode when it is an ApiError.
 */
package errors;

import api.ErrorCode;

/**
 * A failed request passed to onFailure: an ErrorCode value and, when the server sent one, its
 * message. ToastUtils shows the message, or maps the code back to its ErrorCode text.
 */
public class ApiError {
    public int code;
    public String message;

    /**
     * Leaves message null.
     */
    public ApiError(int code) {
        this.code = code;
    }

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The ErrorCode of an ApiError's code; null for other values and unknown codes.
     */
    public static ErrorCode toErrorCode(Object error) {
        if (error instanceof ApiError) {
            return ErrorCode.fromCode(((ApiError) error).code);
        }
        return null;
    }
}
