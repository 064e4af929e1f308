package com.melletro.start.activities;

import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melletro.start.R;

/**
 * Shows the page whose address is the dislike_url string resource, keeping its links inside.
 */
public class WebBrowserActivity extends AppCompatActivity {
    protected WebView webView;

    /**
     * webView must be assigned before this is called.
     */
    protected void setupWebView() {
        // Without a WebViewClient, a followed link would leave this view for another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.dislike_url));
    }
}
