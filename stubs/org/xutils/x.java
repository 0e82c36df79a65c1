// A small stand-in for the xUtils3 library's entry point and HTTP client, written from this project's callers.
package org.xutils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each POST on a pooled daemon thread with HttpURLConnection and reports its outcome to the
 * callback through the main looper.
 */
public final class x {

    private static final HttpManager HTTP = new HttpManager();

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static class Ext {

        /** The application given to init. */
        public static Application app;

        public static void init(Application app) {
            Ext.app = app;
        }
    }

    /**
     * Sends POST requests with HttpURLConnection on daemon background threads and reports to the
     * callback on the main looper.
     */
    public static final class HttpManager {

        private static final int CHUNK = 8192;

        private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "xutils-http");
            thread.setDaemon(true);
            return thread;
        });

        private HttpManager() {
        }

        /**
         * The answer's text goes to onSuccess; a failed connection or an HTTP status of 300 or
         * more goes to onError; onFinished comes last, always.
         */
        public void post(RequestParams params, Callback.CommonCallback<String> callback) {
            Handler main = new Handler(Looper.getMainLooper());
            // Unlike xUtils3, whose post takes any result type and returns a Callback.Cancelable,
            // this stub gives only String results and returns nothing, so a request cannot be
            // cancelled and onCancelled is never called.
            executor.execute(() -> {
                try {
                    String result = send(params, callback, main);
                    main.post(() -> callback.onSuccess(result));
                } catch (IOException | HttpException e) {
                    main.post(() -> callback.onError(e, false));
                } finally {
                    main.post(callback::onFinished);
                }
            });
        }

        private String send(RequestParams params, Callback.CommonCallback<String> callback, Handler main)
                throws IOException, HttpException {
            byte[] body = params.getBody().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection conn = (HttpURLConnection) new URL(params.getUrl()).openConnection();
            try {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                if (params.getBodyContentType() != null) {
                    conn.setRequestProperty("Content-Type", params.getBodyContentType());
                }
                for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
                Callback.ProgressCallback<String> progress =
                        callback instanceof Callback.ProgressCallback ? (Callback.ProgressCallback<String>) callback : null;
                if (progress != null) {
                    main.post(progress::onStarted);
                }
                try (OutputStream out = conn.getOutputStream()) {
                    int written = 0;
                    do {
                        int n = Math.min(CHUNK, body.length - written);
                        out.write(body, written, n);
                        written += n;
                        if (progress != null) {
                            long current = written;
                            main.post(() -> progress.onLoading(body.length, current, true));
                        }
                    } while (written < body.length);
                }
                int status = conn.getResponseCode();
                if (status >= 300) {
                    throw new HttpException(status, conn.getResponseMessage());
                }
                try (InputStream in = conn.getInputStream()) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } finally {
                conn.disconnect();
            }
        }
    }
}
