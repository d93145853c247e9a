/*
 * Opens a help page: showHelp posts a UseHelp request with the chosen HelpType number, passes
 * loading, success and error callbacks on to the calling activity, and on success reads a page Url
 * and Title from the response data to open WebViewActivity.
 */
package com.elvelix.timebaby.viewutil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvelix.timebaby.activity.BaseActivity;
import com.elvelix.timebaby.activity.WebViewActivity;
import com.elvelix.timebaby.listener.HttpCallback;
import com.elvelix.timebaby.model.WebModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;

import java.util.List;

public class HelpUtil {
    public enum HelpType {
        ALL(0), ClassList(1), ClasssDetail(2), SingeAdjust(3), SetRestTime(4), Mail(5);
        /**
         * The number sent as the HelpType request parameter, e.g. Mail sends 5.
         */
        int value;

        HelpType(int value) {
            this.value = value;
        }
    }

    /**
     * 显示帮助中心页面
     */
    public static void showHelp(HelpType type, final BaseActivity activity) {
        sendHelpRequest(activity, new HttpCallback() {
            @Override
            public void showLoading(HttpUri uri, boolean isShow, String message) {
                activity.showLoading(uri, isShow, message);
            }

            @Override
            public void onSuccess(HttpUri uri, ResponseBean bean) {
                // The activity sees the success first, so its own handling runs before the page
                // opens.
                activity.onSuccess(uri, bean);
                Gson gson = new Gson();
                WebModel webModel = null;
                try {
                    // bean.data is tried first as a JSON list, taking its first entry; an empty or
                    // null list leaves webModel null.
                    List<WebModel> models = gson.fromJson(bean.data, new TypeToken<List<WebModel>>() {
                    }.getType());
                    if (models != null && !models.isEmpty()) {
                        webModel = models.get(0);
                    }

                } catch (Exception e) {
                    // If the list parse throws, the same data is parsed as a single object.
                    webModel = gson.fromJson(bean.data, WebModel.class);
                    e.printStackTrace();
                }
                // Any exception while opening the page is printed and dropped, so it does not
                // reach the caller.
                try {
                    WebViewActivity.start(activity, webModel.Url, webModel.Title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpUri uri, String error, String message) {
                activity.onError(uri, error, message);
            }
        }, type.value);
    }

    private static void sendHelpRequest(BaseActivity activity, HttpCallback listener, int type) {
        // The request is tied to the activity and asks for a loading indicator; type travels as
        // the HelpType parameter.
        ApiClient.builder(HttpUri.UseHelp)
                .attachActivity(activity)
                .setListener(listener)
                .setShowLoading(true)
                .addParam("HelpType", type)
                .execute();
    }
}
