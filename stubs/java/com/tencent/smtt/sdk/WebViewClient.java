// Stand-in for the Tencent X5 web engine's WebViewClient: the page-load callbacks the app
// overrides. WebView.setWebViewClient passes the platform's callbacks on to it.
package com.tencent.smtt.sdk;

public class WebViewClient {

    /** Return true to keep the WebView from loading url itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
