/*
 * Sends POST requests to the backend through OkHttpUtils and turns the JSON replies into
 * HttpCallback calls. Callers take a RequestBuilder from builder(uri), then add parameters, files
 * and flags. execute() passes these to send, which either uploads raw bytes or makes a form post
 * to the main endpoint. Form posts carry their HttpUri both as the Type field and as the request
 * tag, so cancelRequest and cancelRequests can drop them by uri. Replies reach ApiCallback, which
 * reads Status and calls onSuccess or onError. init must run before the first request.
 */
package com.elvelix.timebaby.net;

import android.app.Application;

import com.valmeren.okhttputils.OkHttpUtils;
import com.valmeren.okhttputils.callback.AbsCallback;
import com.valmeren.okhttputils.callback.StringCallback;
import com.valmeren.okhttputils.model.HttpParams;
import com.valmeren.okhttputils.request.BaseRequest;
import com.valmeren.okhttputils.request.PostRequest;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.activity.BaseActivity;
import com.elvelix.timebaby.fragment.BaseFragment;
import com.elvelix.timebaby.listener.HttpCallback;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Read once when the class loads, so the system property must be set before ApiClient is first
     * used; without it the default base applies.
     */
    private static String Url = System.getProperty("timebaby.api.url", "https://m.service.example/");
    private static String apiUrl = Url + "API/APIRequest.ashx";

    public static Map<String, Object> newParams() {
        return new HashMap();
    }


    /**
     * Initializes OkHttpUtils and registers Keys as a common parameter, which OkHttpUtils then
     * adds to the requests it builds.
     */
    public static void init(Application application) {
        //必须调用初始化
        OkHttpUtils.init(application);
        //添加一个公共参数
        OkHttpUtils.getInstance().addCommonParams(new HttpParams("Keys", "YOUR_API_KEY"));
    }

    /**
     * Every form post of one HttpUri shares that uri as its tag, so this cancels all of them still
     * pending, not just the latest; null does nothing.
     */
    public static void cancelRequest(HttpUri uri) {
        if (uri != null) {
            OkHttpUtils.getInstance().cancelTag(uri);
        }
    }


    /**
     * A null list does nothing, and cancelRequest skips null elements.
     */
    public static void cancelRequests(List<HttpUri> uris) {
        if (uris != null) {
            for (HttpUri uri : uris) {
                cancelRequest(uri);
            }
        }
    }

    public static RequestBuilder builder(HttpUri uri) {
        return new RequestBuilder(uri);
    }

    /**
     * A non-null callback replaces the default ApiCallback; the request runs only if callback or
     * listener is non-null.
     */
    private static void send(HttpUri uri, Map<String, Object> params,
                             Map<String, Object> files, boolean showLoading, boolean forceAuth,
                             String tagText, AbsCallback<Object> callback, HttpCallback listener) {
        PostRequest request;
        // Example: one addFile and no addParam takes this branch; the same file plus addParam("a",
        // 1) goes to the form post below as a multipart part.
        if (files != null && !files.isEmpty() && (params == null || params.isEmpty())) {
            // Only files and no parameters: upload the first file as the raw request body
            request = OkHttpUtils.post(Url + "API/Stream.ashx");

            byte[] bytes;
            if (files != null && !files.isEmpty()) {
                // Only the first non-null entry is sent before the loop breaks; with several
                // files, HashMap order decides which one.
                for (String key : files.keySet()) {
                    Object object = files.get(key);
                    if (object == null) {
                        continue;
                    }
                    File file = null;
                    if (object instanceof File) {
                        file = (File) object;
                    } else if (object instanceof String) {
                        file = new File(object.toString());
                    }
                    // The buffer is sized from file.length() cast to int, so the file must fit in
                    // an int-sized array.
                    bytes = new byte[(int) file.length()];
                    try (FileInputStream fis = new FileInputStream(file)) {
                        fis.read(bytes, 0, bytes.length);
                    } catch (Exception e) {
                        // An unreadable file is reported as a failed request; nothing is posted.
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onError(uri, "-100", e.getMessage());
                        }
                        // Returning here builds no callback, so showLoading is never called for
                        // this request.
                        return;
                    }
                    request.postBytes(bytes);
                    break;
                }
            }

        } else {


            request = OkHttpUtils.post(apiUrl);
            // cancelRequest matches on this tag; Type carries the uri's code string from
            // HttpUri.toString().
            request.tag(uri);
            request.params("Type", uri.toString());
            request.params("Version", "1.2.8");
            request.params("PhoneSystem", "android");
            // forceAuth adds the token and member id even when no member is logged in, using
            // whatever LoginHelper returns at that point.
            if (LoginHelper.isLoggedIn() || forceAuth) {
                request.params("MemberToken", LoginHelper.getToken());
                request.params("MemberId", LoginHelper.getMemberId());
            }
            // Each entry becomes a multipart file part under its key; a String is taken as a path,
            // and other value types are skipped.
            if (files != null && !files.isEmpty()) {
                for (String key : files.keySet()) {
                    Object object = files.get(key);
                    if (object != null) {
                        if (object instanceof File) {
                            request.params(key, (File) object);
                        } else if (object instanceof String) {
                            request.params(key, new File(object.toString()));
                        }
                    }
                }
            }

            if (params != null) {
                for (String key : params.keySet()) {
                    Object object = params.get(key);
                    // Values are sent as text via toString(), and a null value becomes an empty
                    // string rather than being dropped.
                    request.params(key, object == null ? "" : object.toString());
                }
            }
        }
        // With neither callback nor listener, the request is built but never executed.
        if (callback != null || listener != null) {
            request.execute(callback == null ? new ApiCallback(listener, showLoading, tagText, uri) : callback);
        }
    }


    /**
     * Collects one request's settings; both maps start empty and non-null, and each execute() call
     * sends the current settings again.
     */
    public static class RequestBuilder {
        boolean showLoading = false;
        boolean forceAuth = false;
        Map<String, Object> params;
        HttpUri uri;
        AbsCallback callback;
        String tagText;
        HttpCallback listener;

        Map<String, Object> files;

        public RequestBuilder(HttpUri uri) {
            this.uri = uri;
            this.params = new HashMap<>();
            this.files = new HashMap<>();
        }

        /**
         * Registers the uri with the activity through addRequest; if either is null, nothing is
         * registered.
         */
        public RequestBuilder attachActivity(BaseActivity activity) {
            if (activity != null && uri != null) {
                activity.addRequest(uri);
            }
            return this;
        }

        public RequestBuilder setListener(HttpCallback listener) {
            this.listener = listener;
            return this;
        }

        public RequestBuilder attachFragment(BaseFragment fragment) {
            if (fragment != null && uri != null) {
                fragment.addRequest(uri);
            }
            return this;
        }


        /**
         * A repeated key replaces the earlier value.
         */
        public RequestBuilder addParam(String key, Object value) {
            this.params.put(key, value);
            return this;
        }

        public RequestBuilder addParams(Map<String, Object> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public RequestBuilder setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public void execute() {
            send(uri, params, files, showLoading, forceAuth, tagText, callback, listener);
        }

        /**
         * The value may be a File or a path String; adding any file while no params are set turns
         * the request into a raw byte upload.
         */
        public RequestBuilder addFile(String name, Object file) {
            files.put(name, file);
            return this;
        }

        public RequestBuilder setForceAuth(boolean forceAuth) {
            this.forceAuth = forceAuth;
            return this;
        }
    }


    /**
     * Holds the listener strongly until the reply, so a listener that nothing else holds (an
     * anonymous one) still gets its callbacks.
     */
    private static class ApiCallback extends StringCallback {
        HttpCallback listener;
        boolean showLoading;
        HttpUri uri;
        String tag;

        public ApiCallback(HttpCallback listener, boolean showLoading, String tag, HttpUri uri) {
            this.listener = listener;
            this.showLoading = showLoading;
            this.uri = uri;
            this.tag = tag;
        }

        /**
         * Status is read with optInt, so a missing or non-numeric Status counts as 0, which is
         * success. Example: {"Status":0,"Data":{"a":1},"Message":"ok"} gives data "{"a":1}", json
         * holding key a, and message "ok". If Data is an array or text, json is null and only data
         * holds it. Any other Status, e.g. 3, calls onError with "3" and the Message.
         */
        public void parseResponse(boolean isFromCache, String s, Request request, Response response) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(s);
                if (listener != null) {
                    switch (jsonObject.optInt("Status")) {
                        case 0:
                            listener.onSuccess(uri, new ResponseBean(jsonObject.optString("Data"), jsonObject.optJSONObject("Data"), jsonObject.optString("Message")));
                            break;
                        case 2:
                            listener.onError(uri, jsonObject.optString("Status"), jsonObject.optString("Message"));
                            break;
                        default:
                            listener.onError(uri, jsonObject.optString("Status"), jsonObject.optString("Message"));
                            break;
                    }
                }
            } catch (JSONException e) {
                // A body that is not JSON fails the request as a transport failure does.
                e.printStackTrace();
                if (listener != null) {
                    // Uses the same code, -100, that transport failures and unreadable upload
                    // files report.
                    listener.onError(uri, "-100", "请求失败");
                }
            }


        }


        /**
         * Calls showLoading whatever the flag's value; the listener gets the flag and the tag and
         * decides what to show.
         */
        @Override
        public void onBefore(BaseRequest request) {
            super.onBefore(request);
            if (listener != null) {
                listener.showLoading(uri, showLoading, tag);
            }
        }

        /**
         * The message is the exception's own text, which may itself be null, or the fixed failure
         * text when no exception is passed.
         */
        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
            super.onError(isFromCache, call, response, e);
            if (listener != null) {
                String message = "请求失败";
                if (e != null) {
                    message = e.getMessage();
                }
                listener.onError(uri, "-100", message);
            }
        }

        /**
         * StringCallback delivers the body as a String, so the cast holds; all parsing happens in
         * parseResponse.
         */
        @Override
        public void onResponse(boolean isFromCache, Object s, Request request, Response response) {
            parseResponse(isFromCache, (String) s, request, response);
        }


    }
}
