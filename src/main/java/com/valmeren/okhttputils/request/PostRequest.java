/*
 * The fluent setters fill the tag and params inherited from BaseRequest and return this for
 * chaining. generateRequestBody, called by execute, then picks the body type from what was set.
 */
package com.valmeren.okhttputils.request;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A POST. The body is the raw bytes when postBytes was called (params are then not sent),
 * multipart when a File param is present, and form-urlencoded otherwise.
 */
public class PostRequest extends BaseRequest {
    private byte[] bytes;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest params(String key, File file) {
        params.put(key, file);
        return this;
    }

    public PostRequest postBytes(byte[] bytes) {
        this.bytes = bytes;
        return this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        if (bytes != null) {
            return RequestBody.create(MediaType.parse("application/octet-stream"), bytes);
        }
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            // Each value of a repeated key becomes its own field, in insertion order with the
            // common params first. For example, params a=1 and a=2 give a=1&a=2.
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    builder.add(entry.getKey(), value);
                }
            }
            return builder.build();
        }
        // FORM makes the body multipart/form-data. Text fields go in first, then one part per
        // file, named by its key and carrying the file's name as the filename.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addFormDataPart(entry.getKey(), value);
            }
        }
        for (Map.Entry<String, File> entry : params.fileParamsMap.entrySet()) {
            File file = entry.getValue();
            // The file content is read when OkHttp writes the body, not here, so the file must
            // still exist and be readable when the request is sent.
            builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return builder.build();
    }
}
