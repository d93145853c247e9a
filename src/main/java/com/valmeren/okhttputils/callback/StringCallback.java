package com.valmeren.okhttputils.callback;

import okhttp3.Response;

/**
 * Delivers the body as a String. The type parameter is Object so that subclasses override
 * onResponse(boolean, Object, Request, Response) and cast.
 */
public abstract class StringCallback extends AbsCallback<Object> {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
