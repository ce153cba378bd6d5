/*
 * a(f) takes a handler on the caller's looper, then posts the request to one shared sender
 * handler, so requests run one after another. send opens the connection, lets the request set its
 * headers and writes the POST body if there is one. It then reads the status and body and posts
 * the outcome back through the handler taken at queue time. With the raw callback f set, the
 * request gets the status and body for every status. Otherwise only status 200 with parsable JSON
 * reaches the JSON method, and every other outcome reaches the error method.
 */
package com.tencent.ysdk.shell.framework.k;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.storage.Logger2;
import app.thread.ThreadManager;
import app.util.JsonResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The request queue: sends each request in turn on the SDK's request looper and answers on the
 * looper of the thread that queued it (the main looper when that thread has none).
 */
public class k {
    private static final String TAG = "YSDK_HTTP";
    private static final k INSTANCE = new k();

    private Handler sender;

    public static k a() {
        return INSTANCE;
    }

    public void a(final f request) {
        Looper looper = Looper.myLooper();
        // Taken here, on the queuing thread, because send runs on another looper and must answer
        // on this one.
        final Handler answer = new Handler(looper == null ? Looper.getMainLooper() : looper);
        // Created lazily under the lock so concurrent first calls share one sender handler.
        synchronized (this) {
            if (sender == null) {
                sender = new Handler(ThreadManager.getInstance().getLooper(2));
            }
        }
        sender.post(new Runnable() {
            @Override
            public void run() {
                send(request, answer);
            }
        });
    }

    private void send(final f request, Handler answer) {
        int status = -1;
        final String body;
        try {
            String url = request.d();
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("no url");
            }
            // Any access_token value is masked before the URL is logged.
            Logger2.d(TAG, "request " + request.c() + ": " + url.replaceAll("access_token=[^&]*", "access_token=***"));
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            request.a(connection);
            if (request.c != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(request.c);
                out.close();
            }
            status = connection.getResponseCode();
            // From 400 up the body comes from the error stream; that stream may be null, which
            // gives an empty body.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            body = in == null ? "" : read(in);
            connection.disconnect();
        } catch (final Exception e) {
            Logger2.e(TAG, "request failed: " + e);
            answer.post(new Runnable() {
                @Override
                public void run() {
                    if (request.f != null) {
                        request.f.a(-1, e.toString());
                    } else {
                        request.a(-1, e.toString());
                    }
                }
            });
            return;
        }
        Logger2.d(TAG, "answer " + status + (request.e_3 ? ": " + body : ""));
        final int code = status;
        answer.post(new Runnable() {
            @Override
            public void run() {
                if (request.f != null) {
                    request.f.b(code, body);
                } else if (code != HttpURLConnection.HTTP_OK) {
                    request.a(code, "http status " + code);
                } else {
                    JsonResponse json;
                    try {
                        json = new JsonResponse(body);
                    } catch (Exception e) {
                        request.a(code, "bad answer: " + e.getMessage());
                        return;
                    }
                    request.a(code, json);
                }
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns 0 or -1, then decodes all bytes at once as UTF-8, so a
        // multibyte character split across two buffers stays whole.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
