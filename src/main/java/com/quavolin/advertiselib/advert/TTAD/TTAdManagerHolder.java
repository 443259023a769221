/*
 * Wraps the Pangle ad SDK and the GroMore mediation SDK from com.bytedance behind static helpers
 * that load and show splash, express feed and full-screen video ads. Results go back through the
 * KCListener, KCInformationListener and KCVideoListener callbacks. Both SDKs are initialised
 * together, only once the stored privacy-agreement flag is set, and the static sInit flag records
 * that this happened; get and createAdNative trigger it lazily, so Pangle loaders should come from
 * createAdNative. Each show method builds an AdSlot, starts an asynchronous load, attaches the ad
 * view to the caller's container on success and forwards SDK events, tolerating a null listener
 * throughout. The GroMore helpers build their own loaders and do not go through get. TTAdModel
 * carries a loaded express ad as a feed item.
 */
package com.quavolin.advertiselib.advert.TTAD;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavolin.advertiselib.advert.AdConfig;
import com.quavolin.advertiselib.advert.AdUitls;
import com.quavolin.advertiselib.advert.KCAD.KCInformationListener;
import com.quavolin.advertiselib.advert.KCAD.KCListener;
import com.quavolin.advertiselib.advert.KCAD.KCVideoListener;
import com.quavolin.android.client.component.bean.DQBaseFeedItem;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.config.BBConfig;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.utils.UIsUtils;
import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.UserInfoForSegment;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.bytedance.msdk.api.splash.TTSplashAdListener;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.ArrayList;
import java.util.List;

public class TTAdManagerHolder {
    /**
     * Set once both SDK init calls have returned and never reset, so later init calls do nothing
     * even if the SDK reported failure.
     */
    private static boolean sInit;

    /**
     * Lazily initialises with the application instance on first use; if the user has not agreed to
     * the privacy policy, init does nothing and sInit stays false, so every later call checks
     * again.
     */
    public static TTAdManager get() {
        if (!sInit) {
            init(BloomBaseApplication.getInstance());
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * 仅在用户同意隐私协议后初始化
     */
    public static void init(Context context) {
        if (BloomPreferenceHelper.getConfigUserprivacyAgree(context)) {
            doInit(context);
        }
    }

    private static void doInit(Context context) {
        // Repeats the consent check made by init; both must pass before either SDK is touched.
        if (!BloomPreferenceHelper.getConfigUserprivacyAgree(context)) {
            return;
        }
        // Pangle is started first, then GroMore on the same context; sInit is set right after both
        // calls return without waiting for Pangle's init callback, whose success and fail handlers
        // are empty.
        if (!sInit) {
            //初始化穿山甲SDK和GroMore聚合SDK
            TTAdSdk.init(context,
                    buildConfig(context), new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                        }

                        @Override
                        public void fail(int code, String msg) {
                        }
                    });
            TTMediationAdSdk.initialize(context, buildGroMoreConfig(context));
            sInit = true;
        }
    }

