/*
 * Plain stand-in for JsBridge's BridgeWebViewClient (not served): the WebViewClient of a
 * BridgeWebView; page events go to Android's WebViewClient.
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    /**
     * The view is ignored here, whereas JsBridge's keeps it to answer bridge URLs.
     */
    public BridgeWebViewClient(BridgeWebView webView) {
    }
}
