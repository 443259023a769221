/*
 * Splash screen that decides whether this launch should run, asks for privacy consent, and then
 * starts the app's SDKs and a splash ad before handing over to MainActivity. Every exit path ends
 * in jumpToMain, reached after an ad closes or fails, after a fixed 900 ms delay posted on the
 * shared handler, or from next() when canJump is already set. init() reads ad settings saved by an
 * earlier run, then starts a domain request that chains into the config request. restoreConfigData
 * then writes preferences, including the ad position read by requestSplashAD on a later launch.
 */
package com.rentero.app.mymv.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;
import com.android.baselibrary.base.BaseApplication;
import com.android.baselibrary.base.standard.YQApi;
import com.android.baselibrary.service.bean.user.LoginBean;
import com.android.baselibrary.usermanger.UserStorage;
import com.android.baselibrary.widget.title.TitleBuilder;
import com.quavolin.advertiselib.advert.AdConfig;
import com.quavolin.advertiselib.advert.AdUitls;
import com.quavolin.advertiselib.advert.KCAD.KCListener;
import com.quavolin.advertiselib.advert.TTAD.TTAdManagerHolder;
import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.android.client.feedback.utils.FeedbackUtils;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.api.ClosureApi;
import com.quavolin.core.bean.ConfigDomainBean;
import com.quavolin.core.config.BBConfig;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.env.SystemEnv;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.FrescoUtil;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.external.gaode.AMapLocationTool;
import com.mm.appmodule.feed.parser.ConfigDomainParser;
import com.mm.appmodule.feed.parser.ConfigInfoParser;
import com.rentero.app.mymv.R;
import com.rentero.app.mymv.application.IBaseActivity;
import com.rentero.app.mymv.modules.home.MainActivity;
import com.rentero.app.mymv.util.BuglyUtil;
import com.qq.e.ads.splash.SplashAD;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.GetRequest;

import org.json.JSONObject;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Swipe-back is off and both transition animations are set to -1 for this screen.
 */
@YQApi(swipeback = false, closAnimatione = -1, openAnimation = -1)
public class WelComeActivity extends IBaseActivity implements SplashView, EasyPermissions.PermissionCallbacks {
    /**
     * Format for a countdown label, where %d is filled with the remaining count.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";
    public static int REQUEST_CODE = 99;

    private ViewGroup container;
    private ImageView splashHolder;
    private Dialog mDialog;

    private Handler handler = new Handler();
    private TextView skipView;

    private final String TAG_CONFIG = ConfigInfoBean.class.getName();
    private SplashAD splashAD;

    /**
     * Cleared in onPause and set in onResume; next() jumps only when it is already true, otherwise
     * it arms it.
     */
    public boolean canJump = false;

    private SplashPresener mSplashPresener;

    private boolean mIsFromSetting;
    /**
     * Minimum splash time in milliseconds; ad error handlers wait out whatever part of it has not
     * yet passed since fetchSplashADTime.
     */
    private int minSplashTimeWhenNoAD = 900;
    private long fetchSplashADTime = 0;

