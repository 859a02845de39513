package com.rendario.galabasesdk.logmanager.net;

import okhttp3.Call;

/**
 * Answer of one log upload, delivered on the main thread: the server's body, or the failure.
 */
public interface ResponseCallback {
    void onFailure(Call call, Exception e);

    void onResponse(String response);
}
