// Stand-in for Fast Android Networking's ANRequest: a GET or multipart POST over HttpURLConnection, answer as a JSONObject.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Three daemon threads run every request in turn and all callbacks are posted to the main looper,
 * whereas the library hands requests to OkHttp and its own executors.
 */
public class ANRequest {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int TIMEOUT = 15000;
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ANRequest");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String url;
    private final Map<String, String> headers;
    private final Map<String, File> files;
    private final String cacheControl;
    private UploadProgressListener uploadProgressListener;

    private ANRequest(String url, Map<String, String> headers, Map<String, File> files, String cacheControl) {
        this.url = url;
        this.headers = headers;
        this.files = files;
        this.cacheControl = cacheControl;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        uploadProgressListener = listener;
        return this;
    }

    /** Runs the request on a background thread; the answer or the error comes on the main thread. */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = execute();
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (result instanceof JSONObject) {
                            listener.onResponse((JSONObject) result);
                        } else {
                            listener.onError((ANError) result);
                        }
                    }
                });
            }
        });
    }

    private Object execute() {
        HttpURLConnection connection = null;
        int code;
        String body;
        try {
            connection = (HttpURLConnection) new URL(canonicalUrl(url)).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (cacheControl != null) {
                connection.setRequestProperty("Cache-Control", cacheControl);
            }
            if (files != null) {
                writeMultipart(connection);
            }
            code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            body = in == null ? "" : readAll(in);
        } catch (IOException | RuntimeException e) {
            return new ANError(null, 0, null, "connectionError", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The library's ANError carries the OkHttp Response object here; this stub keeps only a
        // text made of the status code and the URL.
        String response = "HTTP " + code + " " + url;
        if (code >= 400) {
            return new ANError(response, code, body, "responseFromServerError", null);
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return new ANError(response, code, body, "parseError", e);
        }
    }

    private void writeMultipart(HttpURLConnection connection) throws IOException {
        String boundary = "ANRequest" + System.nanoTime();
        byte[] crlf = "\r\n".getBytes(UTF8);
        byte[] tail = ("--" + boundary + "--\r\n").getBytes(UTF8);
        List<byte[]> heads = new ArrayList<>();
        long total = tail.length;
        for (Map.Entry<String, File> part : files.entrySet()) {
            String name = part.getValue().getName();
            String type = URLConnection.guessContentTypeFromName(name);
            byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
                    + "\"; filename=\"" + name + "\"\r\nContent-Type: "
                    + (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes(UTF8);
            heads.add(head);
            total += head.length + part.getValue().length() + crlf.length;
        }
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setFixedLengthStreamingMode(total);
        OutputStream out = connection.getOutputStream();
        try {
            long sent = 0;
            int i = 0;
            byte[] buffer = new byte[8192];
            for (File file : files.values()) {
                out.write(heads.get(i++));
                InputStream in = new FileInputStream(file);
                try {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        sent += n;
                        progress(sent, total);
                    }
                } finally {
                    in.close();
                }
                out.write(crlf);
            }
            out.write(tail);
            progress(total, total);
        } finally {
            out.close();
        }
    }

    private void progress(final long sent, final long total) {
        final UploadProgressListener listener = uploadProgressListener;
        if (listener != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(sent, total);
                }
            });
        }
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), UTF8);
        } finally {
            in.close();
        }
    }

    /** Trims the URL and percent-encodes what may not stand raw in it (spaces, controls, non-ASCII). */
    private static String canonicalUrl(String url) {
        StringBuilder result = new StringBuilder();
        for (byte b : url.trim().getBytes(UTF8)) {
            int c = b & 0xff;
            if (c <= ' ' || c >= 0x7f || c == '"' || c == '<' || c == '>') {
                result.append(String.format("%%%02X", c));
            } else {
                result.append((char) c);
            }
        }
        return result.toString();
    }

    public static class GetRequestBuilder {
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String cacheControl;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder addHeaders(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /** All requests share one small pool; the priority is not used. */
        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        /** Nothing cancels requests by tag; the tag is not kept. */
        public GetRequestBuilder setTag(Object tag) {
            return this;
        }

        /**
         * Only a Cache-Control request header is sent and no response cache is set up here, unlike
         * the library, which can answer from the OkHttp cache it configures.
         */
        public GetRequestBuilder setMaxAgeCacheControl(int maxAge, TimeUnit timeUnit) {
            cacheControl = "max-age=" + timeUnit.toSeconds(maxAge);
            return this;
        }

        public GetRequestBuilder doNotCacheResponse() {
            cacheControl = "no-store";
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, new LinkedHashMap<>(headers), null, cacheControl);
        }
    }

    public static class MultiPartBuilder {
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();

        public MultiPartBuilder(String url) {
            this.url = url;
        }

        public MultiPartBuilder addHeaders(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public MultiPartBuilder addMultipartFile(String name, File file) {
            files.put(name, file);
            return this;
        }

        /** Nothing cancels requests by tag; the tag is not kept. */
        public MultiPartBuilder setTag(Object tag) {
            return this;
        }

        /** All requests share one small pool; the priority is not used. */
        public MultiPartBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, new LinkedHashMap<>(headers), new LinkedHashMap<>(files), null);
        }
    }
}
