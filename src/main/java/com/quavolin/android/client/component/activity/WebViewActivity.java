/*
 * Hosts one WebView for the page named by the intent. The title bar's left button calls
 * onBackPressed, so it follows the same page-history walk as the system back key.
 */
package com.quavolin.android.client.component.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.android.baselibrary.widget.title.TitleBuilder;
import com.quavolin.android.client.component.R;

/**
 * Shows the web page of extra "url" under a title bar titled with extra "loadType"; links open in
 * the same view and back steps through the page history before closing.
 */
public class WebViewActivity extends AppCompatActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        new TitleBuilder(findViewById(R.id.title_left), findViewById(R.id.title_text), button -> onBackPressed())
                .setTitle(getIntent().getStringExtra("loadType"));
        mWebView = findViewById(R.id.webview);
        // Scripts and DOM storage are switched on for pages that need JavaScript and localStorage.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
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
        // The WebView is destroyed before the activity's own teardown to release its resources; it
        // can't be used after this.
        mWebView.destroy();
        super.onDestroy();
    }
}
