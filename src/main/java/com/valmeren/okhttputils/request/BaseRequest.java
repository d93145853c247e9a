/*
 * Turns the url, tag and params into an OkHttp POST and reports the outcome through an
 * AbsCallback. Subclasses supply the body through generateRequestBody. execute enqueues the call
 * and parses the reply on OkHttp's thread. Every outcome then goes through deliver, which posts it
 * to the main-thread handler.
 */
package com.valmeren.okhttputils.request;

import com.valmeren.okhttputils.OkHttpUtils;
import com.valmeren.okhttputils.callback.AbsCallback;
import com.valmeren.okhttputils.model.HttpParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A request being built: url, tag and params (starting with the common params).
 */
public abstract class BaseRequest {
    protected String url;
    protected Object tag;
    protected HttpParams params = new HttpParams();

    public BaseRequest(String url) {
        this.url = url;
        // Copies the common params as they are now, so common params added later never reach this
        // request, and params put afterwards come after them.
        params.put(OkHttpUtils.getInstance().getCommonParams());
    }

    protected abstract RequestBody generateRequestBody();

    /**
     * Sends the request asynchronously. onBefore runs at once on the calling thread; the result
     * goes to onResponse, or to onError on failure or a non-2xx reply, on the main thread.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        // The tag set here is what cancelTag matches. The body is built at this moment, so params
        // added after execute are not sent.
        Request request = new Request.Builder().url(url).tag(tag).post(generateRequestBody()).build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, null, e, callback);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    // A non-2xx reply, such as a 500, has its body closed and is turned into an
                    // IOException. It then reaches onError through the catch, with the response
                    // attached.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("服务器错误 " + response.code());
                    }
                    // Parsing happens before the post, so the main thread gets already parsed
                    // data; an exception from the parse also lands in the catch.
                    final T data = callback.parseNetworkResponse(response);
                    deliver(call, new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(false, data, call.request(), response);
                        }
                    });
                } catch (Exception e) {
                    sendError(call, response, e, callback);
                }
            }
        });
    }

    private void sendError(final Call call, final Response response, final Exception e, final AbsCallback<?> callback) {
        deliver(call, new Runnable() {
            @Override
            public void run() {
                callback.onError(false, call, response, e);
            }
        });
    }

    private void deliver(final Call call, final Runnable runnable) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                // The cancel check runs on the main thread just before the callback, so a call
                // cancelled after its reply arrived still gets no callback.
                if (!call.isCanceled()) runnable.run();
            }
        });
    }
}
