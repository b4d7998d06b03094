/*
 * Plain stand-in for JsBridge's BridgeWebView (com.github.lzyzsd:jsbridge, not served): the app
 * registers no bridge handlers, so it is Android's WebView as inflated from a layout.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BridgeWebView extends WebView {

    public BridgeWebView(Context context, AttributeSet attrs) {
        // Sets no BridgeWebViewClient, unlike JsBridge's, which installs its own.
        super(context, attrs);
    }
}
