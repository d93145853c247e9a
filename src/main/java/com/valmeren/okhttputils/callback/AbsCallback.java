package com.valmeren.okhttputils.callback;

import com.valmeren.okhttputils.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Request callbacks. parseNetworkResponse runs on OkHttp's thread; the others run on the main
 * thread. isFromCache is always false: nothing is cached.
 */
public abstract class AbsCallback<T> {

    /**
     * Called by execute before the request is sent.
     */
    public void onBefore(BaseRequest request) {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onResponse(boolean isFromCache, T t, Request request, Response response);

    /**
     * response is null when the request failed before any reply.
     */
    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }
}
