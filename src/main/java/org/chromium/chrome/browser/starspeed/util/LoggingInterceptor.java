package org.chromium.chrome.browser.starspeed.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request (method and URL) and its reply (status and time taken) through ILog. The
 * body is not read, so the caller still gets all of it.
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "LoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        ILog.e(TAG, "--> " + request.method() + " " + request.url());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            ILog.e(TAG, "<-- failed " + request.url() + " : " + e);
            throw e;
        }
        long tookMs = (System.nanoTime() - start) / 1000000L;
        ILog.e(TAG, "<-- " + response.code() + " " + response.request().url() + " (" + tookMs + "ms)");
        return response;
    }
}
