/*
 * Application subclass that publishes itself through a static instance and at startup loads
 * version info, sets up the API client and registers a Glide network loader. It also holds one
 * reusable toast and a few static ints and flags that screens share.
 */
package com.elvelix.timebaby;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.valmeren.viewlib.util.AppInfo;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.OkHttpUrlLoader;

import java.io.InputStream;

public class CustomApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the system has created the application.
     */
    private static CustomApplication instance;
    private Toast toast;

    public static int selectedIndex = -1;
    public static int noticeCount;
    public static int messageCount;
    public boolean active = false;
    public Activity currentActivity = null;

    public static CustomApplication getInstance() {
        return instance;
    }

    /**
     * One Toast is made lazily and reused, so new text replaces the toast on screen. Null cancels
     * it, and an empty string does nothing at all.
     */
    public void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        }

        if (text == null) {
            toast.cancel();
        }

        if (null != text && text.length() > 0) {
            toast.setText(text);
            toast.show();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls below, so code they run can already reach getInstance.
        instance = this;
        AppInfo.loadVersionInfo(this);
        ApiClient.init(this);
        // Glide loads images through OkHttpUtils' client.
        Glide.get(this).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.OkHttpUrlLoaderFactory());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
