/*
 * Hosts an H5 game in a WebView and lets the page's script request video ads through an object
 * exposed to the page as "GameAndroid". onCreate reads the url and posId extras, configures the
 * WebView, registers the bridge and the game clients, and then loads the url. A bridge call with
 * type "3" shows a full-screen video and type "4" shows a rewarded video, both for posId. When the
 * video closes or fails, the bridge calls back into the page with "true" or "false". Which page
 * function receives the result depends on rewardType, which is set by the bridge method that
 * started the video.
 */
package com.kc.openset.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.kc.openset.OSETFullVideo;
import com.kc.openset.OSETRewardVideo;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.base.HttpHelper;
import com.kc.openset.helper.GameWebChromeClient;
import com.kc.openset.helper.GameWebViewClient;

/**
 * 用于加载h5游戏的容器
 */
public class OSETJSActivity extends Activity {
    /**
     * posId and url travel as Intent extras and are read back in onCreate.
     */
    public static void startOSETJsActivity(Activity activity, String posId, String url) {
        activity.startActivity(new Intent(activity, OSETJSActivity.class).putExtra("url", url).putExtra("posId", posId));
    }

    public String url;
    /**
     * Kept so that the bridge's UI-thread runnables can pass this activity to the video show
     * calls.
     */
    public Activity activity;
    public WebView webView;
    public String posId;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        HttpHelper.init(this);
        setContentView(HttpHelper.getLayoutId("oset_activity_js_game"));
        //进行webview布局加载
        activity = this;
        posId = getIntent().getStringExtra("posId");
        url = getIntent().getStringExtra("url");
        webView = (WebView) findViewById(HttpHelper.getId("web_view"));
        webView.setDrawingCacheEnabled(true);
        // A WebView holds a single chrome client, so the GameWebChromeClient set further down
        // replaces this one.
        WebChromeClient wvcc = new WebChromeClient();
        webView.setWebChromeClient(wvcc);
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(false);
        settings.setSaveFormData(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置可以支持缩放
        settings.setSupportZoom(true);

        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        webView.requestFocus();
        webView.setFocusable(true);
        // 扩大比例的缩放
        settings.setUseWideViewPort(true);
        settings.setSavePassword(true);
        // 启动定位
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true); // 支持缩放
        // This overrides the earlier true, so built-in zoom controls end up disabled.
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        settings.setAllowFileAccess(true); // 允许访问文件
        settings.setUseWideViewPort(true); //   将图片调整到适合webview的大小

        // This overrides the false set at the top, so overview mode is on.
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // 允许https与http内容混用

        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 允许加载本地html文件
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        settings.setDefaultTextEncodingName("utf-8");// 设置编码格式
        settings.setDomStorageEnabled(true); // 打开本地DOM缓存

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setDrawingCacheEnabled(true);
        // Only the methods marked @JavascriptInterface are callable from the page. The constructor
        // ignores the activity it is given.
        webView.addJavascriptInterface(new JsBridge(this), "GameAndroid");
        webView.setWebChromeClient(new GameWebChromeClient(this));
        webView.setWebViewClient(new GameWebViewClient(this));
        // Concatenating with an empty string turns a missing extra into the text "null" rather
        // than passing a null url.
        webView.loadUrl(""+url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The field is cleared after destroy, so the activity no longer references the
            // destroyed view.
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Bridge object exposed to the page. The page picks a video type, and this object routes the
     * video outcome back to a page function.
     */
    public class JsBridge {
        /**
         * 1 sends the result to ChestCallback and 2 sends it to GameOverCallback. The value is
         * read when the video finishes, not when it starts, so a newer bridge call can change the
         * target.
         */
        public int rewardType;

        public JsBridge(Activity activity) {
        }

        @JavascriptInterface
        public void showGameRewardVideo(String jsonStringData, String typeone) {
            // Behaves the same as showRewardVideo_tow. Any type other than "3" or "4" shows
            // nothing, and no callback reaches the page.
            rewardType = 2;
            //3：全屏视频
            //4：激励视频
            switch (typeone) {
                case "3":
                    showFullVideo();
                    break;

                case "4":
                    showRewardVideo();

                    break;
                default:
                    break;
            }
        }

        @JavascriptInterface
        public void showRewardVideo_first(String typeone) {
            //3：全屏视频
            //4：激励视频
            rewardType = 1;
            switch (typeone) {

                case "3":
                    showFullVideo();
                    break;

                case "4":
                    showRewardVideo();
                    break;

                default:
                    break;
            }
        }

        @JavascriptInterface
        public void showRewardVideo_tow(String typeone) {
            rewardType = 2;
            //3：全屏视频
            //4：激励视频
            switch (typeone) {
                case "3":
                    showFullVideo();
                    break;

                case "4":
                    showRewardVideo();
                    break;
                default:
                    break;
            }
        }

        //领取宝箱
        public void invokeChestCallback(final String str) {
            // The result is placed between single quotes in a javascript: URL; for example, "true"
            // becomes javascript:ChestCallback('true').
            OSETJSActivity.this.webView.loadUrl("javascript:ChestCallback('" + str + "')");
        }

        //游戏结束回调
        public void invokeGameOverCallback(final String str) {
            OSETJSActivity.this.webView.loadUrl("javascript:GameOverCallback('" + str + "')");
        }

        public void notifyVideoResult(final String result) {
            // WebView methods must run on the UI thread, so the page callback is posted there.
            OSETJSActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rewardType == 1) {
                        invokeChestCallback(result);
                    } else if (rewardType == 2) {
                        invokeGameOverCallback(result);
                    }
                }
            });
        }

        /**
         * One listener is shared by both video types. Only onClose and onError reach the page, so
         * a video that is shown and then closed always reports "true".
         */
        public OSETVideoListener videoListener = new OSETVideoListener() {
            @Override
            public void onLoad() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onVideoEnd() {

            }

            @Override
            public void onClick() {

            }

            @Override
            public void onClose() {
                notifyVideoResult("true");
            }

            @Override
            public void onError(String code, String error) {
                notifyVideoResult("false");
            }
        };

        public final void showFullVideo() {
            // Methods called from JavaScript run on a WebView background thread, so the show call
            // is posted to the UI thread.
            OSETJSActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OSETFullVideo.getInstance().show(activity, posId, videoListener);
                }
            });
        }

        public final void showRewardVideo() {
            OSETJSActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OSETRewardVideo.getInstance().show(activity, posId, videoListener);
                }
            });
        }
    }
}
