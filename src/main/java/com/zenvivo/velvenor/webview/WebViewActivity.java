/*
 * Shows a web page in a BridgeWebView with an optional toolbar, title and share button, all driven
 * by the "parameter" Bundle that start builds. initView must run before parseArguments and
 * initData, since both use the views it looks up. initData applies the settings, attaches the
 * clients and only then loads the url. ChromeClient drives the progress bar and the title, and
 * WebClient records load outcomes and cancels SSL errors. The lifecycle overrides pause, resume
 * and destroy the WebView.
 */
package com.zenvivo.velvenor.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.thread.MainThreadBase;
import app.screen.log.AppLog;
import app.core.main.listener.BackClickListener;
import app.core.main.share.ShareHelper;
import app.analytics.Analytics;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.zenvivo.base.mvvm.view.BaseActivity;
import com.zenvivo.velvenor.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends BaseActivity {

    public String      url;
    //标题栏
    public Toolbar     toolbar;
    //分享按钮
    public ImageView   shareButton;
    //是否显示标题文案
    public boolean     showTitle  = true;
    public BridgeWebView webView;
    public WebClient webClient;
    public TextView    titleText;
    public ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void parseArguments(Bundle argumentBundle) {
        // The keys differ in case and must match those written by start; a missing boolean key
        // reads as false, which hides the view.
        toolbar.setVisibility(argumentBundle.getBoolean("web_show_title_bar") ? View.VISIBLE : View.GONE);
        shareButton.setVisibility(argumentBundle.getBoolean("WEB_SHOW_SHARE_BTN") ? View.VISIBLE : View.GONE);
        this.url = argumentBundle.getString("web_url_key");
        // Defaults to false when absent, which overrides the field's initial true.
        this.showTitle = argumentBundle.getBoolean("WEB_SHOW_TITLE");
    }

    @Override
    public void initData() {
        super.initData();
        configureSettings();
        configureWebView();
        loadPage();
    }

    @Override
    public void initView() {
        super.initView();
        toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.web_progress_bar);
        ImageView btnBack = findViewById(R.id.btn_back);
        shareButton = findViewById(R.id.btn_share);
        titleText = findViewById(R.id.title_tv);
        btnBack.setOnClickListener(new BackClickListener(this));
        shareButton.setOnClickListener(v -> {
            Analytics.INSTANCE.trackEvent("cmtt_changting_play.share.share");
            share();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getEventBus(MainThreadBase event) {

    }


    private class ChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            AppLog.info(consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // Any value below 100 shows the bar again, for example when a redirect starts a new
            // load.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            AppLog.info("WebViewActivity","onReceivedTitle title:"+title);

            // These two fixed pages get fixed titles in place of the page's own title.
            if ("http://www.voice-app.example/agreement.html".equals(view.getUrl())) {
                title = "用户协议";
            } else if ("http://www.voice-app.example/privacy.html".equals(view.getUrl())) {
                title = "隐私政策";
            }
            titleText.setText(title);
            // INVISIBLE hides the title but keeps its space in the toolbar, unlike GONE.
            if (showTitle) {
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.INVISIBLE);
            }
        }
    }

    private class WebClient extends BridgeWebViewClient {

        public boolean pageFinished = false;
        public boolean receivedError = false;

        public WebClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            this.pageFinished = true;
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
            this.receivedError = true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
            // Loading stops on any SSL error; mixed content is then disallowed for this WebView.
            handler.cancel();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLog.info("WebViewActivity","shouldOverrideUrlLoading url:"+url);
            // This checks the page the activity was opened with, not the clicked url. On that
            // page, every navigation is loaded in this view and reported as handled, while other
            // pages defer to the bridge client.
            if ("https://support.qq.com/product/97961".equals(WebViewActivity.this.url)) {
                view.loadUrl(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Runs after configureSettings and before loadPage, so the clients and user agent are in place
     * for the first request.
     */
    public final void configureWebView() {
        webClient = new WebClient(webView);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new ChromeClient());
        WebSettings webSettings = webView.getSettings();
        String userAgentString = webSettings.getUserAgentString(); //代码设置userAgent
        // The suffix is appended directly to the default user agent, with no separator.
        webSettings.setUserAgentString(userAgentString + "cmtt_android_v1.1.0");
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void configureSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 设置是否可支持缩放
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        // 设置文字大小
        webSettings.setTextZoom(100);
        //设置自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //适配分辨率
        webSettings.setUseWideViewPort(true);
        //缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);

    }

    //分享
    public void share() {
        // Shares the url the activity was opened with and the title currently shown.
        ShareHelper shareHelper = new ShareHelper(this, webView, url, this.titleText.getText().toString(), this);
        shareHelper.execute();
    }

    public final void loadPage() {
        // For this page the body is
        // "clientInfo=Android&clientVersion=1.3.1&osVersion=<release>&os=<brand model>&". The
        // values are not URL-encoded, so the space between brand and model stays as is.
        if ("https://support.qq.com/product/97961".equals(this.url)) {
            // 该页面以 POST 方式附带客户端信息加载
            String osVersion = android.os.Build.VERSION.RELEASE;
            String os = android.os.Build.BRAND + " " + android.os.Build.MODEL;
            String clientInfo = "clientInfo=Android";
            String version = "&clientVersion=1.3.1";
            String osVersionMsg = "&osVersion=" + osVersion;
            String osMsg = "&os=" + os;
            String sign = "&";

            StringBuilder builder = new StringBuilder();
            builder.append(clientInfo).append(version).append(osVersionMsg).append(osMsg).append(sign);
            webView.postUrl(this.url, builder.toString().getBytes());
        } else {
            webView.loadUrl(this.url);
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the field is nulled to drop the
        // reference.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers and pauseTimers act on all WebViews in the process, not only this one.
        this.webView.resumeTimers();
        this.webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.webView.onPause();
        this.webView.pauseTimers();
    }

    public static void start(Context context, String url,boolean showShare, boolean showTitle) {
        // Defaults showTitleBar to true.
        start(context, url, true,showShare, showTitle);
    }

    public static void start(Context context, String url, boolean showTitleBar,boolean showShare, boolean showTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("web_show_title_bar", showTitleBar);
        bundle.putString("web_url_key", url);
        intent.putExtra("parameter", bundle);
        bundle.putBoolean("WEB_SHOW_SHARE_BTN", showShare);
        bundle.putBoolean("WEB_SHOW_TITLE", showTitle);
        context.startActivity(intent);
    }

}
