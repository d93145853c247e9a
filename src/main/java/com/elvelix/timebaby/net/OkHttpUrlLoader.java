/*
 * Connects OkHttp to Glide. The factory builds OkHttpUrlLoader instances, and each loader makes
 * one OkHttpDataFetcher per GlideUrl with the same Call.Factory. The no-argument factory reuses
 * the client held by OkHttpUtils, fetched lazily once and shared by every factory built that way.
 */
package com.elvelix.timebaby.net;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.valmeren.okhttputils.OkHttpUtils;

import java.io.InputStream;

import okhttp3.Call;

/**
 * ModelLoader for GlideUrl models; any other model type passed to getResourceFetcher throws
 * ClassCastException.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final Call.Factory client;

    public OkHttpUrlLoader(Call.Factory client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl url, int width,int height) {
        // width and height are ignored; the fetcher downloads the full resource.
        return new OkHttpDataFetcher(client,url);
    }

    public static class OkHttpUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * volatile lets the double-checked set in getSharedClient publish the client to other
         * threads.
         */
        private static volatile Call.Factory sharedClient;
        private Call.Factory client;

        public OkHttpUrlLoaderFactory() {
            this(getSharedClient());
        }

        public OkHttpUrlLoaderFactory(Call.Factory client) {
            this.client = client;
        }

        /**
         * Checks once without the lock and again inside it, so concurrent first calls set the
         * client only once.
         */
        private static Call.Factory getSharedClient() {
            if (sharedClient == null) {
                synchronized (OkHttpUrlLoaderFactory.class) {
                    if (sharedClient == null) {
                        sharedClient = OkHttpUtils.getInstance().getOkHttpClient();
                    }
                }
            }
            return sharedClient;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {

        }
    }
}
