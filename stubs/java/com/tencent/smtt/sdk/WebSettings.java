// Stand-in for the Tencent X5 web engine's WebSettings. The stand-in engine is android.webkit, so
// WebView.getSettings() hands out the platform's settings; this type only carries the names the
// app writes against them, such as WebSettings.LayoutAlgorithm (the platform's enum, inherited).
package com.tencent.smtt.sdk;

public abstract class WebSettings extends android.webkit.WebSettings {
}
