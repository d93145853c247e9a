/*
 * Request callback tagged by HttpUri: loading-indicator requests, success with a ResponseBean, or
 * error code and message.
 */
package com.elvelix.timebaby.listener;

import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;

public interface HttpCallback {
    void showLoading(HttpUri uri, boolean isShow, String message);

    void onSuccess(HttpUri uri, ResponseBean bean);

    void onError(HttpUri uri, String resCode, String message);
}
