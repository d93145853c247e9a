/*
 * Fetches an image for Glide with one blocking OkHttp call per GlideUrl. loadData copies the url's
 * headers onto the request, runs the call and returns the body as a stream that knows its content
 * length. cleanup closes that stream and body afterwards, and cancel can stop the call from
 * another thread. getId returns the url's cache key.
 */
package com.elvelix.timebaby.net;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpDataFetcher implements DataFetcher<InputStream> {
    private final Call.Factory client;
    private final GlideUrl url;
    private InputStream stream;
    private ResponseBody response;
    /**
     * volatile, so cancel, called from another thread, sees the call that loadData created.
     */
    private volatile Call call;

    public OkHttpDataFetcher(Call.Factory client,GlideUrl url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public InputStream loadData(Priority priority) throws IOException {
        Request.Builder rqBuilder = (new Request.Builder()).url(this.url.toStringUrl());

        for (Map.Entry<String, String> headerEntry : this.url.getHeaders().entrySet()) {
            rqBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }

        Request request = rqBuilder.build();
        this.call = this.client.newCall(request);
        Response response = this.call.execute();
        // Stored before the status check, so cleanup can close the body even when loadData throws.
        this.response = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        } else {
            long contentLength = this.response.contentLength();
            this.stream = ContentLengthInputStream.obtain(this.response.byteStream(), contentLength);
            return this.stream;
        }
    }

    @Override
    public void cleanup() {
        try {
            if (this.stream != null) {
                this.stream.close();
            }
        } catch (IOException ignored) {
        }

        if (this.response != null) {
            this.response.close();
        }

    }

    @Override
    public void cancel() {
        // Read once into a local, so the null check and cancel act on the same call.
        Call currentCall = this.call;
        if (currentCall != null) {
            currentCall.cancel();
        }

    }

    @Override
    public String getId() {
        return this.url.getCacheKey();
    }
}
