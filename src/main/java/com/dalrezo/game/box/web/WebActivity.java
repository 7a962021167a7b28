/*
 * Shows one web page full screen with its own toolbar title. onCreate turns on JavaScript and DOM
 * storage, keeps clicked links inside the view and lets the chrome client drive the progress bar
 * and the title text. It then loads the KEY_PARAMS address. Back and the toolbar's up arrow both
 * step through the page history before leaving, and onDestroy destroys the WebView before the
 * activity goes.
 */
package com.dalrezo.game.box.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrezo.game.box.GameBoxActivity;
import com.dalrezo.game.box.R;

/**
 * Shows the web page whose address is the "KEY_PARAMS" string extra (user agreement, official
 * site). Links open in the same view, and back goes back through the page history first.
 */
public class WebActivity extends GameBoxActivity {

    public static final String TAG = "WebActivity";

    Toolbar mToolbar;

    TextView mTitle;

    ProgressBar mProgressBar;

    WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.icon_back);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The action bar's own title is hidden because the page title goes into mTitle.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mTitle = findViewById(R.id.tv_title);
        mTitle.setVisibility(View.VISIBLE);
        mProgressBar = findViewById(R.id.progress_bar);

        mWebView = findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the address here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows while the page loads and hides when it is done.
                mProgressBar.setProgress(newProgress);
                // Only 100 hides the bar: at 99 it is still shown, filled to 99.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title follows each loaded page, including pages reached by links or by going
                // back.
                mTitle.setText(title);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("KEY_PARAMS"));
    }

    /**
     * This screen hosts no fragments.
     */
    @Override
    public void onFragmentInteraction(Bundle bundle) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so it also steps back through the page history first.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView frees its page and resources when the screen closes.
        mWebView.destroy();
        super.onDestroy();
    }

}
