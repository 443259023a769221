/*
 * Loads and shows a rewarded video ad. loadAd asks the SDK's request helper for this position and
 * slot, and a successful result goes to the base class's handleResponse. The loadPlatform override
 * maps the platform name to an adapter and starts its load. Each adapter event is logged, reported
 * with a status code and forwarded to the caller's RewardVideoAdCallBack if one is set. The
 * loadingInProgress flag is shared by loadAd and the callbacks, and it keeps a second request from
 * starting until the current one caches or fails.
 */
package com.bh.sdk.view;

import android.app.Activity;
import android.util.Log;

import com.bh.sdk.MainSDK;
import com.bh.sdk.SdkConstants;
import com.bh.sdk.ads.reward.BaiduRewardAd;
import com.bh.sdk.ads.reward.BhRewardAd;
import com.bh.sdk.ads.reward.GdtRewardAd;
import com.bh.sdk.ads.reward.MintegralRewardAd;
import com.bh.sdk.ads.reward.OneWayRewardAd;
import com.bh.sdk.ads.reward.RewardAdPlatform;
import com.bh.sdk.ads.reward.ShanhuRewardAd;
import com.bh.sdk.ads.reward.SigmobRewardAd;
import com.bh.sdk.ads.reward.TtRewardAd;
import com.bh.sdk.model.AdLoadParams;
import com.bh.sdk.callBack.RewardVideoAdCallBack;
import com.bh.sdk.request.AdRequestHelper;

import org.json.JSONObject;

/**
 * 激励视频广告
 */
public class RewardVideoLoader extends BaseAdLoader {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * Adapter chosen by the last loadPlatform call. It is null until then, or after an unsupported
     * platform name, and showAd does nothing while it is null.
     */
    RewardAdPlatform platformAd;
    RewardVideoAdCallBack videoCallBack;
    /**
     * True from the moment loadAd sends a request until the ad caches or a failure clears it;
     * while it is true, further loadAd calls return early.
     */
    boolean loadingInProgress = false;
    /**
     * Slot value passed unchanged both to the request helper and to the adapter's load.
     */
    int adSlot;

    public RewardVideoLoader(Activity activity, String posId, int adSlot) {
        adTypeName = "激励视频";
        this.activity = activity;
        this.adPosId = posId;
        this.adSlot = adSlot;
        adType = 3;
    }

