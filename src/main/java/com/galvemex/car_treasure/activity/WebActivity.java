/*
 * Shows one web page in a WebView. initView sets the back label from the "from" extra, setupView
 * turns on JavaScript, DOM storage and wide-viewport layout, and initData creates the dialog and
 * loads the "URL" extra. addListener keeps followed links inside this WebView, shows the dialog
 * from page start to page finish and copies the page title into the title bar. The back key walks
 * the page history first, and onDestroy releases the WebView.
 */
package com.galvemex.car_treasure.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvemex.car_treasure.R;
import com.galvemex.library.util.UIUtil;

/**
 * 显示网页：extra "URL" 为页面地址，extra "from" 为 1 时由通知打开（返回键文字为"通知"，否则为"功能"）。
 * 页面内的链接在本页打开，返回键先回退网页历史。
 */
public class WebActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
    }

    @Override
    public void initView() {
        setupView();
        // "from" defaults to 0 when absent, so only an explicit 1 gives the notice label.
        initLeftTv(getIntent().getIntExtra("from", 0) == 1 ? R.string.notice : R.string.function);
        initTitleBar(R.string.web_title);
        initData();
        addListener();
    }

    @Override
    public void setupView() {
        mWebView = UIUtil.findViewById(this, R.id.web_wv);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
    }

    @Override
    public void initData() {
        // The dialog is created here, before addListener installs the client whose page callbacks
        // show and hide it.
        initDialog(R.string.web_loading);
        mWebView.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    public void addListener() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link in this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideDialog();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // mTitleTv is the base screen's title view; the page's own title replaces
                // web_title once the WebView reports it.
                mTitleTv.setText(title);
            }
        });
    }

    @Override
    public void viewClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history while there is any; with no history left, the
        // default handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy.
        mWebView.destroy();
        super.onDestroy();
    }
}
