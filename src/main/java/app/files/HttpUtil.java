/*
 * Fetches HTTP resources with OkHttp into files or into text and JSON, and reports through
 * DownloadCallback. downloadUrlToFile checks the first response's status and length. It then
 * streams the body to disk or, for large bodies when AdConfig allows several threads, closes the
 * response and refetches the body in byte ranges. Each range runs as a RangeDownloadTask on a
 * fixed pool and writes its own slice. A failed range clears a shared flag, and every range counts
 * down a shared latch that the coordinating thread awaits. downloadToFile is a separate,
 * synchronous path over URLConnection.
 */
package app.files;

import app.media.FileUtils;

import app.media.FileInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppHelper;
import app.analytics.Analytics;
import config.AdConfig;
import app.callback.DownloadCallback;
import api.ErrorCode;
import errors.ApiError;

/***
 * 一些公用方法
 */
public class HttpUtil {

    /**
     * Shared client with the library's default timeouts, used for file downloads and range
     * requests; getUrlText builds its own clients.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();


    /**
     * Called from RangeDownloadTask.run on a pool thread; the latch is counted down once whether
     * the range succeeds or fails.
     */
    public static void downloadRange(Response response, long start, long end, int index, boolean[] successFlags, File file, CountDownLatch latch) {
        saveRangeResponse(response, start, end, index, successFlags, file, latch);

    }