    @Override
    protected final void loadPlatform(JSONObject jsonObject, AdLoadParams loadParams) {
        // The base method runs before the switch reads platform, so any value it sets there is the
        // one matched below.
        super.loadPlatform(jsonObject, loadParams);
        switch (platform) {
            case "bh":
                platformAd = new BhRewardAd();
                break;
            case "tt":
                platformAd = new TtRewardAd();
                break;
            case "gdt":
                platformAd = new GdtRewardAd();
                break;
            case "baidu":
                platformAd = new BaiduRewardAd();
                break;
            case "mintegral":
                platformAd = new MintegralRewardAd();
                break;
            case "sigmob":
                platformAd = new SigmobRewardAd();
                break;
            case "shanhu":
                platformAd = new ShanhuRewardAd();
                break;
            case "oneWay":
                platformAd = new OneWayRewardAd();
                break;
            // Any name not listed here gets this branch, and matching is case-sensitive, so
            // "oneway" lands here too. It clears the adapter and reports status 4 with state 0.
            // The caller hears of it only when the base class runs the queued fail handler, which
            // also clears loadingInProgress.
            default:
                platformAd = null;
                Log.e(SdkConstants.TAG, adTypeName + " platform = " + platform + " , onAdFail = unsupported platform");
                reportStatus(4);
                updateState(0);
                addFailHandler(new AdFailHandler() {
                    @Override
                    public void handle() {
                        loadingInProgress = false;
                        if (videoCallBack != null) videoCallBack.onAdFail("unsupported platform: " + platform);
                    }
                });
                return;
        }
        // The in-house adapter also receives the raw response JSON and this loader's position id.
        // The cast holds because the switch has just created a BhRewardAd for "bh".
        if (platform.equals("bh")) {
            ((BhRewardAd) platformAd).adJson = jsonObject;
            loadParams.posId = adPosId;
        }
        // This wrapper logs each adapter event and reports a status code before forwarding it: 8
        // cache, 0 show, 2 click, 1 play complete, 5 close, 4 fail.
        platformAd.load(activity, adSlot, loadParams, new RewardVideoAdCallBack() {
            @Override
            public void onVideoCache() {
                Log.e(SdkConstants.TAG, adTypeName + " platform = " + platform + " , onVideoCache");
                reportStatus(8);
                // Caching ends the load, so the flag is cleared here and a later loadAd call can
                // start another request. State 1 is set only after the caller has been told.
                loadingInProgress = false;
                if (videoCallBack != null) videoCallBack.onVideoCache();
                updateState(1);
            }

            @Override
            public void onVideoPlayComplete() {
                Log.e(SdkConstants.TAG, adTypeName + " platform = " + platform + " , onVideoPlayComplete");
                reportStatus(1);
                if (videoCallBack != null) videoCallBack.onVideoPlayComplete();
            }

            @Override
            public void onAdShow() {
                Log.e(SdkConstants.TAG, adTypeName + " platform = " + platform + " , onAdShow");
                reportStatus(0);
                if (videoCallBack != null) videoCallBack.onAdShow();
            }

            @Override
            public void onAdClick() {
                Log.e(SdkConstants.TAG, adTypeName + " platform = " + platform + " , onAdClick");
                reportStatus(2);
                if (videoCallBack != null) videoCallBack.onAdClick();
            }

            @Override
            public void onAdClose() {
                Log.e(SdkConstants.TAG, adTypeName + " platform = " + platform +  " , onAdClose");
                reportStatus(5);
                if (videoCallBack != null) videoCallBack.onAdClose();
            }

            // A failure reports 4 and sets state 0 at once. Resetting loadingInProgress and
            // calling the caller's onAdFail are deferred to the fail handler handed to the base
            // class.
            @Override
            public void onAdFail(String msg) {
                Log.e(SdkConstants.TAG, adTypeName + " platform = " + platform +  " , onAdFail = " + msg);
                reportStatus(4);
                updateState(0);
                addFailHandler(new AdFailHandler() {
                    @Override
                    public void handle() {
                        loadingInProgress = false;
                        if (videoCallBack != null) videoCallBack.onAdFail(msg);
                    }
                });
            }
        });
    }

    public void setRewardVideoCallBack(RewardVideoAdCallBack callBack) {
        videoCallBack = callBack;
    }

    @Override
    public void loadAd() {
        // The base loadAd runs before the guard, so it still runs on calls that are then dropped.
        super.loadAd();
        // A repeat call while a request or adapter load is outstanding is ignored, with no
        // callback at all.
        if (loadingInProgress) {
            return;
        }
        loadingInProgress = true;
        MainSDK.getInstance().adRequestHelper.loadRewardAd(activity, adPosId, adSlot, new AdRequestHelper.AdRequestCallback() {
            @Override
            public void onSuccess(Object... objects) {
                handleResponse(objects);
            }

            // A failed request clears the flag, reports 4 and tells the caller directly. It skips
            // the state change and the deferred fail handler used for adapter failures.
            @Override
            public void onFail(String msg) {
                Log.e(SdkConstants.TAG, adTypeName + ", onAdFail = " + msg);
                loadingInProgress = false;
                reportStatus(4);
                if (videoCallBack != null) videoCallBack.onAdFail(msg);
            }
        });
    }

    /**
     * Before any adapter is chosen, or after an unsupported name, this does nothing. Whether the
     * ad has cached is not checked here.
     */
    public void showAd() {
        if (platformAd != null) platformAd.show();
    }

}
