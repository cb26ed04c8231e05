// Stand-in for okhttputils' RequestCall: runs the request on OkHttp's dispatcher; parseNetworkResponse
// runs on OkHttp's thread, then onResponse or onError on the main thread. A non-2xx status is an error;
// a cancelled call delivers nothing.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendError(call, new IOException("HTTP " + response.code() + " " + response.message()), callback);
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!call.isCanceled()) {
                                callback.onResponse(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    sendError(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendError(final Call call, final Exception e, final Callback<?> callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    callback.onError(call, e);
                }
            }
        });
    }
}
