package com.quavolin.android.client.component.activity;

/**
 * Web page screen for promotion and partner links; the same page as WebViewActivity (extras url,
 * loadType as title, jumpType).
 */
public class BaseNewWebActivity extends WebViewActivity {
}
