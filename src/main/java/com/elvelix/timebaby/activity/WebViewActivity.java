/*
 * Shows a web page inside the app under a title bar, with the address and title taken from the
 * launch extras. start puts them into the intent, handleIntent reads them back into fields, and
 * initView configures the WebView, installs its clients and loads the address. initView reads
 * pageTitle and pageUrl, so handleIntent must have run before it. onCreate sets the act_webview
 * layout, which must hold the webview id that initView looks up.
 */
package com.elvelix.timebaby.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvelix.timebaby.R;
import com.elvelix.timebaby.util.Navigator;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private String pageTitle;
    private String pageUrl;

    /**
     * Puts the address and title under the "url" and "title" keys, the same keys handleIntent
     * reads.
     */
    public static void start(Context context, String url, String title) {
        Navigator.from(context, WebViewActivity.class)
                .putExtra("url", url)
                .putExtra("title", title)
                .start();
    }

    private void setupWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {

        });
    }

    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Cancelling aborts the load on any certificate error, so a page with a bad
                // certificate is not shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load every clicked link itself instead of
                // handing it to another app.
                return false;
            }

        });
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        // A missing extra yields null; a null title is passed straight to the title bar.
        pageTitle = intent.getStringExtra("title");
        pageUrl = intent.getStringExtra("url");
    }

    @Override
    protected void initView() {
        titleBar.setTitle(pageTitle);
        this.webView = (WebView) this.findViewById(R.id.webview);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings()
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);


        WebSettings settings = this.webView.getSettings();
        settings.setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // setMixedContentMode exists only from API 21, hence the version check; the mode blocks
        // http subresources on https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        setupWebChromeClient();
        setupWebViewClient();
        if (!TextUtils.isEmpty(pageUrl) && !pageUrl.contains("http")) {
            pageUrl = "http://" + pageUrl;
        }
        webView.loadUrl(pageUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_webview);
    }
}
