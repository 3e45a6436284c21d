/*
 * Stand-in for the private library com.wxx.mylibrary, which no registry serves:
 * asynchronous GET, form POST and string POST over okhttp3, with the answer handed to a
 * StringCallback on the main thread.
 */
package com.wxx.mylibrary.http;

import android.os.Handler;
import android.os.Looper;

import com.wxx.mylibrary.http.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {

    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    private static OkHttpClient client;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static class GetBuilder {
        String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).get().build());
        }
    }

    public static class PostFormBuilder {
        String url;
        final FormBody.Builder form = new FormBody.Builder();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder addParams(String key, String value) {
            form.add(key, value);
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
        }
    }

    public static class PostStringBuilder {
        String url;
        String content = "";

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url)
                    .post(RequestBody.create(TEXT_PLAIN, content)).build());
        }
    }

    public static class RequestCall {
        private final Request request;
        private long readTimeOut;
        private long connTimeOut;

        RequestCall(Request request) {
            this.request = request;
        }

        public RequestCall readTimeOut(long readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        public RequestCall connTimeOut(long connTimeOut) {
            this.connTimeOut = connTimeOut;
            return this;
        }

        public void execute(final StringCallback callback) {
            OkHttpClient http = client();
            if (readTimeOut > 0 || connTimeOut > 0) {
                OkHttpClient.Builder builder = http.newBuilder();
                if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
                if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
                http = builder.build();
            }
            callback.onBefore(request, 0);
            http.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, 0);
                            callback.onAfter(0);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    String body = null;
                    Exception failure = null;
                    try {
                        if (!response.isSuccessful()) {
                            failure = new IOException("request failed, response's code is : " + response.code());
                        } else {
                            body = response.body().string();
                        }
                    } catch (IOException e) {
                        failure = e;
                    } finally {
                        response.close();
                    }
                    final String text = body;
                    final Exception error = failure;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (error != null) {
                                callback.onError(call, error, 0);
                            } else {
                                callback.onResponse(text, 0);
                            }
                            callback.onAfter(0);
                        }
                    });
                }
            });
        }
    }
}