    /**
     * finish() after starting MainActivity keeps the splash off the back stack, so Back from the
     * main screen does not return here.
     */
    private void jumpToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending delayed jump, so a 900 ms runnable cannot start MainActivity after
        // this activity is gone.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void initToolBar(TitleBuilder mTitleBuilder) {
        setToolBarVisible(View.GONE);
    }

    @Override
    public void initUiAndListener() {
        // App config is set up before any early finish() below, so it runs even when this instance
        // is discarded.
        BaseApplication.getInstance().initAppconfig();
        // A non-root instance launched from the icon with ACTION_MAIN means the task already
        // exists; finishing resumes the existing screen instead of restarting the splash.
        if (!isTaskRoot()) {//判断该Activity是不是任务空间的源Activity，“非”也就是说是被系统重新实例化出来
            //如果你就放在launcher Activity中话，这里可以直接return了
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
                String action = getIntent().getAction();
                if (action != null && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
                //这里判断是从icon激活应用的话就直接return了，如果不是那就说明，这个Activity的实例不是从icon激活的，需要正常启动。
            }
        }

        //如果 Intent 中包含了 FLAG_ACTIVITY_BROUGHT_TO_FRONT 这个标记，说明已有实例被带到前台，直接结束当前页面。


        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Exits before any SDK or ad setup, so an instance brought to the front does nothing
            // else.
            finish();
            return;
        }

        // The logo stays hidden unless the launching intent sets "need_logo"; the ad onShow
        // callbacks later make it visible.
        boolean logoState = getIntent().getBooleanExtra("need_logo", false);
        if (!logoState) {
            findViewById(R.id.app_logo).setVisibility(View.GONE);
        }
        //未同意用户隐私协议时先弹出协议对话框
        boolean userPrivacyProtocolState = BloomPreferenceHelper.getConfigUserprivacyAgree(this);
        // Both dialog choices call init(). init() checks the stored agreement again, so a refusal
        // only gets the reduced path there.
        if (userPrivacyProtocolState) {

            init();
        } else {
            UserPrivacyProtocolDialog userPrivacyProtocolDialog = new UserPrivacyProtocolDialog(this);
            userPrivacyProtocolDialog.showPrivacyProtocolDialog();
            userPrivacyProtocolDialog.setListener(new UserPrivacyProtocolDialog.UserprivacyProtocol() {
                @Override
                public void doAgreeProtocal() {
                    init();
                }

                @Override
                public void doRefuseProtocal() {
                    init();
                }
            });
        }
    }

    private void checkPermission() {
        // Runtime permissions exist only from API 23, so older devices skip the request and go
        // straight to init().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            doApplyPermissions();
        } else {
            init();
        }
    }

    @Override
    public void fetchDeviceInfo(LoginBean model) {
        boolean isLogin = UserStorage.getInstance().isLogin();//判断是否已经登陆
        if (isLogin) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToMain();
                }
            }, 900);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToMain();
                }
            }, 900);
        }
    }

    @Override
    public void faied() {
        boolean isLogin = UserStorage.getInstance().isLogin();//判断是否已经登陆
        if (isLogin) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToMain();
                }
            }, 900);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToMain();
                }
            }, 900);
        }
    }

    /**
     * Request code 100 matches the requestPermissions call below, so EasyPermissions calls this
     * method again once every permission is granted.
     */
    @AfterPermissionGranted(100)
    private void doApplyPermissions() {
        if (EasyPermissions.hasPermissions(this, EasyPermissions.PERMS)) {
            LogInfo.log("Malone", "doApplyPermissions success");
            init();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.permissions_granted), 100, EasyPermissions.PERMS);
        }
    }

    /**
     * Two paths: with privacy consent it starts the SDKs and the splash ad; without it, only
     * Fresco is set up and the main screen opens after 900 ms. The domain request runs in both
     * cases.
     */
    private void init() {
        mSplashPresener = new SplashPresener(this);
        if (BloomPreferenceHelper.getConfigUserprivacyAgree(this)) {
            container = (ViewGroup) this.findViewById(R.id.splash_container);

            // The skip view is shown only when the intent asks for a custom skip button.
            boolean customSkipBtn = getIntent().getBooleanExtra("custom_skip_btn", false);
            if (customSkipBtn) {
                skipView = (TextView) findViewById(R.id.skip_view);
                skipView.setVisibility(View.VISIBLE);
            }
            splashHolder = (ImageView) findViewById(R.id.splash_holder);
            FrescoUtil.init(getApplicationContext(), 100);
            TTAdManagerHolder.init(getApplicationContext());
            AdUitls.registerOAid(BloomBaseApplication.getInstance());
            BuglyUtil.init(getApplicationContext());
            FeedbackUtils.initFeedbackService(getApplication());
            initUmSdk();
            UserStorage.getInstance().initUserInfo();
            // Location, user info and analytics start here, after consent, and before the ad
            // request.
            AMapLocationTool.getInstance().location();
            requestSplashAD();
        } else {
            FrescoUtil.init(getApplicationContext(), 100);
            handler.postDelayed(() -> jumpToMain(), 900);
        }
        // This listener runs after requestConfigInfo has been started. It sets the base URL from
        // ClosureApi.getDomain(), which replaces any onlineDomain URL set in onSuccess. It never
        // runs when the network check in requestDomainUrl fails.
        requestDomainUrl(new DomainResultListener() {
            @Override
            public void onComplete() {
                String domain = "https://" + ClosureApi.getDomain();
                EasyHttp.getInstance().setBaseUrl(domain);
            }
        });
    }

    private void initUmSdk() {
        // Page tracking is automatic. The init call takes the app key, channel code and secret
        // from BBConfig.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);
        UMConfigure.init(getApplicationContext(), BBConfig.getUmengAppKey(), BBConfig.getPcode(), UMConfigure.DEVICE_TYPE_PHONE, BBConfig.getUmengSecretKey());
    }

    /**
     * 请求开屏广告，按配置选择穿山甲或gromore
     */
    private void requestSplashAD() {
        // With the global ad switch off, no ad SDK is called and the main screen opens after 900
        // ms.
        if (!ConfigInfoBean.isAppGlobalAdSwitchOn()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToMain();
                }
            }, 900);
            return;
        }
        // Vendor code 2 is the default. Only a stored advendor of "4" selects GroMore; for
        // example, an empty advendor keeps 2 and "1" gives 1, and both go to the TT path.
        int adv_switch = 2;
        String appId = AdConfig.GDT_APPID;
        String tt_posid = AdConfig.GDT_SPLASH_ID;
        String gm_posid = AdConfig.GROMORE_SPLASH_ID;
        // Reads the ad position saved under "config_module_ads_tag" by restoreConfigData, so this
        // launch uses settings fetched on an earlier run; null keeps the AdConfig defaults.
        ConfigInfoBean.ModuleAdPositonBean positonBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        if (positonBean != null) {
            if (positonBean.app_splash_ad != null) {
                appId = positonBean.app_splash_ad.appid;
                tt_posid = positonBean.app_splash_ad.posid;
                gm_posid = positonBean.app_splash_ad.gmposid;
                String advendor = positonBean.app_splash_ad.advendor;
                if (!TextUtils.isEmpty(advendor)) {
                    adv_switch = BaseTypeUtils.stoi(advendor);
                }
                // A missing GroMore position id falls back to the built-in default, so
                // requestGMSplashAD always gets a value when the config supplies a vendor.
                gm_posid = TextUtils.isEmpty(gm_posid) ? AdConfig.GROMORE_SPLASH_ID : gm_posid;
            }
        }
        if (adv_switch == 4) {
            requestGMSplashAD(gm_posid);
        } else {
            // The TT path always uses AdConfig.TT_SPLASH_ID, whatever position id the stored
            // config gives.
            requestTTSplashAD(AdConfig.TT_SPLASH_ID);
        }

    }

    /**
     * 穿山甲开屏广告
     *
     * @param codeId
     */
    private void requestTTSplashAD(String codeId) {
        // The global switch is checked again here, giving the same 900 ms fallback when this
        // method is reached directly.
        if (!ConfigInfoBean.isAppGlobalAdSwitchOn()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToMain();
                }
            }, 900);
            return;
        }
        TTAdManagerHolder.showTTSplashAD(TTAdManagerHolder.get().createAdNative(this),
                this, container, codeId, new KCListener() {
                    @Override
                    public void onShow() {
                        findViewById(R.id.app_logo).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(String code, String msg) {
                        long alreadyDelaye = System.currentTimeMillis() - fetchSplashADTime;
                        // Waits only the rest of the minimum splash time; for example, 300 ms
                        // elapsed gives 900 - 300 = 600 ms, and anything over 900 ms elapsed gives
                        // 0.
                        long shouldDelayTime = alreadyDelaye > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelaye;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                jumpToMain();
                            }
                        }, shouldDelayTime);
                    }

                    @Override
                    public void onClick() {

                    }

                    @Override
                    public void onClose() {
                        // Closing the ad jumps at once, with no minimum delay.
                        jumpToMain();
                    }
                });
    }

    /**
     * gromore开屏广告
     *
     * @param codeId
     */
    private void requestGMSplashAD(String codeId) {
        // Same global switch guard as the TT path, with the same 900 ms fallback.
        if (!ConfigInfoBean.isAppGlobalAdSwitchOn()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToMain();
                }
            }, 900);
            return;
        }
        AdUitls.showGMSplashAD(WelComeActivity.this, container, codeId, new KCListener() {
            @Override
            public void onShow() {
                findViewById(R.id.app_logo).setVisibility(View.VISIBLE);
            }

            @Override
            public void onClick() {

            }

            @Override
            public void onError(String code, String msg) {
                long alreadyDelaye = System.currentTimeMillis() - fetchSplashADTime;
                // Same remaining-time rule as the TT error path: 900 ms minus the time already
                // elapsed, floored at 0.
                long shouldDelayTime = alreadyDelaye > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelaye;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jumpToMain();
                    }
                }, shouldDelayTime);
            }

            @Override
            public void onClose() {
                jumpToMain();
            }


        });
    }

    /**
     * 用变量canJump控制当前开屏页面是否可以跳转到主页。
     */
    private void next() {
        // The first call arms canJump and the second one jumps, so two triggers are needed before
        // the main screen opens.
        if (canJump) {
            jumpToMain();
        } else {
            canJump = true;
        }

    }

    @Override
    public void onPermissionsGranted(List<String> perms) {
        LogInfo.log("Malone", "授权成功:" + perms.size());
        // The full-success flag is stored only when the granted list matches the length of PERMS;
        // init() runs either way.
        if (!BaseTypeUtils.isListEmpty(perms) && perms.size() == (EasyPermissions.PERMS).length) {
            PreferencesManager.getInstance().setApplyPermissionsSuccess();
        }
        init();
    }

    @Override
    public void onPermissionsDenied(List<String> perms) {
        LogInfo.log("Malone", "授权失败:" + perms.size());
        // Denial does not block startup; init() still runs with whatever permissions were granted.
        init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 请注意在m SDK<23版本时,不存在运行时权限申请,不需要适配此步骤
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "app_splash_expose");
        // When returning with mIsFromSetting set and all permissions now held, any open dialog is
        // dismissed and init() runs again.
        if (mIsFromSetting && EasyPermissions.hasPermissions(this, EasyPermissions.PERMS)) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            init();
        }
        // The value left by the previous onPause/onResume decides whether next() runs; for
        // example, after onPause set it false, this resume only sets it back to true.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        canJump = false;
    }


    /**
     * With no network, this returns without calling the listener or requestConfigInfo, so neither
     * the base URL update nor the config fetch happens.
     */
    public void requestDomainUrl(final DomainResultListener listener) {
        boolean isNetAvailable = SystemEnv.isNetAvailable(this);
        if (!isNetAvailable) {
            return;
        }
        // The default domain is set as base URL first, so the domain request itself goes to a
        // known host.
        EasyHttp.getInstance().setBaseUrl("https://" + ClosureApi.getInstance().getDomain());
        GetRequest request = EasyHttp.get(ClosureApi.getInstance().getConfigDomainUrl());
        // NO_CACHE forces a network fetch, so a cached domain is never used for the lookup.
        request.cacheMode(CacheMode.NO_CACHE);
        request.execute(new SimpleCallBack<String>() {

            @Override
            public void onError(ApiException e) {
                // A failed lookup still goes on to fetch config and notify the listener, so
                // startup continues with the default domain.
                requestConfigInfo();
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onSuccess(String t) {
                ConfigDomainParser parser = new ConfigDomainParser();
                try {
                    JSONObject jsonObj = parser.getBodyData(t);
                    ConfigDomainBean bean = parser.parse(jsonObj);
                    if (bean != null && bean.onlineDomain != null) {
                        String domain = "https://" + bean.onlineDomain;
                        EasyHttp.getInstance().setBaseUrl(domain);
                    }
                    // The parsed bean is saved even when it is null or has no onlineDomain; a
                    // parse exception skips both the URL change and this save.
                    BloomPreferenceHelper.setObjectData(BloomBaseApplication.getInstance(), "cdomain_tag", bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                requestConfigInfo();
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    public void requestConfigInfo() {
        boolean isNetAvailable = SystemEnv.isNetAvailable(this);
        if (!isNetAvailable) {
            return;
        }
        GetRequest request = EasyHttp.get(ClosureApi.getInstance().getConfigInfoUrl());
        // The cache key is the ConfigInfoBean class name plus "config_list", under the EasyHttp
        // cache settings for this request.
        request.cacheKey(TAG_CONFIG + "config_list");
        request.execute(new SimpleCallBack<String>() {

            // Errors are ignored, so previously stored config values stay in place.
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(String t) {
                ConfigInfoParser parser = new ConfigInfoParser();
                try {
                    JSONObject jsonObj = parser.getBodyData(t);
                    ConfigInfoBean result = parser.parse(jsonObj);
                    restoreConfigData(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the config into preferences. Most string and object fields are written only when
     * present, so an incomplete response keeps older values; special_event, the banner and stream
     * beans, and the launch ad list are written every time.
     */
    private void restoreConfigData(ConfigInfoBean result) {
        List<ConfigInfoBean.AdLaunchItem> ad_launch_item = result.ad_launch_item;
        List<ConfigInfoBean.AdSwitchBean> ad_switch_items = result.ad_switch_items;
        List<ConfigInfoBean.ThirdConfigBean> third_config_items = result.third_config_items;
        if (!TextUtils.isEmpty(result.detail)) {
            BloomPreferenceHelper.putConfigDetailPage(this, result.detail);
        }
        if (!TextUtils.isEmpty(result.orders)) {
            BloomPreferenceHelper.putConfigOrderPosition(this, result.orders);
        }
        if (!TextUtils.isEmpty(result.selfplay)) {
            BloomPreferenceHelper.putConfigSelfplay(this, result.selfplay);
        }
        // The location request time is set to now whenever config arrives, whether or not location
        // data changed.
        BloomPreferenceHelper.putLastLocationRequestTime(this, System.currentTimeMillis());
        // An empty or null third-party list is not written, so the earlier list stays readable.
        if (third_config_items == null || (third_config_items != null && third_config_items.size() == 0)) {   //获取不到内容不重新set，以保证SharedPreferences中有值可读
        } else {
            BloomPreferenceHelper.setDataList(this, "config_third_data_tag", third_config_items);
        }

        // These two objects are written even when null, replacing earlier values.
        BloomPreferenceHelper.setObjectData(BloomBaseApplication.getInstance(), "config_third_detail_banner_tag", result.thirdDetailBannerBean);
        BloomPreferenceHelper.setObjectData(BloomBaseApplication.getInstance(), "config_third_detail_stream_tag", result.thirdDetailStreamBean);

        // The previously saved launch ad list is read only to be logged before it is overwritten
        // below.
        List<ConfigInfoBean.AdLaunchItem> adLaunchItemList = BloomPreferenceHelper.getDataList(this, "ad_launch_item_tag", ConfigInfoBean.AdLaunchItem.class);
        Log.d("Malone", "adLaunchItemList = " + adLaunchItemList.toString());
        BloomPreferenceHelper.setDataList(this, "ad_launch_item_tag", ad_launch_item);
        // Both fields are cleared on the result after their values were read into locals above;
        // none of the writes below store them.
        result.ad_params = null;
        result.ad_switch_items = null;
        if (!TextUtils.isEmpty(result.playrule)) {
            BloomPreferenceHelper.putConfigPlayRule(this, result.playrule);
        }
        if (!TextUtils.isEmpty(result.proxy_forbiden)) {
            BloomPreferenceHelper.putConfigProxyForbidden(this, result.proxy_forbiden);
        }
        if (!TextUtils.isEmpty(result.key_rule)) {
            BloomPreferenceHelper.putConfigKeyRule(this, result.key_rule);
        }
        if (!TextUtils.isEmpty(result.special_event)) {
            BloomPreferenceHelper.putConfigSpecialEvent(this, result.special_event);
        } else {
            // An empty string is written when the field is missing, so an old special event does
            // not carry over.
            BloomPreferenceHelper.putConfigSpecialEvent(this, "");
        }
        if (result.source_playruleMap != null) {
            BloomPreferenceHelper.setObjectData(this, "config_source_play_rule", result.source_playruleMap);
        }

        if (result.channel_ads_list != null && result.channel_ads_list.size() > 0) {
            BloomPreferenceHelper.setDataList(this, "config_channel_ads_tag", result.channel_ads_list);
        }
        if (result.module_adsBean != null) {
            // This is the key requestSplashAD reads on the next launch to pick the ad vendor and
            // position ids.
            BloomPreferenceHelper.setObjectData(this, "config_module_ads_tag", result.module_adsBean);
        }
        if (result.search_keyword != null && result.search_keyword.size() > 0) {
            BloomPreferenceHelper.setDataList(this, "config_serch_keywords_tag", result.search_keyword);
        }

        if (result.floatBallBean != null) {
            BloomPreferenceHelper.setObjectData(this, "config_floatBall", result.floatBallBean);
        }
        if (result.noticeBean != null) {
            BloomPreferenceHelper.setObjectData(this, "config_notice", result.noticeBean);
        }
        if (result.partnerAdBean != null) {
            BloomPreferenceHelper.setObjectData(this, "config_partnerad", result.partnerAdBean);
        }
        if (result.myselfAdBean != null) {
            BloomPreferenceHelper.setObjectData(this, "config_myselfad", result.myselfAdBean);
        }

    }

    public interface DomainResultListener {
        void onComplete();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed, so the splash cannot be left with those keys while it waits
        // to jump.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onTitleClickListen(TitleBuilder.TitleButton btnId) {
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_welcome;
    }


    private void initFeedbackService() {
        // The error callback is registered before FeedbackAPI.init, so errors raised during init
        // are logged too.
        FeedbackAPI.addErrorCallback(new FeedbackErrorCallback() {
            @Override
            public void onError(Context context, String msg, ErrorCode error) {
                LogInfo.log(msg);
            }
        });
        FeedbackAPI.init(getApplication(), "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET");
    }


}
