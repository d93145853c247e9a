/*
 * Initializes the push SDK with the application context, then starts LoadActivity and finishes
 * itself so it does not stay in the back stack.
 */
package com.elvelix.timebaby.activity;

import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;

/**
 * 初始化推送后跳转到加载页
 */
public class FirstActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PushManager.getInstance().initialize(this.getApplicationContext());
        startActivity(new Intent(FirstActivity.this, LoadActivity.class));
        finish();
    }

    @Override
    protected void initView() {

    }
}
