package com.valmeren.okhttputils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.valmeren.okhttputils.model.HttpParams;
import com.valmeren.okhttputils.request.PostRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * A thin wrapper over one shared OkHttpClient. Callbacks are posted to the main thread through
 * delivery, since they touch dialogs and views.
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;
    private static Application context;
    private OkHttpClient okHttpClient = new OkHttpClient();
    private Handler delivery = new Handler(Looper.getMainLooper());
    private HttpParams commonParams = new HttpParams();

    private OkHttpUtils() {
    }

    //必须在 Application 中调用
    public static void init(Application app) {
        context = app;
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /**
     * Glide shares this client, and with it the connection pool.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Handler getDelivery() {
        return delivery;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    /**
     * Common params go into every form post, before its own params; a request param with the
     * same key replaces the common one.
     */
    public OkHttpUtils addCommonParams(HttpParams params) {
        commonParams.put(params);
        return this;
    }

    /**
     * Cancels the queued and running calls with this tag. A cancelled call gets no callback.
     */
    public void cancelTag(Object tag) {
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
