/*
 * get or post creates an HttpRequest, requestBody optionally attaches a body, and execute sends it
 * once through a client shared by every request. Every outcome, including a request that cannot be
 * built, reaches the callback as exactly one onSuccess or onError. That call is always posted to
 * the main looper and never made synchronously from execute.
 */
package com.appbox.retrofithttp;

import android.os.Handler;
import android.os.Looper;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP helper: builds a GET or POST, runs it on the client's threads and answers the
 * callback on the main thread with the body text of a successful answer, or with the failure.
 */
public class RetrofitHttpManager {
    /**
     * One client for the whole process, so connections and threads are pooled and reused across
     * requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static HttpRequest get(String url) {
        return new HttpRequest(url, "GET");
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(url, "POST");
    }

    /** One request being built. */
    public static class HttpRequest {
        private final String url;
        private final String method;
        private RequestBody body;

        HttpRequest(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public HttpRequest requestBody(RequestBody body) {
            this.body = body;
            return this;
        }

        public void execute(final SimpleCallBack<String> callBack) {
            okhttp3.Request request;
            try {
                // OkHttp rejects bad combinations here: a GET with a body, a POST without one and
                // a malformed URL all throw IllegalArgumentException.
                request = new okhttp3.Request.Builder().url(url).method(method, body).build();
            } catch (IllegalArgumentException e) {
                // Reported through the main handler like every other failure, so the caller always
                // sees the same asynchronous path.
                answerError(callBack, new ApiException(e));
                return;
            }
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    answerError(callBack, new ApiException(e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // try-with-resources closes the response on every path, which releases its
                    // connection.
                    try (Response answer = response) {
                        // Only codes 200 to 299 count as success. A 404 becomes an ApiException
                        // with the message "HTTP 404".
                        if (!answer.isSuccessful()) {
                            answerError(callBack, new ApiException(new IOException("HTTP " + answer.code())));
                            return;
                        }
                        // The body is read in full on the client's thread before posting. Reading
                        // it later on the main thread would block, and the response is closed once
                        // this block ends.
                        final String text = answer.body().string();
                        MAIN.post(() -> callBack.onSuccess(text));
                    } catch (IOException e) {
                        answerError(callBack, new ApiException(e));
                    }
                }
            });
        }

        private static void answerError(SimpleCallBack<String> callBack, ApiException e) {
            MAIN.post(() -> callBack.onError(e));
        }
    }
}
