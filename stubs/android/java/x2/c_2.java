package x2;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Stand-in for the Google Mobile Ads SDK's internal background executor, as app.ads.appopen
 * calls it: the platform's background thread pool.
 */
public final class c_2 {
    public static final Executor b = AsyncTask.THREAD_POOL_EXECUTOR;
}
