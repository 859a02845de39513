/*
 * Sends log JSON to one configured URL through a single OkHttpClient owned by a lazily created
 * singleton. setURL must run before Log, because each request is built from url at call time. Log
 * enqueues the POST on OkHttp's worker threads. Each outcome is then posted to a Handler on the
 * context's main looper, so the ResponseCallback runs on the main thread.
 */
package com.rendario.galabasesdk.logmanager.net;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts log records to the log server with OkHttp, off the main thread; the answer comes back
 * to the ResponseCallback on the main thread.
 */
public class NetworkManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static NetworkManager networkManager;
    /**
     * With the singleton there is one client for all uploads, so its connection pool and threads
     * are shared.
     */
    private final OkHttpClient client = new OkHttpClient();
    private String url;

    public static synchronized NetworkManager getInstance() {
        if (networkManager == null) {
            networkManager = new NetworkManager();
        }
        return networkManager;
    }

    public void setURL(String url) {
        this.url = url;
    }

    /**
     * Posts json to the log server. An HTTP status other than 2xx counts as a failure.
     */
    public void Log(Context context, String json, final ResponseCallback callback) {
        final Handler main = new Handler(context.getMainLooper());
        // A null or malformed url makes the builder throw here, on the caller's thread, before
        // anything is enqueued.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    final int code = response.code();
                    // The body is read on the OkHttp thread because reading is blocking I/O, and
                    // it must be complete before the finally block closes the response.
                    final String body = response.body().string();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Integer division keeps 200 to 299 as success, for example 204 / 100
                            // == 2. A code such as 304 or 500 becomes an IOException whose message
                            // carries the code and the body.
                            if (code / 100 == 2) {
                                callback.onResponse(body);
                            } else {
                                callback.onFailure(call, new IOException("HTTP " + code + ": " + body));
                            }
                        }
                    });
                } catch (IOException e) {
                    // An I/O error while reading the body is routed through the same main-thread
                    // failure path as a network error.
                    onFailure(call, e);
                } finally {
                    // Closing releases the connection. It is done even on success, because the
                    // body string is already in memory.
                    response.close();
                }
            }
        });
    }
}
