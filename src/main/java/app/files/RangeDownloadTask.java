/*
 * Runnable that hands one byte range of a multithreaded download to HttpUtil.downloadRange on a
 * pool thread. The flag array, file and latch are shared by every task of the same download.
 */
package app.files;

import okhttp3.Response;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public final class RangeDownloadTask implements Runnable {
    public final Response response;
    public final long start;
    public final long end;
    public final int index;
    public final CountDownLatch latch;
    public final boolean[] successFlags;
    public final File file;


    public RangeDownloadTask(Response response, long start, long end, int index, boolean[] successFlags, File file, CountDownLatch latch) {
        this.response = response;
        this.start = start;
        this.end = end;
        this.index = index;
        this.successFlags = successFlags;
        this.file = file;
        this.latch = latch;
    }


    @Override
    public final void run() {
        // Counting down the latch and setting the flag are left to downloadRange.
        HttpUtil.downloadRange(response, start, end, index, successFlags, file, latch);
    }
}
