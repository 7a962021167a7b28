// Stand-in for the Tencent X5 web engine's WebChromeClient: the browser-UI callbacks the app
// overrides. WebView.setWebChromeClient passes the platform's callbacks on to it.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