    private static OkHttpClient buildClient(long readTimeoutSeconds) {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static void downloadUrlToFile(String url, File file, DownloadCallback<String> callback) {
        AppHelper.logDebug("downloadFile : " + url);
        // Non-HTTP URLs and URLs OkHttp refuses fail at once, on the caller's thread, with a null
        // error; every other outcome arrives on an OkHttp thread.
        if (!StringUtils.isHttpUrl(url)) {
            callback.onFailure(null);
            return;
        }
        Request request = null;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            AppHelper.logException(e);
        }
        if (request == null) {
            callback.onFailure(null);
            return;
        }

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() != 200) {
                    response.close();
                    Analytics.logEvent("下载错误", "code!=200");
                    callback.onFailure("code!=200");
                } else {
                    // Only status 200 gets here. An unknown length reports -1 and is rejected
                    // along with 0, so both save paths always know the size.
                    long contentLength = response.body().contentLength();
                    if (contentLength <= 0) {
                        response.close();
                        Analytics.logEvent("下载错误", "content-length=0");
                        callback.onFailure("content-length=0");
                        return;
                    }
                    boolean saved = false;
                    // The multithreaded path closes this response and refetches the body as
                    // range requests.
                    if (AdConfig.threadCount > 1 && contentLength > AdConfig.multithreadSize) {
                        saved = saveResponseMultithreaded(response, file);
                    } else {
                        saved = saveResponseToFile(response, file);
                    }

                    if (saved) {
                        // Success passes the file's path, not its contents.
                        callback.onSuccess(file.getPath());
                    } else {
                        // A partly written file would later pass as a downloaded one.
                        file.delete();
                        callback.onFailure(null);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Analytics.logEvent("下载错误", e.getMessage());
                callback.onFailure(e.getMessage());
            }
        });
    }

    public static void downloadUrlToPath(String url, String path, DownloadCallback<String> callback) {
        File file = new File(path);
        downloadUrlToFile(url, file, callback);
    }

    public static void downloadUrlNamed(String url, String oriFileName, String requiredExt, DownloadCallback<String> callback) {
        FileInfo fileInfo = FileUtils.parseFileInfo(url);
        // A null name falls back to the one parsed from the URL. With requiredExt, the name is
        // oriFileName plus that extension; otherwise it is whatever getFullName returns.
        if (oriFileName == null) {
            oriFileName = fileInfo.fileName;
        }
        //如果有指定扩展名就使用它
        String fullResultName;
        if (requiredExt != null) {
            fullResultName = oriFileName + "." + requiredExt;
        } else {
            fullResultName = fileInfo.getFullName();
        }
        String cacheDir = FileUtils.getCacheDirPath() + "/";
        String fullTarget = cacheDir + fullResultName;
        // The name comes from the URL or the caller, so something like "../x" could resolve
        // outside the cache directory; such targets fail before any request is made.
        if (!isInsideDir(new File(cacheDir), new File(fullTarget))) {
            callback.onFailure(null);
            return;
        }

        downloadUrlToPath(url, fullTarget, callback);
    }

    private static boolean isInsideDir(File dir, File target) {
        try {
            String basePath = dir.getCanonicalPath();
            // The trailing separator stops a sibling such as "/cache2/f" from passing as inside
            // "/cache"; canonical paths have ".." and links resolved first.
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            AppHelper.logException(e);
            return false;
        }
    }

    public static String getMimeType(String url) {
        // Checks run in this order, and the first extension found after position 0 wins:
        // "a.js.png" gives application/javascript. With no match, the type stays
        // application/octet-stream.
        String type = "application/octet-stream";
        if (url.indexOf(".wasm") > 0) {
            type = "application/wasm";
        } else if (url.indexOf(".js") > 0) {
            type = "application/javascript";
        } else if (url.indexOf(".png") > 0) {
            type = "image/png";
        } else if (url.indexOf(".css") > 0) {
            type = "text/css";
        } else if (url.indexOf(".svg") > 0) {
            type = "image/svg+xml";
        } else if (url.indexOf(".htm") > 0) {
            type = "text/html";
        }
        return type;
    }


    public static void getUrlJson(String url, long readTimeoutSeconds, DownloadCallback<JSONObject> callback) {
        getUrlText(url, readTimeoutSeconds, new DownloadCallback<String>() {
            @Override
            public void onFailure(Object error) {
                callback.onFailure(error);
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jo = null;
                try {
                    jo = new JSONObject(result);
                } catch (JSONException e) {
                    AppHelper.logException(e);
                }
                // A body that is not valid JSON is logged and delivered through onSuccess as null,
                // so callers must check the object.
                callback.onSuccess(jo);
            }
        });
    }


    public static void getUrlJsonDefault(String url, DownloadCallback<JSONObject> callback) {
        getUrlJson(url, 20, callback);
    }

    public static void getUrlText(String url, long readTimeoutSeconds, DownloadCallback<String> callback) {
        AppHelper.logDebug("getURLTxt:" + url);

        Request request = new Request.Builder().url(url).build();
        // A new client per call carries the caller's read timeout, while connect and write stay at
        // 10 seconds.
        OkHttpClient httpClient = buildClient(readTimeoutSeconds);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(new ApiError(ErrorCode.NETWORK_ERR.getCode()));
                    return;
                }
                String s = null;
                try {
                    // string() reads the whole body into memory and closes it.
                    s = response.body().string();
                    AppHelper.logDebug(s);
                } catch (Exception e) {
                    callback.onFailure(e.getLocalizedMessage());
                    return;
                }
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures and error statuses arrive as ApiError with NETWORK_ERR,
                // while body-read failures pass a message string.
                callback.onFailure(new ApiError(ErrorCode.NETWORK_ERR.getCode()));
            }
        });
    }


    public static void getUrlTextDefault(String url, DownloadCallback<String> callback) {
        getUrlText(url, 10, callback);
    }

    private static void saveRangeResponse(Response response, long start, long end, int index, boolean[] successFlags, File file, CountDownLatch latch) {
        // Copies the first request's URL and headers and adds a Range header for the inclusive
        // span start..end; the old response is used only for this request.
        Request newRequest = response.request().newBuilder()
                .header("Range", "bytes=" + start + "-" + end)
                .build();
        AppHelper.logDebug("Rangebytes=" + start + "-" + end);
        try {

            try (Response rangeResponse = httpClient.newCall(newRequest).execute()) {


                int code = rangeResponse.code();
                // Only 206 counts. A server that ignores Range and answers 200 with the full body
                // fails the whole download.
                if (code != 206) {
                    Analytics.logEvent("saveResponse2FileMultithreaded下载错误", "Thread " + index + " received code " + rangeResponse.code());
                    // Tasks only ever write false, so the flag stays true only if no range failed.
                    successFlags[0] = false;
                    return;
                }

                // Each range opens its own handle on the preallocated file and writes at its own
                // offset, so threads never share a file pointer; the slice is held fully in memory
                // first.
                try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                    raf.seek(start);
                    raf.write(rangeResponse.body().bytes());
                }

            } catch (Exception e) {
                Analytics.logEvent("saveResponse2FileMultithreaded下载错误", "Thread " + index + " error: " + e.getMessage());
                AppHelper.logException(e);
                successFlags[0] = false;
            }


        } finally {
            // Kept in finally so the count drops even after the early return or an exception;
            // otherwise the await in saveResponseMultithreaded would never return.
            latch.countDown();
        }
    }


    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            AppHelper.logException(e);
        }
    }


    public static void downloadAndRename(String url, String target, DownloadCallback<String> callback) {

        // Downloads into a fresh cache file first, so target is written only after a complete,
        // non-empty download.
        File temp = FileUtils.createCacheFile("tmp");

        downloadUrlToFile(url, temp, new DownloadCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (temp.length() <= 0) {
                    callback.onFailure(null);
                    return;
                }
                // The temp file is deleted whether or not the copy worked, and success reports
                // null rather than a path.
                boolean copySuccess = FileUtils.copyFile(temp, target);
                temp.delete();
                AppHelper.logDebug(temp.getAbsolutePath());
                AppHelper.logDebug(target);

                if (copySuccess) {
                    callback.onSuccess(null);

                } else {

                    callback.onFailure(null);
                }

            }

            @Override
            public void onFailure(Object error) {
                callback.onFailure(error);
            }
        });

    }


    private static boolean saveResponseToFile(Response response, File file) {
        AppHelper.logDebug("saveResponse2File");
        BufferedSink outFile = null;
        try {
            outFile = Okio.buffer(Okio.sink(file));
            // Streams the body straight to disk. Any failure is logged and returned as false, and
            // downloadUrlToFile then deletes the partial file.
            outFile.writeAll(response.body().source());
            return true;
        } catch (Exception e) {
            Analytics.logEvent("下载错误", e.getMessage());
            AppHelper.logException(e);
        } finally {
            if (outFile != null) {

                try {
                    outFile.close();
                } catch (IOException e) {
                    AppHelper.logException(e);
                }

            }
        }

        return false;

    }


    private static boolean saveResponseMultithreaded(Response response, File file) {
        int numberOfThreads = AdConfig.threadCount;
        AppHelper.logDebug("saveResponse2FileMultithreaded");
        long contentLength = response.body().contentLength();
        // Only the length is kept; this body is discarded and every byte is fetched again by
        // range.
        response.close();

        ExecutorService executor = Executors.newFixedThreadPool(numberOfThreads);

        CountDownLatch latch = new CountDownLatch(numberOfThreads);
        // Integer split with the remainder on the last part: length 10 and 3 threads give partSize
        // 3 and ranges 0-2, 3-5 and 6-9.
        long partSize = contentLength / numberOfThreads;

        boolean[] successFlags = new boolean[]{true};

        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Sizing the file first lets each task seek to its offset independently.
            raf.setLength(contentLength);
        } catch (IOException e) {
            Analytics.logEvent("下载错误", e.getMessage());
            AppHelper.logException(e);
            return false;
        }


        for (int i = 0; i < numberOfThreads; i++) {
            long start = i * partSize;
            long end = (i == numberOfThreads - 1) ? (contentLength - 1) : (start + partSize - 1);
            // Every task shares the one flag array, the file and the latch, and the latch starts
            // at numberOfThreads, one count per task.
            executor.execute(new RangeDownloadTask(response, start, end, i, successFlags, file, latch));
        }


        try {
            // Blocks the OkHttp callback thread until every range has finished; an interrupt stops
            // the pool and reports failure.
            latch.await();
        } catch (InterruptedException e) {
            AppHelper.logException(e);
            executor.shutdownNow();
            return false;
        }

        executor.shutdown();

        return successFlags[0];
    }


    public static void downloadToFile(String url, String filePath) {
        AppHelper.logDebug("HttpUtil.download:" + url);

        InputStream inputStream = null;
        OutputStream outputStream = null;
        byte[] buffer = new byte[8192];
        // Data goes to a sibling "_downloading" file, which is deleted first if left over. It is
        // renamed to filePath only after the stream ends, so a partial download never appears
        // under filePath.
        String downloading = filePath + "_downloading";//下载中的临时文件路径，完成后再改名

        File downloadingFile = new File(downloading);
        if (downloadingFile.exists()) {
            downloadingFile.delete();
        }


        File file = new File(filePath);

        try {
            URL urlObj = new URL(url);
            // Runs on the calling thread. Errors are logged, not reported, and leave the partial
            // "_downloading" file in place until the next call.
            URLConnection connection = urlObj.openConnection();
            inputStream = connection.getInputStream();
            outputStream = new FileOutputStream(downloading);
            int lengthRead;
            while ((lengthRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, lengthRead);
            }
            downloadingFile.renameTo(file);
            AppHelper.logDebug("move sucessed : " + filePath + ", size:" + file.length());


        } catch (Exception e) {
            Analytics.logEvent("下载错误", e.getMessage());
            AppHelper.logException(e);


        } finally {
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }
    }


}
