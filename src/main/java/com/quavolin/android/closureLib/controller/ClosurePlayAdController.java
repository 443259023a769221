/*
 * Loads and shows the ads around video playback: a pre-roll before the video starts and a pause ad
 * laid over a paused player. Each ad type can come from one of several ad SDKs, chosen by vendor
 * codes and position ids in a cached config object. requestPrevideoAd and requestPauseAd read that
 * config, pick a branch and start a load. The SDK callbacks then inflate or reuse an overlay view,
 * attach it to the player view and send MobclickAgent events. Pre-roll paths hand control back by
 * calling prevideoAdFinish on the player's ad listener. A 2-second timeout runnable and the shared
 * ready and timeout flags settle whether a late load or the timer wins.
 */
package com.quavolin.android.closureLib.controller;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolin.advertiselib.advert.AdConfig;
import com.quavolin.advertiselib.advert.AdUitls;
import com.quavolin.advertiselib.advert.GDT.GDTADListener;
import com.quavolin.advertiselib.advert.GDT.GDTManager;
import com.quavolin.advertiselib.advert.KCAD.KCVideoListener;
import com.quavolin.advertiselib.advert.SouGouAD.APIExpressAD;
import com.quavolin.advertiselib.advert.SouGouAD.APIExpressADView;
import com.quavolin.advertiselib.advert.SouGouAD.SougouManager;
import com.quavolin.advertiselib.advert.TTAD.TTAdManagerHolder;
import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.android.closureLib.view.ClosureAdFragment;
import com.quavolin.android.closureLib.view.PrevideoAdView;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogApiTool;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.UIsUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.constants.AdPatternType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one player's ad state in fields that the async SDK callbacks share: overlay roots, loaded
 * SDK ad objects, the pre-roll ready and timeout flags, and the countdown positions. Callbacks run
 * whenever the SDKs deliver, so any method may find a field null or replaced. Most callbacks
 * null-check mPlayer and its views before touching them.
 */
public class ClosurePlayAdController extends ClosurePlayAdBaseController {

    private static String TAG = "prevideoAD";

    private static final int MSG_INIT_AD = 0x00000000;
    private static final int MSG_VIDEO_START = 0x00000001;

    private ViewGroup mPrevideoAdContainer;
    protected ArrayList<APIExpressADView> mPreSGVideoAdList;
    private APIExpressAD apiQTExpressAD;
    /**
     * Destroyed before a TT or GDT pre-roll is put into the container, so any express view still
     * held here does not outlive the new pre-roll.
     */
    private APIExpressADView mApiExpressADView;
    protected ArrayList<NativeExpressADView> mPreGDTVideoAdList;
    private NativeExpressAD nativeQTExpressAD;
    /**
     * The GDT pause ad now on screen. It is destroyed before a newer GDT pause load replaces it,
     * and it is then reassigned from the new result list.
     */
    private NativeExpressADView nativeExpressADView;

    /**
     * Saved by requestPrevideoAd and passed on unchanged to the foreground video view's
     * onPrevideoAdFinished when the pre-roll ends.
     */
    private boolean mPrevideoAdIsOnline = true;

    /**
     * These two flags form a handshake with mPrevideoAdEndRunnable. A load that succeeds or fails
     * first sets ready, and the timer then does nothing. If the timer fires first it sets timeout,
     * and later load callbacks check that flag and drop their ads. handlePrevideoAdDelay clears
     * both flags before each timed request.
     */
    private boolean mPrevideoAdIsReady = false;
    private boolean mPrevideoAdIsTimeout = false;
    /**
     * Root of the pre-roll overlay. closePrevideoAd empties it, detaches it and sets it to null,
     * so each load callback checks for null and inflates a fresh one before use.
     */
    private ViewGroup mRootPrevideoAdView;
    private ViewGroup mRootPauseView;
    private PrevideoAdView mPrevideoAdView;
    protected ArrayList<TTFeedAd> mPreTTVideoAdList;
    /**
     * Makes sure the download-active message is logged once per download. onIdle clears it, and
     * the first onDownloadActive after that sets it.
     */
    private boolean mHasShowDownloadActive = false;

    private NativeAdContainer mGdtAdContainer;
    private MediaView mGdtMediaView;

    /**
     * Drives the skip countdown only, apart from mHandler, which carries the pre-roll timeout.
     * releaseCountDown can therefore cancel the countdown without touching the timer. A
     * no-argument Handler binds to the Looper of the thread that builds this controller.
     */
    private final Handler tikTokHandler = new Handler();

    private TTFullScreenVideoAd mttFullVideoAd;
    private TTAdNative mTTAdNative;
    private NativeUnifiedADData mGdtAdData;
    private TTRewardVideoAd mttRewardVideoAd;
    private RewardVideoAD mGdtRewardVideoAD;
    private NativeUnifiedAD nativeGDTAD;

    private ImageView mBackView;
    private TextView mCountView;

    private Handler mHandler = new Handler();

    private boolean mFlag = true;

    private TTFullVideoAd mGMFullVideoAd;
    private TTRewardAd mGMRewardAd;

    /**
     * Field initializers run after super(player) returns, so mPlayer must already be set by the
     * base constructor when this line reads mPlayer.mActivity.
     */
    private ClosureAdFragment mPlayAdFragment = new ClosureAdFragment(mPlayer.mActivity);

    /**
     * The TT loader is created before any request can run, because loadTTPrevideoAd, loadTTPauseAd
     * and loadTTRewardVideoAD all call mTTAdNative without a null check. The GDT overlay is
     * inflated up front, so its skip and back views are wired before the first ad arrives.
     */
    public ClosurePlayAdController(ClosurePlayer player) {
        super(player);
        initTTAD();
        initGDTPreVideoAD();
    }

