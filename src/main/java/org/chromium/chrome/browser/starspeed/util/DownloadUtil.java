package org.chromium.chrome.browser.starspeed.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file on OkHttp's own threads and reports progress to a listener.
 */
public class DownloadUtil {
    private static final String TAG = "DownloadUtil";
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .build();
    }

    /**
     * Starts the download and returns at once. The file dir/fileName (dir is created if missing)
     * is written in full before onDownloadSuccess; progress goes from 0 to 100 when the length is
     * known. A bad URL, a status other than 2xx or a write error calls onDownloadFailed and deletes
     * the partly written file.
     */
    public void download(final String url, final String dir, final String fileName,
            final OnDownloadListener listener) {
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            // null or malformed url
            ILog.e(TAG, "download bad url " + url + " : " + e);
            if (listener != null) {
                listener.onDownloadFailed(e);
            }
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onDownloadFailed(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(dir, fileName);
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("download failed, http " + response.code() + " " + url);
                    }
                    File folder = new File(dir);
                    if (!folder.exists() && !folder.mkdirs() && !folder.isDirectory()) {
                        throw new IOException("cannot create " + dir);
                    }
                    long total = body.contentLength();
                    is = body.byteStream();
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int lastProgress = -1;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            int progress = (int) (sum * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                if (listener != null) {
                                    listener.onDownloading(progress);
                                }
                            }
                        }
                    }
                    fos.flush();
                    fos.close();
                    fos = null;
                    if (listener != null) {
                        listener.onDownloadSuccess(file);
                    }
                } catch (Exception e) {
                    closeQuietly(fos);
                    fos = null;
                    if (file.exists()) {
                        file.delete();
                    }
                    if (listener != null) {
                        listener.onDownloadFailed(e);
                    }
                } finally {
                    closeQuietly(is);
                    closeQuietly(fos);
                    response.close();
                }
            }
        });
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    public interface OnDownloadListener {
        /**
         * The whole body is in the file.
         */
        void onDownloadSuccess(File file);

        /**
         * Percent of the body written so far.
         */
        void onDownloading(int progress);

        /**
         * The download stopped; no partial file is left.
         */
        void onDownloadFailed(Exception e);
    }
}
