package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' Task: the outcome of a finished call, a result or an exception.
 */
public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    /**
     * The result; an exception of the given type is thrown as it is, any other one wrapped.
     */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception == null) {
            return result;
        }
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        // Here any other failure is wrapped in IllegalStateException; the real Task wraps it in
        // RuntimeExecutionException.
        throw new IllegalStateException(exception);
    }
}