    /**
     * Inflates the pre-roll layout with no parent and caches its container, GDT media view, back
     * button and countdown text. When the root has been nulled by closePrevideoAd, calling this
     * again refreshes all these fields, so later bindings never target detached views.
     */
    private void initGDTPreVideoAD() {
        mRootPrevideoAdView =
                (ViewGroup) LayoutInflater.from(mPlayer.mActivity).inflate(R.layout.prevideo_ad_view, null);
        mPrevideoAdContainer = (ViewGroup) mRootPrevideoAdView.findViewById(R.id.ad_prevideo_container);
        mGdtAdContainer = (NativeAdContainer) mRootPrevideoAdView.findViewById(R.id.native_prevideo_container);
        mGdtMediaView = (MediaView) mRootPrevideoAdView.findViewById(R.id.gdt_media_view);
        mBackView = (ImageView) mRootPrevideoAdView.findViewById(R.id.prevideo_ad_back);
        mCountView = (TextView) mRootPrevideoAdView.findViewById(R.id.ad_count_view);
        // The back arrow only forwards to the activity's onBackPressed. Leaving the player page is
        // handled there, not here.
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null && mPlayer.mActivity != null) {
                    mPlayer.mActivity.onBackPressed();
                }
            }
        });
        // The countdown text also acts as the skip button. A tap logs a "skip" event and ends the
        // pre-roll through the player's ad listener, the same way a finished video would.
        mCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> kv = new HashMap<>();
                kv.put("state", "skip");
                kv.put("adid", AdConfig.GDT_PREVIDEO_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_preivideo", kv);
                if (mPlayer != null && mPlayer.getPlayAdListener() != null) {
                    mPlayer.getPlayAdListener().prevideoAdFinish();
                }
            }
        });
    }

    /**
     * Loads one GDT express ad for the paused player and centres it over the player view. Every
     * stage is reported as an ad_pausevideo event with a state of request, fail, success, exposure
     * or click. The try/catch only covers exceptions thrown while the request is being built and
     * sent. Exceptions thrown later inside the callbacks are outside it.
     */
    private void requestGDTPauseAd() {
        try {
            Map<String, String> kv = new HashMap<>();
            kv.put("state", "request");
            kv.put("adid", AdConfig.GDT_PLAYER_PAUSE_POSID);
            MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_pausevideo", kv);
            String newposid = AdConfig.GDT_PLAYER_PAUSE_POSID;
            // The position id from config replaces the built-in GDT pause id unless it is blank. A
            // missing config or a missing player_pause_ad entry keeps the built-in id.
            ConfigInfoBean.ModuleAdPositonBean configCache = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(),
                    "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
            if (null != configCache) {
                if (configCache.player_pause_ad != null) {
                    int gdtADPos = BaseTypeUtils.stoi(configCache.player_pause_ad.pos);
                    int adSize = BaseTypeUtils.stoi(configCache.player_pause_ad.size);
                    newposid = configCache.player_pause_ad.newposid;
                    if (StringUtils.isBlank(newposid)) {
                        newposid = AdConfig.GDT_PLAYER_PAUSE_POSID;
                    }
                }
            }
            GDTManager.getInstance().requestGDTAd(mPlayer.mActivity, newposid, 1, new GDTADListener() {
                @Override
                public void onNoAD(com.qq.e.comm.util.AdError adError) {
                    Log.i("AD_GDT",
                            String.format("PAUSE_AD onNoAD，eCode = %d, eMsg = %s", adError.getErrorCode(), adError.getErrorMsg()));
                    Map<String, String> kv = new HashMap<>();
                    kv.put("state", "fail");
                    kv.put("adid", AdConfig.GDT_PLAYER_PAUSE_POSID);
                    MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_pausevideo", kv);
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    Log.i("AD_GDT", "ON PAUSE_AD Receive");
                    // An empty result list returns before anything is inflated, so an empty load
                    // leaves the player view unchanged.
                    if (list.size() <= 0) {
                        return;
                    }
                    // The root is inflated with no parent and therefore has no layout params.
                    // Adding it to mPlayerView first makes the parent assign default params. Only
                    // then can getLayoutParams be cast to RelativeLayout.LayoutParams and edited,
                    // so these two steps must stay in this order.
                    mRootPauseView =
                            (ViewGroup) LayoutInflater.from(mPlayer.mActivity).inflate(R.layout.layout_base_native_parentview, null);
                    mPlayer.mPlayerView.addView(mRootPauseView);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootPauseView.getLayoutParams();
                    // Both sizes keep a 16:9 box: landscape gives 400 by 225 dp and portrait gives
                    // 240 by 135 dp, converted to pixels for the current density.
                    if (UIsUtils.isLandscape()) {
                        layoutParams.height = UIsUtils.dipToPx(225);
                        layoutParams.width = UIsUtils.dipToPx(400);
                    } else {
                        layoutParams.height = UIsUtils.dipToPx(135);
                        layoutParams.width = UIsUtils.dipToPx(240);
                    }
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mRootPauseView.setTag("pause_ad");
                    mRootPauseView.setLayoutParams(layoutParams);
                    if (nativeExpressADView != null) {
                        nativeExpressADView.destroy();
                    }
                    if (mRootPauseView.getVisibility() != View.VISIBLE) {
                        mRootPauseView.setVisibility(View.VISIBLE);
                    }
                    if (mRootPauseView.getChildCount() > 0) {
                        mRootPauseView.removeAllViews();
                    }
                    // Only the first ad of the list is shown. It is added to the emptied root and
                    // then rendered, so it draws inside the sized, centred box.
                    nativeExpressADView = list.get(0);
                    mRootPauseView.addView(nativeExpressADView);
                    nativeExpressADView.render();
                    Map<String, String> kv = new HashMap<>();
                    kv.put("state", "success");
                    kv.put("adid", AdConfig.GDT_PLAYER_PAUSE_POSID);
                    MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_pausevideo", kv);
                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    onPauseAdVisible(true);
                    Map<String, String> kv = new HashMap<>();
                    kv.put("state", "exposure");
                    kv.put("adid", AdConfig.GDT_PLAYER_PAUSE_POSID);
                    MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_pausevideo", kv);
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    Map<String, String> kv = new HashMap<>();
                    kv.put("state", "click");
                    kv.put("adid", AdConfig.GDT_PLAYER_PAUSE_POSID);
                    MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_pausevideo", kv);
                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    if (mRootPauseView != null && mRootPauseView.getChildCount() > 0) {
                        closePauseAd();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks GDT for express views as wide as their parent, with the height chosen by the SDK.
     */
    private ADSize getPrevideoADSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    /**
     * Clamps the requested count to 1 through 9, and anything else becomes 0. Example: 12 becomes
     * 0, so no request is made and the end runnable runs at once. That still finishes the
     * pre-roll, unless mPrevideoAdIsReady is left set. For 1 to 9 the timer is armed first, then
     * adType 1 asks for unified video ads and any other value asks for express image ads.
     */
    private void requestPrevideoGDTAdHandler(int adSize, String posID, int adType, int maxDuration) {
        Map<String, String> kv = new HashMap<>();
        kv.put("state", "request");
        kv.put("adid", AdConfig.GDT_PREVIDEO_ID);
        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_preivideo", kv);
        if (adSize <= 0 || adSize >= 10) {
            adSize = 0;
        }

        if (adSize <= 0) {
            mPrevideoAdEndRunnable.run();
            return;
        } else {
            handlePrevideoAdDelay();
            if (adType == 1) {
                requestGDTPrevideoAD(posID, adSize, maxDuration);
            } else {
                requestGDTPreImgAD(posID, adSize, maxDuration);
            }
        }
    }

    @Override
    public void onPauseAdVisible(boolean visible) {
        if (visible) {
            LogInfo.log("jpf", "pause ad show");
            if (mPlayer.getFlow() == null) return;
            mPlayer.getFlow().mIsPauseAdIsShow = true;
        } else {
            LogInfo.log("jpf", "pause ad close");
            if (mPlayer.getFlow() != null) {
                mPlayer.getFlow().mIsPauseAdIsShow = false;
            }
        }
    }

    @Override
    public void closePauseAd() {
        if (mRootPauseView != null) {
            mRootPauseView.setClickable(false);
            mRootPauseView.removeAllViews();
            mRootPauseView = null;
        }
    }

    @Override
    public void stopPlayback(boolean clearurl) {
        closePrevideoAd();
    }

    @Override
    public void stopPlayback(boolean notifyOnFinish, boolean isChangeSource) {
        closePrevideoAd();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onVideoResume: ");
        if (mGdtAdData != null) {
            mGdtAdData.resume();
        }
    }

    @Override
    public void prevideoAdFinish() {
        LogApiTool.getInstance().saveExceptionInfo(" preVideo adview prevideoAdFinish=====");
        mPlayer.mAlbumPlayFragment.getForegroundVideoView().onPrevideoAdFinished(mPrevideoAdIsOnline);
        closePrevideoAd();
    }

    @Override
    public void closePrevideoAd() {
        if (mPrevideoAdView != null) {
            mPrevideoAdView.reset();
        }

        if (mRootPrevideoAdView != null) {
            mRootPrevideoAdView.setClickable(false);
            mRootPrevideoAdView.removeAllViews();
            if (mPlayer != null && mPlayer.mPlayerView != null) {
                mPlayer.mPlayerView.removeView(mRootPrevideoAdView);
            }
            mRootPrevideoAdView = null;
        }
        releaseCountDown();
    }

    /**
     * Vendor codes used by the branches below: 1 selects GDT, 2 selects Sogou and shows no ad,
     * and any other value selects TT. The defaults apply until initADView() reads the config, and
     * the values the config provides default to 1.
     */
    private int pauseAdVendor = 3;
    private int prevideoAdVendor = 1;
    private int rewardVideoAdVendor = 3;

    @Override
    public void requestPauseAd(String vid, String cid) {
        String posID = AdConfig.TT_PLAYER_PAUSE_POSID;
        initADView();
        if (mPlayer.mAlbumPlayFragment.isPlaying()) {
            return;
        }
        int adSize = 0;
        ConfigInfoBean.ModuleAdPositonBean configCache = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(),
                "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        // With config present, pos becomes the size gate and newposid the position id. A blank id
        // falls back to the built-in id of the chosen vendor. Without config, adSize stays 0,
        // which still passes the gate below, and the TT id is kept.
        if (null != configCache && configCache.player_pause_ad != null) {
            adSize = BaseTypeUtils.stoi(configCache.player_pause_ad.pos);
            posID = configCache.player_pause_ad.newposid;
            if (StringUtils.isBlank(posID)) {
                if (pauseAdVendor == 1) {
                    posID = AdConfig.GDT_PLAYER_PAUSE_POSID;
                } else if (pauseAdVendor == 2) {
                    posID = SougouManager.SG_PLAYER_PAUSE_POSID;
                } else {
                    posID = AdConfig.TT_PLAYER_PAUSE_POSID;
                }
            }
        }
        // Any pos of 0 or more passes, so only a negative value such as "-1", giving -1, turns
        // pause ads off, apart from the global ad switch.
        if (!ConfigInfoBean.isAppGlobalAdSwitchOn() || adSize < 0) return;
        if (pauseAdVendor == 1) {
            requestGDTPauseAd();
        } else if (pauseAdVendor == 2) {

        } else {
            loadTTPauseAd(posID);
        }
    }

    @Override
    public void requestPrevideoAd(boolean online) {
        mPrevideoAdIsOnline = online;
        String posID = AdConfig.GDT_PREVIDEO_ID;
        String rewardPosID = AdConfig.GDT_REWARDVIDEO_ID;
        String appID = AdConfig.GDT_APPID;
        initADView();
        int adSize = 0;
        int adType = 1;
        int maxDuration = 0;
        int hFullAdSize = 0;
        ConfigInfoBean.ModuleAdPositonBean configCache = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(),
                "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        // When the config has a player_prevideo_ad entry, pos gates the pre-roll (0 or less skips
        // it), adType picks the full-screen variant and maxDuration is read. A blank newposid is
        // replaced by the built-in id for prevideoAdVendor.
        if (null != configCache && configCache.player_prevideo_ad != null) {
            adSize = BaseTypeUtils.stoi(configCache.player_prevideo_ad.pos);
            int adSize_second = BaseTypeUtils.stoi(configCache.player_prevideo_ad.size);
            posID = configCache.player_prevideo_ad.newposid;
            adType = BaseTypeUtils.stoi(configCache.player_prevideo_ad.adType);
            maxDuration = BaseTypeUtils.stoi(configCache.player_prevideo_ad.maxDuration);
            if (StringUtils.isBlank(posID)) {
                if (prevideoAdVendor == 1) {
                    posID = AdConfig.GDT_PREVIDEO_ID;
                } else if (prevideoAdVendor == 2) {
                    posID = SougouManager.SG_PREVIDEO_ID;
                } else {
                    posID = AdConfig.TT_PREVIDEO_ID;
                }
            }
        }

        // The horizontal full-screen entry supplies the reward-video chance, the TT reward
        // position id and rewardVideoAdVendor. That vendor field is overwritten on every call that
        // has this entry.
        if (null != configCache && configCache.player_hfullscreenvideo_ad != null) {
            int hFullAdPos = BaseTypeUtils.stoi(configCache.player_hfullscreenvideo_ad.pos);
            hFullAdSize = BaseTypeUtils.stoi(configCache.player_hfullscreenvideo_ad.size);
            rewardPosID = configCache.player_hfullscreenvideo_ad.newposid;
            appID = configCache.player_hfullscreenvideo_ad.appid;
            rewardVideoAdVendor = BaseTypeUtils.stoi(configCache.player_hfullscreenvideo_ad.advendor);
            if (StringUtils.isBlank(rewardPosID)) {
                rewardPosID = AdConfig.GDT_REWARDVIDEO_ID;
            }
        }

        // hadRandom is a uniform digit from 0 to 9, and hFullAdSize works as a chance out of ten.
        // Example: hFullAdSize 3 lets digits 0, 1 and 2 through, so about 30% of landscape
        // requests take the reward-video path. 0 never does, and 10 or more always does.
        int hadRandom = (int) (Math.random() * 10);
        if (ConfigInfoBean.isAppGlobalAdSwitchOn() && adSize > 0) {
            if (prevideoAdVendor == 1) {
                // Under vendor 1, rewardVideoAdVendor 3 loads the mediated reward ad and any other
                // value loads a TT reward video with the built-in reward id. Portrait requests,
                // and landscape requests that lose the draw, go to the throttled full-screen path.
                if (UIsUtils.isLandscape() && hFullAdSize > 0 && hadRandom < hFullAdSize) {
                    if (rewardVideoAdVendor == 3) {
                        loadGMRewardAdWithCallback();
                    } else {
                        loadTTRewardVideoAD(AdConfig.TT_REWARDVIDEO_ID, TTAdConstant.HORIZONTAL);
                    }
                } else {
                    requestTTFullScreenAd(adType);
                }
            } else if (prevideoAdVendor == 2) {
                // Vendor 2 has no pre-roll load, so the pre-roll ends at once and playback can go
                // ahead.
                mPlayer.getPlayAdListener().prevideoAdFinish();
            } else {
                if (UIsUtils.isLandscape() && hFullAdSize > 0 && hadRandom < hFullAdSize) {
                    // A reward ad still held is shown directly and dropped, so it is never shown
                    // twice. Otherwise one is loaded with the configured reward position id.
                    // Outside this draw, a TT feed pre-roll is loaded.
                    if (null != mttRewardVideoAd) {
                        mttRewardVideoAd.showRewardVideoAd(mPlayer.mActivity);
                        mttRewardVideoAd = null;
                    } else {
                        loadTTRewardVideoAD(rewardPosID, TTAdConstant.HORIZONTAL);
                    }
                } else {
                    loadTTPrevideoAd(posID);
                }
            }
        } else {
            // With the global switch off, or pos of 0 or less, no ad is loaded and the pre-roll
            // ends immediately.
            mPlayer.getPlayAdListener().prevideoAdFinish();
        }

        Map<String, String> kv = new HashMap<>();
        if (UIsUtils.isLandscape()) {
            kv.put("landscape", "orientation");
        } else {
            kv.put("vertical", "orientation");
        }
        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "prevideoADOrientation", kv);
    }

    @Override
    public void onDestory() {
        closePrevideoAd();
        if (mGdtAdData != null) {
            Log.d(TAG, "onADDestory: ");
            mGdtAdData.destroy();
        }
        TTMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        TTMediationAdSdk.unregisterConfigCallback(mRewordSettingConfigCallback);
        if (mGMFullVideoAd != null) mGMFullVideoAd.destroy();
        if (mGMRewardAd != null) mGMRewardAd.destroy();
    }


    /**
     * Fires 2 seconds after handlePrevideoAdDelay unless a load callback set ready first. It marks
     * the timeout so late callbacks drop their ads, then ends the pre-roll through the player's
     * listener. With no listener it can only remove the overlay itself.
     */
    private Runnable mPrevideoAdEndRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPrevideoAdIsReady) {
                return;
            }
            mPrevideoAdIsTimeout = true;
            if (mPlayer != null && mPlayer.getPlayAdListener() != null) {
                Map<String, String> kv = new HashMap<>();
                kv.put("state", "timeout");
                kv.put("adid", AdConfig.GDT_PREVIDEO_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_preivideo", kv);
                mPlayer.getPlayAdListener().prevideoAdFinish();
                LogInfo.log("prevideo ad timeout");
            } else {
                closePrevideoAd();
            }
        }
    };

    /**
     * Both flags are cleared before posting, so a ready or timeout left over from an earlier
     * pre-roll cannot decide this one.
     */
    private void handlePrevideoAdDelay() {
        mPrevideoAdIsTimeout = false;
        mPrevideoAdIsReady = false;
        mHandler.postDelayed(mPrevideoAdEndRunnable, 2000);
    }

    private boolean isPauseAdtypeGDT = true;
    private boolean isPrevideoAdtypeGDT = true;

    /**
     * Reads only the vendor codes and type flags from config. A vendor value that is missing or
     * not a number becomes 1 through stoi's default. With no config, the field defaults stay.
     */
    private void initADView() {
        ConfigInfoBean.ModuleAdPositonBean configCache = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(),
                "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        if (null != configCache) {
            if (configCache.player_pause_ad != null) {
                isPauseAdtypeGDT = configCache.player_pause_ad.isAdtypeGDT();
                pauseAdVendor = BaseTypeUtils.stoi(configCache.player_pause_ad.advendor, 1);
            }
            if (configCache.player_prevideo_ad != null) {
                isPrevideoAdtypeGDT = configCache.player_prevideo_ad.isAdtypeGDT();
                prevideoAdVendor = BaseTypeUtils.stoi(configCache.player_prevideo_ad.advendor, 1);
            }
        }
    }

    private void initTTAD() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(BloomBaseApplication.getInstance());
    }

    private void loadTTPrevideoAd(String posID) {
        // Asks TT for up to two feed ads at 640 by 320. The timer is armed after the slot is built
        // and before the load starts, so a slow response ends the pre-roll after 2 seconds.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(2)
                .build();
        handlePrevideoAdDelay();
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i("prevideoTTAD", "TT preVideo adview onAdFailed=====");
                LogApiTool.getInstance().saveExceptionInfo("TT preVideo adview onAdFailed=====");
                Map<String, String> kv = new HashMap<>();
                kv.put("state", "fail");
                kv.put("adid", AdConfig.TT_PREVIDEO_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_preivideo", kv);
                mPrevideoAdIsReady = true;
                mHandler.removeCallbacks(mPrevideoAdEndRunnable);
                mPlayer.getPlayAdListener().prevideoAdFinish();
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                Log.i("prevideoAD", "preVideo adview onADLoaded=====" + list.size());
                ArrayList<TTFeedAd> dstList = new ArrayList<>();
                // At most the first two ads are kept. Example: 3 returned becomes 2, and 1
                // returned stays 1.
                if (list.size() > 2) {
                    dstList.addAll(list.subList(0, 2));
                } else {
                    dstList.addAll(list);
                }
                LogApiTool.getInstance().saveExceptionInfo(" preVideo adview onAdRecieved=====");
                // Ads that arrive after the timeout, or an empty list, skip display. Control then
                // falls through to the download-activity loop at the end.
                if (dstList.size() > 0 && !mPrevideoAdIsTimeout) {
                    if (mPlayer != null && mPlayer.mPlayerView != null && mPlayer.getFlow() != null) {
                        mPreTTVideoAdList = dstList;

                        if (mRootPrevideoAdView == null) {
                            mRootPrevideoAdView = (ViewGroup) LayoutInflater.from(mPlayer.mActivity)
                                    .inflate(R.layout.prevideo_ad_view, null);
                            mRootPrevideoAdView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            mPrevideoAdContainer = (ViewGroup) mRootPrevideoAdView.findViewById(R.id.ad_prevideo_container);
                        }
                        // If the album fragment is gone or its URL info is invalid, there is no
                        // video to precede. The timer is cancelled and the pre-roll ends without
                        // showing the ad.
                        if (mPlayer.mAlbumPlayFragment == null || !mPlayer.mAlbumPlayFragment.isUrlInfoValid()) {
                            mHandler.removeCallbacks(mPrevideoAdEndRunnable);
                            mPlayer.getPlayAdListener().prevideoAdFinish();
                            return;
                        }
                        // Detaching from any earlier parent before addView avoids the exception
                        // Android throws when a view that already has a parent is added again.
                        if (mRootPrevideoAdView.getParent() != null) {
                            mPlayer.mPlayerView.removeView(mRootPrevideoAdView);
                        }
                        mPlayer.mPlayerView.addView(mRootPrevideoAdView);
                        mPrevideoAdIsReady = true;
                        mHandler.removeCallbacks(mPrevideoAdEndRunnable);
                        if (mApiExpressADView != null) {
                            mApiExpressADView.destroy();
                        }
                        if (mPrevideoAdContainer.getVisibility() != View.VISIBLE) {
                            mPrevideoAdContainer.setVisibility(View.VISIBLE);
                        }
                        if (mPrevideoAdContainer.getChildCount() > 0) {
                            mPrevideoAdContainer.removeAllViews();
                        }
                        RelativeLayout.LayoutParams adcontainerparames =
                                (RelativeLayout.LayoutParams) mRootPrevideoAdView.getLayoutParams();
                        adcontainerparames.addRule(RelativeLayout.CENTER_IN_PARENT);
                        mRootPrevideoAdView.setTag("prevideo_ad");
                        mRootPrevideoAdView.setLayoutParams(adcontainerparames);
                        // The helper receives the root, container, player and the kept TT list,
                        // and showTT draws the ads. The final argument 3 goes unchanged to
                        // PrevideoAdView, whose meaning is defined there.
                        mPrevideoAdView = new PrevideoAdView(mPlayer.mActivity, (RelativeLayout) mRootPrevideoAdView,
                                (FrameLayout) mPrevideoAdContainer, mPlayer, mPreTTVideoAdList, 3);
                        mPrevideoAdView.showTT();

                        Map<String, String> kv = new HashMap<>();
                        kv.put("state", "success");
                        kv.put("adid", AdConfig.TT_PREVIDEO_ID);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_preivideo", kv);
                    } else {
                        // Without a player view or flow there is nowhere to show the ad. The timer
                        // is cancelled, prevideoAdFinish is not called here, and the download loop
                        // is skipped by the return.
                        mPrevideoAdIsReady = false;
                        mHandler.removeCallbacks(mPrevideoAdEndRunnable);
                        return;
                    }
                }
                // Runs over the whole returned list, not only the kept two, and also runs after a
                // timeout. It gives every ad the activity used for app downloads.
                if (null != list && !list.isEmpty()) {
                    for (TTFeedAd ad : list) {
                        ad.setActivityForDownloadApp(mPlayer.mActivity.getActivity());
                    }
                }
            }
        });
    }

    /**
     * Loads one TT express ad for the paused player and centres it with wrap-content params over
     * the player view. Only the request and fail states are logged. The interaction listener's
     * callbacks are all empty.
     */
    private void loadTTPauseAd(String posID) {
        Map<String, String> kv = new HashMap<>();
        kv.put("state", "request");
        kv.put("adid", AdConfig.TT_PLAYER_PAUSE_POSID);
        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_pausevideo", kv);
        int px = UIsUtils.getScreenWidth() / 2;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posID)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(250, 0)
                .setImageAcceptedSize(640, 320)
                .setAdCount(1)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Map<String, String> kv = new HashMap<>();
                kv.put("state", "fail");
                kv.put("adid", AdConfig.TT_PLAYER_PAUSE_POSID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_pausevideo", kv);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty list returns before a root is inflated or added.
                if (list.size() <= 0) {
                    return;
                }
                mRootPauseView =
                        (ViewGroup) LayoutInflater.from(mPlayer.mActivity).inflate(R.layout.layout_base_native_parentview, null);
                mPlayer.mPlayerView.addView(mRootPauseView);
                // New params are built instead of casting the ones assigned by addView, so the
                // type of mPlayerView does not matter for this path.
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mRootPauseView.setTag("pause_ad");
                mRootPauseView.setLayoutParams(layoutParams);
                if (mRootPauseView.getVisibility() != View.VISIBLE) {
                    mRootPauseView.setVisibility(View.VISIBLE);
                }
                TTNativeExpressAd ad = list.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                    }
                });
                if (mRootPauseView.getChildCount() > 0) {
                    mRootPauseView.removeAllViews();
                }
                // The express view is added before render, so the ad renders into a view that is
                // already attached to the pause root.
                mRootPauseView.addView(ad.getExpressAdView());
                ad.render();
            }
        });

    }

    /**
     * Loads one TT reward video in the given orientation and shows it as soon as it loads. Load
     * errors, close, complete, video errors and skips all call prevideoAdFinish. A complete
     * followed by a close reaches it twice if both callbacks fire. No pre-roll timer is armed
     * here, so the player waits on these callbacks.
     */
    private void loadTTRewardVideoAD(String posID, int orientation) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(1080, 1920)
                .setUserID("user1234")
                .setMediaExtra("media_extra")
                .setOrientation(orientation)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                LogInfo.log(message);
                if (mPlayer != null && mPlayer.getPlayAdListener() != null) {
                    mPlayer.getPlayAdListener().prevideoAdFinish();
                }
            }

            @Override
            public void onRewardVideoCached() {
                LogInfo.log("rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogInfo.log("rewardVideoAd loaded");
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogInfo.log("rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogInfo.log("rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        LogInfo.log("rewardVideoAd close");
                        if (mPlayer != null && mPlayer.getPlayAdListener() != null) {
                            mPlayer.getPlayAdListener().prevideoAdFinish();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        LogInfo.log("rewardVideoAd complete");
                        if (mPlayer != null && mPlayer.getPlayAdListener() != null) {
                            mPlayer.getPlayAdListener().prevideoAdFinish();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        LogInfo.log("rewardVideoAd error");
                        if (mPlayer != null && mPlayer.getPlayAdListener() != null) {
                            mPlayer.getPlayAdListener().prevideoAdFinish();
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode
                            , String errorMsg) {
                        LogInfo.log("verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (mPlayer != null && mPlayer.getPlayAdListener() != null) {
                            mPlayer.getPlayAdListener().prevideoAdFinish();
                        }
                    }
                });
                // Download progress for ads that offer an app is only logged. Active, paused,
                // failed and installed states each log a message, and the active one is guarded by
                // mHasShowDownloadActive.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            LogInfo.log("下载中，点击下载区域暂停", 1);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogInfo.log("下载暂停，点击下载区域继续", 1);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogInfo.log("下载失败，点击下载区域重新下载", 1);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogInfo.log("下载失败，点击下载区域重新下载", 1);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogInfo.log("安装完成，点击下载区域打开", 1);
                    }
                });
                // The ad is shown as soon as it loads and the reference dropped. The cached-ad
                // branch in requestPrevideoAd then sees null unless something else has set the
                // field.
                mttRewardVideoAd.showRewardVideoAd(mPlayer.mActivity);
                mttRewardVideoAd = null;
            }
        });
    }

    private void releaseCountDown() {
        // Removes any pending countdown tick. Because countDown reposts itself, this is the only
        // way, apart from mGdtAdData becoming null, to stop the 500 ms loop.
        if (tikTokHandler != null && countDown != null) {
            tikTokHandler.removeCallbacks(countDown);
        }
    }

    /**
     * Countdown state. oldPosition is the previous tick's position, used to detect a stalled
     * video. duration is set once at video start and treated as milliseconds by the division by
     * 1000.
     */
    private long oldPosition;
    private long currentPosition;
    private long duration;


    /**
     * Format with one %s for the remaining seconds. It is used once the ad has played for at least
     * 2 seconds.
     */
    private static final String TEXT_COUNTDOWN = "跳过：%s";

    /**
     * Every 500 ms it reads the GDT video position. If the position has not moved since the last
     * tick it shows a loading text. Otherwise it shows the remaining seconds, bare for the first 2
     * seconds and inside TEXT_COUNTDOWN after that. It stops rescheduling when mGdtAdData is null.
     */
    private Runnable countDown = new Runnable() {
        @Override
        public void run() {
            if (mGdtAdData != null) {
                currentPosition = mGdtAdData.getVideoCurrentPosition();
                long position = currentPosition;
                if (oldPosition == position) {
                    Log.i(TAG, "玩命加载中...");
                    mCountView.setText("加载中...");
                } else {
                    String textCount;
                    // Integer division makes the bare form cover positions 0 to 1999 ms. Example:
                    // duration 15000 and position 4200 give 10.8, which rounds to 11 in the skip
                    // format, while position 1500 gives 13.5, rounding to 14 shown alone.
                    if (Math.round(position) / 1000 < 2) {
                        textCount = "%s";
                    } else {
                        textCount = TEXT_COUNTDOWN;
                    }
                    mCountView.setText(String.format(textCount, "" + Math.round((duration - position) / 1000d)));
                }
                oldPosition = position;
                tikTokHandler.postDelayed(countDown, 500);
            }
        }
    };

    /**
     * Loads GDT unified ads, binds the first into the overlay, and for video ads plays it in the
     * media view with the skip countdown. maxDuration caps the video length the SDK may return,
     * and adSize is the number of ads requested.
     */
    private void requestGDTPrevideoAD(String posID, int adSize, int maxDuration) {
        nativeGDTAD = new NativeUnifiedAD(mPlayer.mActivity, posID, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // A null or empty list, or an arrival after the timeout, is ignored entirely. The
                // timer is left as it was, and a timeout that has fired has already ended the
                // pre-roll.
                if (list != null && list.size() > 0 && !mPrevideoAdIsTimeout) {
                    if (mPlayer != null && mPlayer.mPlayerView != null && mPlayer.getFlow() != null) {
                        mGdtAdData = list.get(0);
                        Log.d(TAG,
                                "eCPM = " + mGdtAdData.getECPM() + " , eCPMLevel = " + mGdtAdData.getECPMLevel() + " , videoDuration = " + mGdtAdData.getVideoDuration());
                        // initGDTPreVideoAD rebuilds the root together with the container, media
                        // view and countdown fields that the binding below uses. This is needed
                        // after closePrevideoAd has nulled the root.
                        if (mRootPrevideoAdView == null) {
                            initGDTPreVideoAD();
                        }
                        if (mPlayer.mAlbumPlayFragment == null || !mPlayer.mAlbumPlayFragment.isUrlInfoValid()) {
                            mHandler.removeCallbacks(mPrevideoAdEndRunnable);
                            mPlayer.getPlayAdListener().prevideoAdFinish();
                            return;
                        }

                        if (mRootPrevideoAdView.getParent() != null) {
                            mPlayer.mPlayerView.removeView(mRootPrevideoAdView);
                        }
                        mPlayer.mPlayerView.addView(mRootPrevideoAdView);

                        // The ad is bound to the container before its event listener and media
                        // view are set, so the SDK has its view when the rest is attached.
                        mGdtAdData.bindAdToView(mPlayer.mActivity, mGdtAdContainer, null, null);

                        mGdtAdData.setNativeAdEventListener(new NativeADEventListener() {
                            @Override
                            public void onADExposed() {

                            }

                            @Override
                            public void onADClicked() {
                                Log.d(TAG, "onADClicked");
                            }

                            @Override
                            public void onADError(com.qq.e.comm.util.AdError adError) {

                            }

                            @Override
                            public void onADStatusChanged() {
                                Log.d(TAG, "onADStatusChanged");
                            }
                        });
                        // Video ads autoplay unmuted, and readiness is reported only at
                        // onVideoReady, so the 2-second timer can still end a video that buffers
                        // too long. Non-video ads are marked ready at once.
                        if (mGdtAdData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                            VideoOption videoOption = new VideoOption.Builder()
                                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                                    .setAutoPlayMuted(false)
                                    .build();
                            mGdtAdData.bindMediaView(mGdtMediaView, videoOption, new NativeADMediaListener() {
                                @Override
                                public void onVideoInit() {
                                    Log.d(TAG, "onVideoInit: ");
                                }

                                @Override
                                public void onVideoLoading() {
                                    Log.d(TAG, "onVideoLoading: ");
                                }

                                @Override
                                public void onVideoReady() {
                                    Log.d(TAG, "onVideoReady");
                                    mPrevideoAdIsReady = true;
                                    mHandler.removeCallbacks(mPrevideoAdEndRunnable);
                                }

                                @Override
                                public void onVideoStart() {
                                    // The countdown starts and the skip view appears only once
                                    // playback starts. duration is read here, where the SDK
                                    // reports the length of the video that is actually playing.
                                    Log.d(TAG, "onVideoStart");
                                    tikTokHandler.post(countDown);
                                    mCountView.setVisibility(View.VISIBLE);
                                    duration = mGdtAdData.getVideoDuration();
                                    Map<String, String> map = new HashMap<>();
                                    map.put("state", "display");
                                    map.put("adid", AdConfig.GDT_PREVIDEO_ID);
                                    MobclickAgent.onEvent(BloomBaseApplication.getInstance().getTopActivity(),
                                            "ad_preivideo", map);
                                }

                                @Override
                                public void onVideoPause() {
                                    Log.d(TAG, "onVideoPause: ");
                                }

                                @Override
                                public void onVideoResume() {
                                    Log.d(TAG, "onVideoResume: ");
                                }

                                @Override
                                public void onVideoCompleted() {
                                    Log.d(TAG, "onVideoCompleted: ");
                                    releaseCountDown();
                                    mPlayer.getPlayAdListener().prevideoAdFinish();
                                }

                                @Override
                                public void onVideoError(com.qq.e.comm.util.AdError adError) {
                                    releaseCountDown();
                                    mPrevideoAdIsReady = true;
                                    mHandler.removeCallbacks(mPrevideoAdEndRunnable);
                                    mPlayer.getPlayAdListener().prevideoAdFinish();
                                }

                                @Override
                                public void onVideoLoaded(int i) {
                                    Log.d(TAG, "onVideoLoaded: ");
                                }

                                @Override
                                public void onVideoClicked() {
                                    Log.d(TAG, "onVideoClicked: ");
                                }

                                @Override
                                public void onVideoStop() {

                                }
                            });
                        } else {
                            mPrevideoAdIsReady = true;
                            mHandler.removeCallbacks(mPrevideoAdEndRunnable);
                        }
                    } else {
                        // Without a player view or flow the timer is cancelled and nothing is
                        // shown. The pre-roll is not ended from here.
                        mPrevideoAdIsReady = false;
                        mHandler.removeCallbacks(mPrevideoAdEndRunnable);
                    }
                }
            }

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                if (adError != null) {
                    Log.i("prevideoAD", " preVideo adview onAdFailed=====" + adError.getErrorCode() +
                            adError.getErrorMsg());
                }
                LogApiTool.getInstance().saveExceptionInfo(" preVideo adview onAdFailed=====");
                Map<String, String> kv = new HashMap<>();
                kv.put("state", "fail");
                kv.put("adid", AdConfig.GDT_PREVIDEO_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_preivideo", kv);
                mPrevideoAdIsReady = true;
                mHandler.removeCallbacks(mPrevideoAdEndRunnable);
                mPlayer.getPlayAdListener().prevideoAdFinish();
            }
        });
        // A minimum of 0 allows videos of any short length, and maxDuration is passed through as
        // read from config. The load itself starts only with loadData.
        nativeGDTAD.setMinVideoDuration(0);
        nativeGDTAD.setMaxVideoDuration(maxDuration);
        nativeGDTAD.loadData(adSize);
    }

    /**
     * Loads GDT express image ads for the pre-roll, keeps at most adSize of them and hands them to
     * PrevideoAdView.showGDT inside the overlay. Render, exposure and click stages are only logged
     * as ad_preivideo events.
     */
    private void requestGDTPreImgAD(String posID, final int adSize, int maxDuration) {
        nativeQTExpressAD = new NativeExpressAD(mPlayer.mActivity, getPrevideoADSize(), posID,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(com.qq.e.comm.util.AdError adError) {
                        if (adError != null) {
                            Log.i("prevideoAD", " preVideo adview onAdFailed=====" + adError.getErrorCode() +
                                    adError.getErrorMsg());
                        }
                        LogApiTool.getInstance().saveExceptionInfo(" preVideo adview onAdFailed=====");
                        Map<String, String> kv = new HashMap<>();
                        kv.put("state", "fail");
                        kv.put("adid", AdConfig.GDT_PREVIDEO_ID);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_preivideo", kv);
                        mPrevideoAdIsReady = true;
                        mHandler.removeCallbacks(mPrevideoAdEndRunnable);
                        mPlayer.getPlayAdListener().prevideoAdFinish();
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        Log.i("prevideoAD", "preVideo adview onADLoaded=====" + list.size());
                        ArrayList<NativeExpressADView> dstList = new ArrayList<>();
                        // Keeps the first adSize ads. Example: 5 returned with adSize 3 keeps 3,
                        // and 2 returned keeps 2.
                        if (list.size() > adSize) {
                            dstList.addAll(list.subList(0, adSize));
                        } else {
                            dstList.addAll(list);
                        }
                        LogApiTool.getInstance().saveExceptionInfo(" preVideo adview onAdRecieved=====");
                        if (dstList.size() > 0 && !mPrevideoAdIsTimeout) {
                            if (mPlayer != null && mPlayer.mPlayerView != null && mPlayer.getFlow() != null) {
                                mPreGDTVideoAdList = dstList;
                                if (mRootPrevideoAdView == null) {
                                    mRootPrevideoAdView = (ViewGroup) LayoutInflater.from(mPlayer.mActivity)
                                            .inflate(R.layout.prevideo_ad_view, null);
                                    mRootPrevideoAdView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                }
                                // The container is looked up again on every load because the root
                                // may have just been inflated, and the old container field may
                                // point into a detached layout.
                                mPrevideoAdContainer = (ViewGroup) mRootPrevideoAdView.findViewById(R.id.ad_prevideo_container);
                                mPrevideoAdContainer.setVisibility(View.VISIBLE);
                                if (mPlayer.mAlbumPlayFragment == null || !mPlayer.mAlbumPlayFragment.isUrlInfoValid()) {
                                    mHandler.removeCallbacks(mPrevideoAdEndRunnable);
                                    mPlayer.getPlayAdListener().prevideoAdFinish();
                                    return;
                                }
                                if (mRootPrevideoAdView.getParent() != null) {
                                    mPlayer.mPlayerView.removeView(mRootPrevideoAdView);
                                }
                                mPlayer.mPlayerView.addView(mRootPrevideoAdView);
                                mPrevideoAdIsReady = true;
                                mHandler.removeCallbacks(mPrevideoAdEndRunnable);
                                if (mApiExpressADView != null) {
                                    mApiExpressADView.destroy();
                                }
                                if (mPrevideoAdContainer.getVisibility() != View.VISIBLE) {
                                    mPrevideoAdContainer.setVisibility(View.VISIBLE);
                                }
                                if (mPrevideoAdContainer.getChildCount() > 0) {
                                    mPrevideoAdContainer.removeAllViews();
                                }
                                RelativeLayout.LayoutParams adcontainerparames =
                                        (RelativeLayout.LayoutParams) mRootPrevideoAdView.getLayoutParams();
                                adcontainerparames.addRule(RelativeLayout.CENTER_IN_PARENT);
                                mRootPrevideoAdView.setTag("prevideo_ad");
                                mRootPrevideoAdView.setLayoutParams(adcontainerparames);
                                // Unlike the TT path, the helper is built with the GDT list and
                                // the boolean variant of its constructor before showGDT draws it.
                                mPrevideoAdView = new PrevideoAdView(mPlayer.mActivity, (RelativeLayout) mRootPrevideoAdView,
                                        (FrameLayout) mPrevideoAdContainer, mPlayer, mPreGDTVideoAdList, true);
                                mPrevideoAdView.showGDT();
                                Map<String, String> kv = new HashMap<>();
                                kv.put("state", "success");
                                kv.put("adid", AdConfig.GDT_PREVIDEO_ID);
                                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_preivideo", kv);
                            } else {
                                mPrevideoAdIsReady = false;
                                mHandler.removeCallbacks(mPrevideoAdEndRunnable);
                            }
                        }
                    }

                    // A render failure is only logged. It does not end the pre-roll, because the
                    // load path has already marked ready and cancelled the timer.
                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        Log.i("prevideoAD", "preVideo adview onRenderFail=====");
                        LogApiTool.getInstance().saveExceptionInfo(" preVideo adview onRenderFail=====");
                        Map<String, String> kv = new HashMap<>();
                        kv.put("state", "renderfail");
                        kv.put("adid", AdConfig.GDT_PREVIDEO_ID);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_preivideo", kv);
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        LogInfo.log("prevideoAD", "preVideo ad onRenderSuccess");
                        Map<String, String> kv = new HashMap<>();
                        kv.put("state", "rendersuccess");
                        kv.put("adid", AdConfig.GDT_PREVIDEO_ID);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_preivideo", kv);
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        LogInfo.log("prevideoAD", "preVideo ad onADExposure");
                        Map<String, String> kv = new HashMap<>();
                        kv.put("state", "exposure");
                        kv.put("adid", AdConfig.GDT_PREVIDEO_ID);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_preivideo", kv);
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        LogInfo.log("prevideoAD", "preVideo ad onADClicked");
                        Map<String, String> kv = new HashMap<>();
                        kv.put("state", "click");
                        kv.put("adid", AdConfig.GDT_PREVIDEO_ID);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_preivideo", kv);
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        LogInfo.log("prevideoAD", "preVideo ad onADClosed");
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                        LogInfo.log("prevideoAD", "preVideo ad onADLeftApplication");
                    }
                });
        nativeQTExpressAD.loadAD(adSize);
    }

    /**
     * Throttles the full-screen pre-roll to once per 30 minutes using a time saved in preferences.
     * The new time is saved before loading, so a failed load still counts as the one ad of that
     * window. adType 1 goes through the mediation SDK and any other value goes through the TT
     * full-screen helper.
     */
    private void requestTTFullScreenAd(int adType) {
        String lastTime =
                PreferencesManager.getInstance().getLastFullVideoRefreshTime("requestTTFullScreenAd");
        // 30 * 60 * 1000 is 1,800,000 ms. Example: a save made 20 minutes earlier gives 1,200,000
        // ms, which is not above the limit, so the request is skipped. After 31 minutes the
        // difference is 1,860,000 ms and a new ad loads.
        if (System.currentTimeMillis() - Long.parseLong(lastTime) > 30 * 60 * 1000) {
            long currentTime = System.currentTimeMillis();
            PreferencesManager.getInstance().saveLastFullVideoRefreshTime("requestTTFullScreenAd",
                    currentTime + "");
            if (adType == 1) {
                loadGMAdWithCallback();
            } else {
                loadTTFullScreenAd();
            }
        } else {
            // Inside the throttle window the pre-roll ends at once, with ready set and the timer
            // cancelled as on a failed load.
            mPrevideoAdIsReady = true;
            mHandler.removeCallbacks(mPrevideoAdEndRunnable);
            mPlayer.getPlayAdListener().prevideoAdFinish();
        }
    }

    /**
     * Shows a TT full-screen video through the shared helper. End, error and close all end the
     * pre-roll. onShow only records readiness, or cancels the timer when the player's view or flow
     * is missing.
     */
    private void loadTTFullScreenAd() {
        TTAdManagerHolder.showTTFullScreenAd(mPlayer.mActivity, AdConfig.TT_FULLSCREENVIDEO_ID, 1, new KCVideoListener() {
            @Override
            public void onShow() {
                if (mPlayer != null && mPlayer.mPlayerView != null && mPlayer.getFlow() != null) {
                    mPrevideoAdIsReady = true;
                } else {
                    mPrevideoAdIsReady = false;
                    mHandler.removeCallbacks(mPrevideoAdEndRunnable);
                }
            }

            @Override
            public void onClick() {

            }

            @Override
            public void onVideoEnd() {
                mPrevideoAdIsReady = true;
                mHandler.removeCallbacks(mPrevideoAdEndRunnable);
                mPlayer.getPlayAdListener().prevideoAdFinish();
            }

            @Override
            public void onLoad() {

            }

            @Override
            public void onError(String s, String s1) {
                mPrevideoAdIsReady = true;
                mHandler.removeCallbacks(mPrevideoAdEndRunnable);
                mPlayer.getPlayAdListener().prevideoAdFinish();
            }

            @Override
            public void onClose() {
                mPrevideoAdIsReady = true;
                mHandler.removeCallbacks(mPrevideoAdEndRunnable);
                mPlayer.getPlayAdListener().prevideoAdFinish();
            }
        });
    }

    /**
     * Runs once the mediation config arrives after loadGMAdWithCallback had to wait. If the timer
     * already ended the pre-roll it does nothing. Otherwise it claims readiness and cancels the
     * timer before loading, so the load itself has no timeout.
     */
    private TTSettingConfigCallback mSettingConfigCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            Log.e(TAG ,"load ad 在config 回调中加载广告");
            if (mPrevideoAdIsTimeout) {
                return;
            }
            mPrevideoAdIsReady = true;
            mHandler.removeCallbacks(mPrevideoAdEndRunnable);
            loadGMFullScreenVideoAD();
        }
    };

    /**
     * Loads a mediated full-screen video in portrait and shows it with mTTFullVideoAdListener as
     * soon as it loads. A load failure ends the pre-roll. The position id comes from the
     * insert-video config entry.
     */
    private void loadGMFullScreenVideoAD() {
        String gmposid = "";
        ConfigInfoBean.ModuleAdPositonBean configCache = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(),
                "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        if (configCache != null && configCache.player_insertVideo_ad != null) {
            gmposid = configCache.player_insertVideo_ad.gmposid;
        }
        // A missing config, a missing entry or an empty id all fall back to the built-in mediation
        // full-screen id.
        if (TextUtils.isEmpty(gmposid)) gmposid = AdConfig.GROMORE_FULLSCRREN_VIDEO_POSID;
        mGMFullVideoAd = new TTFullVideoAd(mPlayer.mActivity, gmposid);
        TTVideoOption videoOption = AdUitls.getTTVideoOption();
        com.bytedance.msdk.api.AdSlot.Builder builder = new com.bytedance.msdk.api.AdSlot.Builder()
                .setTTVideoOption(videoOption)
                .setUserID(AdUitls.getOaid())
                .setOrientation(TTAdConstant.VERTICAL);
        mGMFullVideoAd.loadFullAd(builder.build(), new TTFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoLoadFail(AdError adError) {
                mPrevideoAdIsReady = true;
                mHandler.removeCallbacks(mPrevideoAdEndRunnable);
                mPlayer.getPlayAdListener().prevideoAdFinish();
            }

            @Override
            public void onFullVideoAdLoad() {
                mGMFullVideoAd.showFullAd(mPlayer.mActivity, mTTFullVideoAdListener);
            }

            @Override
            public void onFullVideoCached() {

            }
        });

    }

    /**
     * Each end state (show failure, close, completion, video error, skip) sets ready, cancels the
     * timer and ends the pre-roll. A completion followed by a close reaches prevideoAdFinish twice
     * if both fire. Show and click are only logged.
     */
    private TTFullVideoAdListener mTTFullVideoAdListener = new TTFullVideoAdListener() {
        @Override
        public void onFullVideoAdShow() {
            Log.d(TAG, "onFullVideoAdShow");
        }

        @Override
        public void onFullVideoAdShowFail(AdError adError) {
            mPrevideoAdIsReady = true;
            mHandler.removeCallbacks(mPrevideoAdEndRunnable);
            mPlayer.getPlayAdListener().prevideoAdFinish();
        }

        @Override
        public void onFullVideoAdClick() {
            Log.d(TAG, "onFullVideoAdClick");
        }

        @Override
        public void onFullVideoAdClosed() {
            mPrevideoAdIsReady = true;
            mHandler.removeCallbacks(mPrevideoAdEndRunnable);
            mPlayer.getPlayAdListener().prevideoAdFinish();
        }

        @Override
        public void onVideoComplete() {
            Log.d(TAG, "onVideoComplete");
            mPrevideoAdIsReady = true;
            mHandler.removeCallbacks(mPrevideoAdEndRunnable);
            mPlayer.getPlayAdListener().prevideoAdFinish();
        }

        @Override
        public void onVideoError() {
            Log.d(TAG, "onVideoError");
            mPrevideoAdIsReady = true;
            mHandler.removeCallbacks(mPrevideoAdEndRunnable);
            mPlayer.getPlayAdListener().prevideoAdFinish();
        }

        @Override
        public void onSkippedVideo() {
            mPrevideoAdIsReady = true;
            mHandler.removeCallbacks(mPrevideoAdEndRunnable);
            mPlayer.getPlayAdListener().prevideoAdFinish();
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {

        }
    };

    /**
     * The mediation ad loads only once the SDK config is present. Otherwise the load waits for the
     * callback, which onDestory() unregisters, with the pre-roll timeout armed meanwhile.
     */
    private void loadGMAdWithCallback() {
        if (TTMediationAdSdk.configLoadSuccess()) {
            Log.e(TAG, "load ad 当前config配置存在，直接加载广告");
            loadGMFullScreenVideoAD();
        } else {
            Log.e(TAG, "load ad 当前config配置不存在，正在请求config配置....");
            handlePrevideoAdDelay();
            TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    /**
     * Unlike the full-screen path, no timer is armed while it waits for the config, so the
     * pre-roll stays open until a reward callback ends it.
     */
    private void loadGMRewardAdWithCallback() {
        if (TTMediationAdSdk.configLoadSuccess()) {
            loadGMRewardAd();
        } else {
            TTMediationAdSdk.registerConfigCallback(mRewordSettingConfigCallback);
        }
    }
    private TTSettingConfigCallback mRewordSettingConfigCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            loadGMRewardAd();
        }
    };

    /**
     * Loads a mediated reward video in landscape with sound on, 10 units of the named reward, and
     * the device OAID as user id. It shows the ad as soon as it loads. A blank configured gmposid
     * falls back to the built-in reward id.
     */
    private void loadGMRewardAd() {
        String gmposid = "";
        ConfigInfoBean.ModuleAdPositonBean configCache = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(),
                "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        if (configCache != null && configCache.player_hfullscreenvideo_ad != null) {
            gmposid = configCache.player_hfullscreenvideo_ad.gmposid;
        }
        if (StringUtils.isBlank(gmposid)) gmposid = AdConfig.GROMORE_REWARDVIDEO_ID;
        mGMRewardAd = new TTRewardAd(mPlayer.mActivity, gmposid);
        TTVideoOption videoOption = new TTVideoOption.Builder().setMuted(false).build();
        com.bytedance.msdk.api.AdSlot.Builder builder = new com.bytedance.msdk.api.AdSlot.Builder()
                .setTTVideoOption(videoOption)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(10)  //奖励的数量
                .setUserID(AdUitls.getOaid())
                .setAdStyleType(1)
                .setOrientation(TTAdConstant.HORIZONTAL);
        mGMRewardAd.loadRewardAd(builder.build(), new TTRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                if (mPlayer != null && mPlayer.getPlayAdListener() != null) {
                    mPlayer.getPlayAdListener().prevideoAdFinish();
                }
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad() {
                mGMRewardAd.showRewardAd(mPlayer.mActivity, mTTRewardedAdListener);
            }
        });
    }

    /**
     * Show failure, close, completion and video error end the pre-roll. Skip is empty, so a
     * skipped reward ad ends only through its later close callback, if one arrives.
     */
    private TTRewardedAdListener mTTRewardedAdListener = new TTRewardedAdListener() {
        @Override
        public void onRewardedAdShow() {

        }

        @Override
        public void onRewardedAdShowFail(AdError adError) {
            if (mPlayer != null && mPlayer.getPlayAdListener() != null) {
                mPlayer.getPlayAdListener().prevideoAdFinish();
            }
        }

        @Override
        public void onRewardClick() {

        }

        @Override
        public void onRewardedAdClosed() {
            if (mPlayer != null && mPlayer.getPlayAdListener() != null) {
                mPlayer.getPlayAdListener().prevideoAdFinish();
            }
        }

        @Override
        public void onVideoComplete() {
            if (mPlayer != null && mPlayer.getPlayAdListener() != null) {
                mPlayer.getPlayAdListener().prevideoAdFinish();
            }
        }

        @Override
        public void onVideoError() {
            if (mPlayer != null && mPlayer.getPlayAdListener() != null) {
                mPlayer.getPlayAdListener().prevideoAdFinish();
            }
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {

        }

        @Override
        public void onSkippedVideo() {

        }
    };

    @Override
    public void clearAdFullProcessTimeout() {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void setADPause(boolean pause) {
    }

}
