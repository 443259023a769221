/*
 * Loads a splash ad into a container supplied by the caller. loadAd requests this position's
 * configuration from the SDK's request helper and passes a successful result to the base class's
 * handleResponse. The loadPlatform override maps the platform name to an adapter and starts its
 * load with the container and skip view. Each adapter event is logged, reported with a status code
 * and forwarded to the optional SplashAdCallBack. There is no in-progress flag, so every loadAd
 * call sends a new request. There is also no show method, because the adapter gets the container
 * at load time.
 */
package com.bh.sdk.view;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bh.sdk.MainSDK;
import com.bh.sdk.SdkConstants;
import com.bh.sdk.ads.splash.BaiduSplashAd;
import com.bh.sdk.ads.splash.BhSplashAd;
import com.bh.sdk.ads.splash.GdtSplashAd;
import com.bh.sdk.ads.splash.MintegralSplashAd;
import com.bh.sdk.ads.splash.ShanhuSplashAd;
import com.bh.sdk.ads.splash.SplashAdPlatform;
import com.bh.sdk.ads.splash.TtSplashAd;
import com.bh.sdk.model.AdLoadParams;
import com.bh.sdk.callBack.SplashAdCallBack;
import com.bh.sdk.request.AdRequestHelper;

import org.json.JSONObject;

/**
 * 开屏广告
 */
public class SplashAd extends BaseAdLoader {
    /**
     * The container and skip view are kept from the constructor and handed unchanged to the
     * adapter's load.
     */
    ViewGroup adContainer;
    View skipView;
    SplashAdCallBack splashCallBack;

    public SplashAd(Activity activity, String posId, ViewGroup container, View skipView) {
        adTypeName = "开屏";
        this.activity = activity;
        this.adPosId = posId;
        this.adContainer = container;
        this.skipView = skipView;
        adType = 1;
    }

    @Override
    protected final void loadPlatform(JSONObject jsonObject, AdLoadParams loadParams) {
        super.loadPlatform(jsonObject, loadParams);
        // A local variable rather than a field, so this class keeps no reference to the adapter
        // after the call.
        SplashAdPlatform splashPlatform;
        switch (platform) {
            case "bh":
                splashPlatform = new BhSplashAd();
                break;
            case "tt":
                splashPlatform = new TtSplashAd();
                break;
            case "gdt":
                splashPlatform = new GdtSplashAd();
                break;
            case "baidu":
                splashPlatform = new BaiduSplashAd();
                break;
            case "mintegral":
                splashPlatform = new MintegralSplashAd();
                break;
            case "shanhu":
                splashPlatform = new ShanhuSplashAd();
                break;
            // Names not listed fall here, including "sigmob" and "oneWay", which the rewarded
            // loader accepts. They leave the adapter null and take the failure path below.
            default:
                splashPlatform = null;
                break;
        }

        // An unsupported name reports 4 and sets state 0. The caller's onAdFail runs only when the
        // base class runs the queued fail handler.
        if (splashPlatform == null) {
            Log.e(SdkConstants.TAG, adTypeName + " platform = " + platform + " , onAdFail = unsupported platform");
            reportStatus(4);
            updateState(0);
            addFailHandler(new AdFailHandler() {
                @Override
                public void handle() {
                    if (splashCallBack != null) splashCallBack.onAdFail("unsupported platform: " + platform);
                }
            });
            return;
        }

        // For the in-house adapter, the raw JSON and this position id are also passed. The cast
        // holds because "bh" created a BhSplashAd above.
        if (platform.equals("bh")) {
            ((BhSplashAd) splashPlatform).adJson = jsonObject;
            loadParams.posId = adPosId;
        }
        // Status codes reported per event: 8 cached, 3 skipped, 1 complete, 0 show, 2 click, 5
        // close, 4 fail.
        splashPlatform.load(activity, adContainer, skipView, loadParams, new SplashAdCallBack() {
            @Override
            public void onAdCached() {
                Log.e(SdkConstants.TAG, adTypeName + " platform = " + platform + " , onAdCached");
                // Caching only reports and forwards; state 1 is set on show instead.
                reportStatus(8);
                if (splashCallBack != null) splashCallBack.onAdCached();
            }

            @Override
            public void onAdSkipped() {
                Log.e(SdkConstants.TAG, adTypeName + " platform = " + platform + " , onAdSkipped");
                reportStatus(3);
                if (splashCallBack != null) splashCallBack.onAdSkipped();
            }

            @Override
            public void onAdComplete() {
                Log.e(SdkConstants.TAG, adTypeName + " platform = " + platform + " , onAdComplete");
                reportStatus(1);
                if (splashCallBack != null) splashCallBack.onAdComplete();
            }

            @Override
            public void onAdShow() {
                Log.e(SdkConstants.TAG, adTypeName + " platform = " + platform + " , onAdShow");
                reportStatus(0);
                if (splashCallBack != null) splashCallBack.onAdShow();
                // The state changes only after the caller's onAdShow has returned.
                updateState(1);
            }

            @Override
            public void onAdClick() {
                Log.e(SdkConstants.TAG, adTypeName + " platform = " + platform + " , onAdClick");
                reportStatus(2);
                if (splashCallBack != null) splashCallBack.onAdClick();
            }

            @Override
            public void onAdClose() {
                Log.e(SdkConstants.TAG, adTypeName + " platform = " + platform + " , onAdClose");
                reportStatus(5);
                if (splashCallBack != null) splashCallBack.onAdClose();
            }

            // A failure reports 4 and sets state 0 at once, but the caller's onAdFail is handed to
            // the base class as a deferred fail handler.
            @Override
            public void onAdFail(String msg) {
                Log.e(SdkConstants.TAG, adTypeName + " platform = " + platform + " , onAdFail = " + msg);
                reportStatus(4);
                updateState(0);
                addFailHandler(new AdFailHandler() {
                    @Override
                    public void handle() {
                        if (splashCallBack != null) splashCallBack.onAdFail(msg);
                    }
                });

            }
        });
    }

    public void setSplashAdCallBack(SplashAdCallBack callBack) {
        splashCallBack = callBack;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        // There is no guard, so repeated calls each send their own request.
        MainSDK.getInstance().adRequestHelper.loadSplashAd(activity, adPosId, new AdRequestHelper.AdRequestCallback() {
            @Override
            public void onSuccess(Object... objects) {
                handleResponse(objects);
            }

            // A failed request tells the caller directly with status 4. This callback never calls
            // handleResponse, so no adapter is created.
            @Override
            public void onFail(String msg) {
                Log.e(SdkConstants.TAG, adTypeName + ", onAdFail = " + msg);
                reportStatus(4);
                if (splashCallBack != null) splashCallBack.onAdFail(msg);
            }
        });
    }
}