    /**
     * Besides the display and download settings, consent also gates the SDK's phone-state access
     * at run time through the custom controller below, while location access keeps
     * TTCustomController's default answer.
     */
    private static TTAdConfig buildConfig(final Context con) {
        return new TTAdConfig.Builder()
                .appId(AdConfig.TT_APPID)
                .useTextureView(true)
                //应用名称
                .appName("\u4e50\u64ad\u5f71\u89c6\u5927\u5168")
                .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                //允许直接下载的网络状态集合
                .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G)
                .supportMultiProcess(false)
                .asyncInit(true)
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        return super.isCanUseLocation();
                    }

                    // Reads the stored flag on each query rather than once at build time, so if
                    // the flag later turns false this starts returning false as well.
                    @Override
                    public boolean isCanUsePhoneState() {
                        return BloomPreferenceHelper.getConfigUserprivacyAgree(con);
                    }
                })
                .build();
    }

    /**
     * GroMore settings reuse the Pangle app id and display options and add the channel code from
     * BBConfig as the segmentation channel and the value of AdUitls.getOaid() as the publisher
     * device id.
     */
    private static com.bytedance.msdk.api.TTAdConfig buildGroMoreConfig(final Context context) {
        UserInfoForSegment segment = new UserInfoForSegment();
        segment.setChannel(BBConfig.getPcode());

        return new com.bytedance.msdk.api.TTAdConfig.Builder()
                .appId(AdConfig.TT_APPID)
                .appName("sevenVideo")
                .openAdnTest(false)
                .isPanglePaid(false)
                .setPublisherDid(AdUitls.getOaid())
                .openDebugLog(false)
                .usePangleTextureView(true)
                .setPangleTitleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                .allowPangleShowNotify(true)
                .allowPangleShowPageWhenScreenLock(true)
                .setPangleDirectDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G, 5)
                .needPangleClearTaskReset()
                .setUserInfoForSegment(segment) //用于流量分层的用户信息
                .build();
    }

    /**
     * Goes through get, so the first loader created also starts SDK initialisation when consent is
     * already given.
     */
    public static TTAdNative createAdNative(Activity activity) {
        TTAdManager adManager = get();
        return adManager.createAdNative(activity);
    }

    /**
     * Loads a Pangle splash ad for slot adid into container, passing 3000 ms as the load timeout
     * (the last loadSplashAd argument) before onTimeout fires. A null loader is reported at once
     * through onError and nothing is requested.
     */
    public static void showTTSplashAD(TTAdNative mTTAdNative, final Activity activity, final ViewGroup container,
                                      String adid, final KCListener listener) {
        if (mTTAdNative == null) {
            if (listener != null) {
                listener.onError("", "mTTAdNative is null");
            }
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                // The SDK code and message are not forwarded: error, timeout and a null ad all
                // give the listener an empty code and the same fixed text as the null-loader case,
                // so it cannot tell them apart.
                if (listener != null) {
                    listener.onError("", "mTTAdNative is null");
                }
            }

            @Override
            public void onTimeout() {
                if (listener != null) {
                    listener.onError("", "mTTAdNative is null");
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    if (listener != null) {
                        listener.onError("", "mTTAdNative is null");
                    }
                    return;
                }
                View view = ad.getSplashView();
                // The view is attached only when a container exists and the activity is not
                // finishing; otherwise onClose is sent so the caller moves on. For example, if the
                // load completes after the user has left the screen, no view is added and onClose
                // fires. Clearing first leaves the splash as the container's only child.
                if (view != null && container != null && !activity.isFinishing()) {
                    container.removeAllViews();
                    container.addView(view);
                    if (listener != null) {
                        listener.onShow();
                    }
                } else {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        if (listener != null) {
                            listener.onClick();
                        }
                    }

                    // The interaction listener is registered in both branches above. Skip and
                    // countdown end both report onClose.
                    @Override
                    public void onAdSkip() {
                        if (listener != null) {
                            listener.onClose();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (listener != null) {
                            listener.onClose();
                        }
                    }

                    // onShow was already sent when the view was attached, and this callback stays
                    // empty.
                    @Override
                    public void onAdShow(View view, int i) {
                    }
                });
            }
        }, 3000);

    }

    /**
     * Requests count Pangle express feed ads and renders only the first into container. A null
     * loader returns without any listener callback. container is dereferenced here, so it must not
     * be null; it is cleared before the request, so old content disappears while loading.
     */
    public static void showTTExpressAD(TTAdNative mTTAdNative, final ViewGroup container, int dipWidth, String posID, int count,
                                       final KCInformationListener listener) {
        if (mTTAdNative == null) {
            return;
        }
        container.removeAllViews();
        // Width starts as UIsUtils.getScreenWidth() and is replaced by dipWidth when that is
        // non-zero. For example, dipWidth 320 requests 320 x 0, while dipWidth 0 requests screen
        // width x 0.
        float expressViewWidth = UIsUtils.getScreenWidth();
        //期望模板广告view的size,单位dp 高度 0 自适应
        float expressViewHeight = 0;
        if (dipWidth != 0) {
            expressViewWidth = dipWidth;
        }
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(posID)
                .setSupportDeepLink(true)
                //请求广告数量
                .setAdCount(count)
                .setOrientation(TTAdConstant.VERTICAL)
                //模板广告需要设置期望个性化模板广告的大小,单位dp
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();

        //使用TTAdNative创建信息流广告请求
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On error the container is left empty and the SDK code is forwarded as text, e.g.
                // code 5 becomes "5".
                container.removeAllViews();
                if (listener != null) {
                    listener.onError(code + "", message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list reaches the listener as onError with an empty code instead
                // of loadSuccess.
                if (ads == null || ads.size() == 0) {
                    if (listener != null) {
                        listener.onError("", "\u5e7f\u544a\u4e3a\u7a7a");
                    }
                    return;
                }
                // list collects the express view of every returned ad in order, but only
                // ads.get(0) gets an interaction listener and render(). For example, count 3
                // yields three views in list, while only the first is rendered and placed in the
                // container.
                List<View> list = new ArrayList<>();
                for (TTNativeExpressAd ad : ads) {
                    list.add(ad.getExpressAdView());
                }
                TTNativeExpressAd mTTAd = ads.get(0);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (listener != null) {
                            listener.onClick(view);
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (listener != null) {
                            listener.onShow(view);
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        if (listener != null) {
                            listener.onRenderFail(view);
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The rendered view replaces the container's content only after rendering
                        // succeeds, so a render failure leaves the container empty from the
                        // earlier clear.
                        container.removeAllViews();
                        container.addView(view);
                        if (listener != null) {
                            listener.onRenderSuess(view);
                        }
                    }
                });
                mTTAd.render();

                // loadSuccess is sent right after render() is called, not from onRenderSuccess, so
                // the listener cannot rely on rendering having finished or on the view already
                // being in the container.
                if (listener != null) {
                    listener.loadSuccess(list);
                }

            }
        });
    } //end showTTExpressAD

    /**
     * 加载全屏视频广告
     */
    public static void showTTFullScreenAd(final Activity activity, String adid, int orientation,
                                          final KCVideoListener listener) {

        //创建TTAdNative对象,用于调用TT广告的sdk方法,context需要传入Activity对象
        TTAdNative mTTAdNative = TTAdManagerHolder.createAdNative(activity);

        // Each call creates a new loader through createAdNative, which also runs the lazy init.
        // The slot carries a 500 x 500 express size and the caller's orientation.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adid) //广告位id
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(orientation) //设置横竖屏
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onError("" + code, message);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // onLoad is sent before the interaction listener is attached and the ad is shown.
                // Afterwards both skip and close report onClose, and completion reports
                // onVideoEnd.
                if (listener != null) {
                    listener.onLoad();
                }
                ad.setFullScreenVideoAdInteractionListener(
                        new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                if (listener != null) {
                                    listener.onShow();
                                }
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                if (listener != null) {
                                    listener.onClick();
                                }
                            }

                            @Override
                            public void onAdClose() {
                                if (listener != null) {
                                    listener.onClose();
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                if (listener != null) {
                                    listener.onVideoEnd();
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                if (listener != null) {
                                    listener.onClose();
                                }
                            }
                        });
                //在获取到广告后展示
                ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_START_BONUS, null);
            }

            // The ad is shown inside onFullScreenVideoAdLoad with scene GAME_START_BONUS and no
            // custom scene name, without waiting for caching, and both cached overloads are empty.
            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
        });
    }

    /**
     * Feed item holding a loaded Pangle express ad together with its zone id, container view and
     * two list positions. getType returns TYPE_ADVERT_TT, a constant from DQBaseFeedItem's
     * hierarchy, which marks this item's type among other feed items.
     */
    public static class TTAdModel extends DQBaseFeedItem {
        private static final long serialVersionUID = 504597386068976126L;
        public TTNativeExpressAd adview;
        public String adZoneId;
        public View adContainer;
        public int position;
        public int refresh_position;

        @Override
        public int getType() {
            return TYPE_ADVERT_TT;
        }

    }

    //============================================================================
    //=================================支持Gromore===============================
    //============================================================================
    public static void showGMExpressAD(Context context, final ViewGroup container, int width, String posid, int count,
                                       final KCInformationListener listener) {
        // GroMore counterpart of showTTExpressAD. The loader is built directly from posid and does
        // not go through get, so nothing here starts SDK initialisation. Unlike the Pangle
        // version, container may be null: the ad still loads and events still reach the listener,
        // but nothing is attached.
        TTUnifiedNativeAd mTTAdNative = new TTUnifiedNativeAd(context, posid);

        if (container != null) {
            container.removeAllViews();
        }

        // Same width rule as showTTExpressAD: width 0 means screen width, e.g. width 300 requests
        // 300 x 0.
        int adWidth = UIsUtils.getScreenWidth();
        if (width != 0) {
            adWidth = width;
        }

        TTVideoOption ttVideoOption = AdUitls.getTTVideoOption();

        // 模板广告需要设置期望个性化模板广告的大小,单位dp,高度 0 自适应
        com.bytedance.msdk.api.AdSlot nativeAdSlot = new com.bytedance.msdk.api.AdSlot.Builder()
                .setTTVideoOption(ttVideoOption)
                .setAdStyleType(1)
                .setImageAdSize(adWidth, 0)
                .setAdCount(count)
                .build();

        mTTAdNative.loadAd(nativeAdSlot, new TTNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<TTNativeAd> ads) {
                if (ads == null || ads.size() == 0) {
                    if (listener != null) {
                        listener.onError("", "\u5e7f\u544a\u4e3a\u7a7a");
                    }
                    return;
                }

                // As in the Pangle version, every ad's express view goes into list, but only the
                // first ad gets a listener and is rendered.
                List<View> list = new ArrayList<>();
                for (TTNativeAd ad : ads) {
                    list.add(ad.getExpressView());
                }

                final TTNativeAd mTTAd = ads.get(0);
                mTTAd.setTTNativeAdListener(new TTNativeExpressAdListener() {
                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        if (listener != null) {
                            listener.onRenderFail(view);
                        }
                    }

                    // The view is taken from mTTAd rather than from the callback, and it replaces
                    // the container's content only when a container was given.
                    @Override
                    public void onRenderSuccess(float v, float v1) {
                        if (container != null) {
                            container.removeAllViews();
                            container.addView(mTTAd.getExpressView());
                        }
                        if (listener != null) {
                            listener.onRenderSuess(mTTAd.getExpressView());
                        }
                    }

                    @Override
                    public void onAdClick() {
                        if (listener != null) {
                            listener.onClick(mTTAd.getExpressView());
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (listener != null) {
                            listener.onShow(mTTAd.getExpressView());
                        }
                    }
                });

                mTTAd.render();
                if (listener != null) {
                    listener.loadSuccess(list);
                }
            }

            // Load failure clears any container and, unlike the GroMore splash failure path,
            // forwards the SDK's error code and message.
            @Override
            public void onAdLoadedFial(AdError adError) {

                if (container != null) {
                    container.removeAllViews();
                }
                if (listener != null) {
                    listener.onError("" + adError.code, adError.message);
                }
            }
        });
    }

    /**
     * Loads and shows a GroMore splash ad for slot adid. The event listener is set before loadAd,
     * and 3000 ms, the final loadAd argument, is the limit before onAdLoadTimeout. The
     * PangleNetworkRequestInfo passed along is always built from AdConfig.TT_APPID and
     * AdConfig.TT_SPLASH_ID, whatever adid is.
     */
    public static void showGMSplashAD(final Activity activity, final ViewGroup container, String adid,
                                      final KCListener listener) {
        final com.bytedance.msdk.api.splash.TTSplashAd mTTSplashAd =
                new com.bytedance.msdk.api.splash.TTSplashAd(activity, adid);
        mTTSplashAd.setTTAdSplashListener(new TTSplashAdListener() {
            // onShow is sent from onSplashAdLoadSuccess when the ad is attached, and this callback
            // is empty.
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdShowFail(AdError adError) {
                if (listener != null) {
                    listener.onError("" + adError.code, adError.message);
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onClick();
                }
            }

            // Skip and dismiss both end as onClose, so the caller cannot tell them apart.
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
        });

        //开始加载开屏广告
        mTTSplashAd.loadAd(new com.bytedance.msdk.api.AdSlot.Builder()
                .setImageAdSize(1080, 1920)
                .setSplashButtonType(1)
                .setDownloadType(1)
                .build(), new PangleNetworkRequestInfo(AdConfig.TT_APPID, AdConfig.TT_SPLASH_ID),
                new TTSplashAdLoadCallback() {
                    @Override
                    public void onSplashAdLoadSuccess() {
                        // If no container was passed or the activity is finishing, nothing is
                        // shown and onClose is sent instead. For example, a load that completes
                        // after the user has left the screen ends as onClose.
                        if (mTTSplashAd != null && container != null && !activity.isFinishing()) {
                            container.removeAllViews();
                            //展示开屏广告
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

                    @Override
                    public void onSplashAdLoadFail(AdError adError) {
                        // Load failure and timeout drop the AdError and send an empty code with
                        // the same fixed text as the Pangle splash, so the listener cannot tell
                        // them apart.
                        if (listener != null) {
                            listener.onError("", "mTTAdNative is null");
                        }
                    }

                    @Override
                    public void onAdLoadTimeout() {
                        if (listener != null) {
                            listener.onError("", "mTTAdNative is null");
                        }
                    }
                }, 3000);
    }
}
