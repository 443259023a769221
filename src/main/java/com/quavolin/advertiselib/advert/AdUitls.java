/*
 * Gathers the ad helpers: device ids from the DeviceID library, key lookups in the "baseAdConfig"
 * asset read as Java properties, shared video options for GroMore requests, and loading a GroMore
 * splash ad into a caller's container. The splash flow turns GroMore load and show callbacks into
 * the KCListener calls onShow, onClick, onClose and onError. It null-checks the listener before
 * every call, so callers may pass null.
 */
package com.quavolin.advertiselib.advert;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.quavolin.advertiselib.advert.KCAD.KCListener;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.StringUtils;
import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.GDTExtraOption;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.splash.TTSplashAdListener;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;
import com.github.gzuliyujiang.oaid.DeviceID;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AdUitls {


    private static String s_oaid;


    /**
     * 获取oaid
     *
     * @return
     */
    public static String getOaid() {
        // Returns the same value as getClientIdMD5 below, since both delegate to
        // DeviceID.getClientIdMD5.
        return DeviceID.getClientIdMD5();
    }

    /**
     * 注册oaid
     *
     * @param application
     */
    public static void registerOAid(Application application) {
        DeviceID.register(application);
    }

    /**
     * 获取客户端ID的MD5
     *
     * @return
     */
    public static String getClientIdMD5() {
        return DeviceID.getClientIdMD5();
    }

    /**
     * 获取此配置文件中的属性值
     */
    public static String getAdPropertyValue(String key) {

        // Starts empty so a read failure returns "" rather than null; an absent key still yields
        // null, because Properties.getProperty returns null for it.
        String ret = "";
        Properties properties = new Properties();
        try {
            // Opens and parses the whole asset on every call, so each lookup re-reads the file.
            InputStream is = BloomBaseApplication.getInstance().getBaseContext().getAssets().open("baseAdConfig");
            properties.load(is);
            ret = properties.getProperty(key);
            System.out.println(key + " " + ret);
        } catch (FileNotFoundException e) {
            // FileNotFoundException must be caught before IOException because it is a subclass; in
            // the other order this catch would be unreachable and the code would not compile.
            LogInfo.log("config.properties Not Found Exception", e);
        } catch (IOException e) {
            LogInfo.log("config.properties IO Exception", e);
        }
        return ret;
    }

    public static String getAdPropertyValue(String key, String defaultValue) {
        String v = getAdPropertyValue(key);
        // Falls back to defaultValue whenever StringUtils.isBlank judges the looked-up value
        // blank, such as the "" returned when the asset cannot be read.
        return StringUtils.isBlank(v) ? defaultValue : v;
    }

    public static TTVideoOption getTTVideoOption() {
        // GDT-side settings passed through GroMore: feed videos autoplay muted, the detail page
        // plays with sound, and video length is bounded to 0–60 seconds. The integer policy codes
        // go to the SDK unchanged.
        GDTExtraOption gdtExtraOption = new GDTExtraOption.Builder()
                .setGDTAutoPlayMuted(true)
                .setGDTDetailPageMuted(false)
                .setGDTEnableDetailPage(true)
                .setGDTEnableUserControl(false)
                .setGDTMaxVideoDuration(60)
                .setGDTMinVideoDuration(0)
                .setFeedExpressType(2)
                .setAutoPlayPolicy(0)
                //0：任何情况下都需要应用列表风格的二次确认弹窗
                //1：仅在应用下载类广告详情页的视频的移动网络环境需要二次确认弹窗
                //2：仅在应用下载类广告列表页及详情页的非WIFI网络环境均需要二次确认弹窗
                //3：从不展示应用下载类广告详情页的移动网络环境需要二次确认弹窗，可能导致计费异常等后果，请慎用
                .setDownAPPConfirmPolicy(0)
                //0,全部
                .setBrowserType(0)
                .build();
        // Wraps the GDT settings into the option GroMore takes; general playback is unmuted and
        // the AdMob app volume is full at 1.0.
        TTVideoOption option = new TTVideoOption.Builder()
                .setMuted(false)
                //admod app
                .setAdmobAppVolume(1.0f)
                .setGDTExtraOption(gdtExtraOption)
                .build();
        return option;
    }

    /**
     * 加载并展示GroMore开屏广告，结果通过listener回调。
     *
     * @param activity
     * @param container
     * @param adId
     * @param listener
     */
    public static void showGMSplashAD(final Activity activity, final ViewGroup container, String adId, final KCListener listener) {
        // Created before either callback so both anonymous classes can capture it;
        // onSplashAdLoadSuccess later calls showAd on this same instance.
        TTSplashAd mTTSplashAd = new TTSplashAd(activity, adId);
        // Show-phase events: a show failure becomes onError with the numeric code as a string, a
        // click becomes onClick, and both skip and dismiss become onClose. onAdShow forwards
        // nothing, because onShow is sent from the load callback instead.
        TTSplashAdListener ttSplashAdListener = new TTSplashAdListener() {
            @Override
            public void onAdShowFail(AdError adError) {
                if (listener != null) {
                    listener.onError(adError.code + "", adError.message);
                }
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onAdSkip() {
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onAdDismiss() {
                if (listener != null) {
                    listener.onClose();
                }
            }
        };
        //注意设置广告加载和展示超时时间，超过时间没有加载到广告，会调用onError回调。
        mTTSplashAd.setTTAdSplashListener(ttSplashAdListener);
        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setImageAdSize(1080, 1920)
                .setSplashButtonType(1) //点击跳过 或者 两次点击跳过：0；点击跳转：1
                .setDownloadType(1) //下载提示：0；下载跳转：1
                .build();
        //Callback
        TTSplashAdLoadCallback loadCallback = new TTSplashAdLoadCallback() {

            // Loading times out after the 3000 ms passed to loadAd below. A timeout and a load
            // failure both report onError with an empty code and the same fixed message, so
            // AdError details are not passed on.
            @Override
            public void onAdLoadTimeout() {
                if (listener != null) {
                    listener.onError("", "mTTAdNative is null");
                }
            }

            @Override
            public void onSplashAdLoadFail(AdError adError) {
                if (listener != null) {
                    listener.onError("", "mTTAdNative is null");
                }
            }

            // Shows the ad only when a container exists and the activity is not finishing;
            // otherwise it reports onClose, the same signal as a skipped or dismissed ad.
            @Override
            public void onSplashAdLoadSuccess() {
                //判断开屏广告还在展示就展示广告，否则直接进到主页面。
                if (null != mTTSplashAd && null != container && !activity.isFinishing()) {
                    // Clears the container first so the splash view is its only child.
                    container.removeAllViews();
                    //把开屏广告添加到指定布局中
                    mTTSplashAd.showAd(container);
                    if (listener != null) {
                        listener.onShow();
                    }
                } else {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            }
        };

        //获取开屏广告
        mTTSplashAd.loadAd(adSlot, new PangleNetworkRequestInfo(AdConfig.TT_APPID, AdConfig.TT_SPLASH_ID), loadCallback, 3000);
    }

    public static void gotoMiniGame(Activity fromActivity) {
    }
}
