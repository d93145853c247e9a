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
 * Raw ModelLoader. getResourceFetcher casts the model to GlideUrl, so any other model type throws
 * ClassCastException.
 */
public class OkHttpUrlLoader implements ModelLoader {

    private final Call.Factory client;

    public OkHttpUrlLoader(Call.Factory client) {
        this.client = client;
    }

    public DataFetcher<InputStream> buildFetcher(GlideUrl url, int width,int height) {
        return new OkHttpDataFetcher(client,url);
    }

    @Override
    public DataFetcher getResourceFetcher(Object model, int width, int height) {
        return buildFetcher((GlideUrl) model, width,height);
    }

    public static class OkHttpUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * Created lazily with double-checked locking. volatile makes sure other threads see the
         * assigned reference. Image loads then reuse OkHttpUtils' client and its settings.
         */
        private static volatile Call.Factory sharedClient;
        private Call.Factory client;

        public OkHttpUrlLoaderFactory() {
            this(getSharedClient());
        }

        public OkHttpUrlLoaderFactory(Call.Factory client) {
            this.client = client;
        }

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
            // A new loader on each build, but all share this factory's client.
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {

        }
    }
}
