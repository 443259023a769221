package com.quavolin.android.closureLib.half.detail.controller;

import android.app.Activity;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolin.advertiselib.advert.AdConfig;
import com.quavolin.advertiselib.advert.GDT.GDTADListener;
import com.quavolin.advertiselib.advert.GDT.GDTManager;
import com.quavolin.advertiselib.advert.KCAD.KCInformationListener;
import com.quavolin.advertiselib.advert.TTAD.TTAdManagerHolder;
import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.half.CompositeInterface.AlbumHalfPositionInterface;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.UIsUtils;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Controller for a third-party ad slot in the album half-screen detail list. It inflates one root
 * view holding three containers and chooses the ad source from the stored "config_module_ads_tag"
 * settings. The GroMore and TT express paths render into ll_information, and the GDT banner path
 * renders into the GDT container.
 */
public class AlbumThirdADController extends AlbumHalfPositionInterface {

    private static final String TAG = "AlbumThirdADController";
    /**
     * Divider above the ad; onADClosed hides it along with the GDT container.
     */
    private View top_line;
    /**
     * Host for the TT and GroMore express ads; it is made visible only when a render succeeds.
     */
    private LinearLayout ll_information;
    private FrameLayout hx_ad_container;
    private boolean mHasClickAd = false;
    /**
     * Vendor selector read by refreshADView: 3 takes the GroMore mediation path, and any other
     * value takes the TT express path.
     */
    private int adVendor = 3;

    /**
     * Created only in initTTAD, so it stays null when the global ad switch is off; requestTTAD
     * passes it to the SDK.
     */
    private TTAdNative mTTAdNative;
    private RelativeLayout rootView;
    private RelativeLayout mADLayout;
    private ViewGroup container;
    /**
     * GDT view currently shown; it is destroyed before being replaced and in onDestroy, so at most
     * one is kept alive.
     */
    private NativeExpressADView nativeExpressADView;
    private TextView titleView;
    private TextView descView;
    private ImageView mv_newad_img_poster;

    /**
     * Activity passed to the ad SDK requests and to several analytics events.
     */
    private Activity mActivity;

    /**
     * Views are built before any request because every ad path writes into the inflated
     * containers. TT setup and the first request run only while the global ad switch is on.
     */
    public AlbumThirdADController(Activity activity) {
        this.mActivity = activity;
        initView();
        if (ConfigInfoBean.isAppGlobalAdSwitchOn()){
            initTTAD();
            refreshADView();
        }
    }

    /**
     * Returns true whatever the stored config says.
     */
    public boolean getBannerSwitch(){
        return true;
    }


    public boolean getNativeSwitch(){
        return true;
    }

    /**
     * Inflated against the application context with no parent; the same rootView is later handed
     * to the list on every call.
     */
    private void initView() {
        LogInfo.log("Hedgerow", "AlbuThirdADController initView .... ");
        rootView = (RelativeLayout) LayoutInflater.from(BloomBaseApplication.getInstance()).inflate(R.layout.mv_detail_third_banner_view, null);
        container = rootView.findViewById(R.id.gdt_ad_banner_container);
        top_line = rootView.findViewById(R.id.top_line);
        ll_information = rootView.findViewById(R.id.ll_information);
        hx_ad_container = rootView.findViewById(R.id.hx_ad_container);
    }

    /**
     * Uses the stored newposid when present and non-blank, otherwise the built-in GDT position id,
     * and asks for one ad.
     */
    private void requestGDTAD(){
        if (!ConfigInfoBean.isAppGlobalAdSwitchOn()){
            return;
        }
        String posId = AdConfig.GDT_HALFPLAYER_BANNER_POSID;
        ConfigInfoBean.ModuleAdPositonBean adPositonBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        if (null != adPositonBean) {
            if (adPositonBean.player_banner_ad != null) {
                int ad_pos = BaseTypeUtils.stoi(adPositonBean.player_banner_ad.pos);
                int size = BaseTypeUtils.stoi(adPositonBean.player_banner_ad.size);
                posId = adPositonBean.player_banner_ad.newposid;
                if (StringUtils.isBlank(posId)){
                    posId = AdConfig.GDT_HALFPLAYER_BANNER_POSID;
                }
            }
        }
        container = rootView.findViewById(R.id.gdt_ad_banner_container);
        // INVISIBLE rather than GONE, so the other containers keep their layout space while the
        // GDT banner loads.
        ll_information.setVisibility(View.INVISIBLE);
        hx_ad_container.setVisibility(View.INVISIBLE);
        GDTManager.getInstance().requestGDTAd(mActivity, posId, 1, new GDTADListener() {

            @Override
            public void onADLoaded(List<NativeExpressADView> nativeExpressADViewList) {
                // Each callback reports an "ad_playpage_banner" event whose "state" value marks
                // the stage: success, click, exposure or fail.
                Map<String, String> params = new HashMap<String, String>();
                params.put("state", "success");
                params.put("adid", AdConfig.GDT_HALFPLAYER_BANNER_POSID);
                MobclickAgent.onEvent(mActivity, "ad_playpage_banner", params);
                // The previous GDT view is released before the new one takes its place.
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                if (container.getVisibility() != View.VISIBLE){
                    container.setVisibility(View.VISIBLE);
                }
                // Clearing old children leaves the new ad as the container's only child.
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                // One ad was requested, so only the first list element is used.
                AlbumThirdADController.this.nativeExpressADView = nativeExpressADViewList.get(0);
                container.addView(nativeExpressADView);
                // render is called after the view is attached to the container.
                nativeExpressADView.render();
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // Removing the views and setting GONE frees the banner's space; the divider is
                // hidden in every case, even when the container was already empty.
                if (container != null && container.getChildCount() > 0) {
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
                top_line.setVisibility(View.GONE);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("state", "click");
                params.put("adid", AdConfig.GDT_HALFPLAYER_BANNER_POSID);
                // Click and exposure events are sent with the application's top activity, not
                // mActivity.
                MobclickAgent.onEvent(BloomBaseApplication.getInstance().getTopActivity(), "ad_playpage_banner", params);
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("state", "exposure");
                params.put("adid", AdConfig.GDT_HALFPLAYER_BANNER_POSID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance().getTopActivity(), "ad_playpage_banner", params);
            }

            @Override
            public void onNoAD(AdError adError) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("state", "fail");
                params.put("adid", AdConfig.GDT_HALFPLAYER_BANNER_POSID);
                MobclickAgent.onEvent(mActivity, "ad_playpage_banner", params);
            }
        });
    }

    /**
     * Public entry point; it checks the global switch before requesting, and requestGDTAD checks
     * it again itself.
     */
    public void refreshGDTADView(){
        if (ConfigInfoBean.isAppGlobalAdSwitchOn()){
            requestGDTAD();
        }
    }

    /**
     * Renders one TT express ad at full screen width into ll_information; it depends on initTTAD
     * having created mTTAdNative.
     */
    private void requestTTAD(){
        String posId = AdConfig.TT_HALFPLAYER_BANNER_POSID;
        TTAdManagerHolder.showTTExpressAD(mTTAdNative, ll_information, UIsUtils.getScreenWidth(),posId, 1,new KCInformationListener() {
            @Override
            public void onShow(View view) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("state", "success");
                params.put("adid", AdConfig.GDT_HALFPLAYER_BANNER_POSID);
                MobclickAgent.onEvent(mActivity, "ad_playpage_banner", params);
            }

            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("state", "click");
                params.put("adid", AdConfig.TT_DOWNLOADMINE_ID);
                // Clicks are reported under the "ad_search" event with the TT_DOWNLOADMINE_ID
                // constant, unlike the other callbacks here.
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_search", params);
            }

            @Override
            public void loadSuccess(List<View> list) {

            }

            @Override
            public void onRenderFail(View view) {

            }

            @Override
            public void onRenderSuess(View view) {
                // The host is shown only after a successful render, so a failed render leaves it
                // hidden.
                if (ll_information.getVisibility()!=View.VISIBLE){
                    ll_information.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onVideoPlayError(View view,String s, String s1) {

            }

            @Override
            public void onError(String s, String s1) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("state", "fail");
                params.put("adid", AdConfig.GDT_HALFPLAYER_BANNER_POSID);
                MobclickAgent.onEvent(mActivity, "ad_playpage_banner", params);
            }

            @Override
            public void onClose(View view) {

            }
        });
    }

    /**
     * Reads the vendor from stored config and creates the TT native instance. In the constructor,
     * refreshADView runs right afterwards and reads the vendor again.
     */
    private void initTTAD(){
        ConfigInfoBean.ModuleAdPositonBean adPositonBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        if (null != adPositonBean) {
            if (adPositonBean.player_banner_ad != null) {
                 adVendor = BaseTypeUtils.stoi(adPositonBean.player_banner_ad.advendor,3);
            }
        }
        mTTAdNative = TTAdManagerHolder.get().createAdNative(BloomBaseApplication.getInstance());
    }

    /**
     * Throttles requests through a timestamp saved under the key "requestTTAlbumThirdAd", which
     * every instance shares. For example, with a saved value of 100000 and now at 125000, the gap
     * of 25000 is not above 30000 and nothing loads; at 130001 the request goes out.
     */
    public void refreshADView() {
        ConfigInfoBean.ModuleAdPositonBean adPositonBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        int ad_pos = 0;
        if (null != adPositonBean) {
            if (adPositonBean.player_banner_ad != null) {
                 adVendor = BaseTypeUtils.stoi(adPositonBean.player_banner_ad.advendor,2);
                 ad_pos = BaseTypeUtils.stoi(adPositonBean.player_banner_ad.pos,1);
            }
        }
        long time = System.currentTimeMillis();
        // The stored value must parse as a long, or parseLong throws NumberFormatException.
        long lastTime = Long.parseLong(PreferencesManager.getInstance().getLastRefreshTime("requestTTAlbumThirdAd"));
        // refresh at most once every 30 seconds
        if (time - lastTime > 30000L) {
            long startTime = System.currentTimeMillis();
            // The time is saved before the request starts, so a failed load still counts toward
            // the 30-second window.
            PreferencesManager.getInstance().saveLastRefreshTime("requestTTAlbumThirdAd", "" + startTime);
			// Vendor 3 goes through GroMore mediation, which may wait for the SDK config; any
			// other value loads TT directly.
			if(adVendor==3) {
				loadGMFeedWithCallback();
			}else {
				requestTTAD();
			}
        }
    }

    @Override
    public View getParentItemView(int position, View convertView, ViewGroup parent) {
        return rootView;
    }

    @Override
    public void onBindParentItemView(View parentHolder) {
        super.onBindParentItemView(parentHolder);
        if (null != rootView){
            // The click listener only writes a log line.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogInfo.log("Hedgerow", "第三方横幅接口 点击了");
                }
            });
        }
    }

    /**
     * Releases the GDT view and unregisters the config callback, so a config arriving later no
     * longer triggers loadGMFeedAd for this controller.
     */
    public void onDestroy() {
        if (null != nativeExpressADView){
            nativeExpressADView.destroy();
        }
        TTMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
    }


    /**
     * getLineTop(lineCount) gives the bottom of the last line, and the compound padding is added
     * to it. For example, 3 lines of 20px with padding 8 and 8 give 60 + 16 = 76. getLayout is
     * null until the TextView is laid out.
     */
    private int getTextViewHeight(TextView textView) {
        Layout layout = textView.getLayout();
        int desired = layout.getLineTop(textView.getLineCount());
        int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
        return desired + padding;
    }
	
	/**
	 * Invoked by the mediation SDK once its config is available; it then loads the feed ad.
	 */
	private TTSettingConfigCallback mSettingConfigCallback = new TTSettingConfigCallback() {
		@Override
		public void configLoad() {
			LogInfo.log(TAG,"load ad 在config 回调中加载广告");
			loadGMFeedAd();
		}
	};

	/**
	 * If the mediation config is already loaded, the ad loads at once. Otherwise the load is
	 * deferred to mSettingConfigCallback, which stays registered until onDestroy.
	 */
	private void loadGMFeedWithCallback() {
		//判断config配置是否存在
		boolean loadSuccess = TTMediationAdSdk.configLoadSuccess();
		if (!loadSuccess) {
			LogInfo.log(TAG,"load ad 当前config配置不存在，正在请求config配置....");
			TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
		} else {
			LogInfo.log(TAG,"load ad 当前config配置存在，直接加载广告");
			loadGMFeedAd();
		}
	}
	/**
	* 加载信息流广告
	*/
	private void loadGMFeedAd() {
		// Position id resolution mirrors requestGDTAD: use the stored gmposid if it is non-blank,
		// otherwise the built-in GroMore constant.
		String gmPosid = AdConfig.GROMORE_HALFPLAYER_INFO_POSID;
		ConfigInfoBean.ModuleAdPositonBean adPositonBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
		if (null != adPositonBean) {
			if (adPositonBean.player_banner_ad != null) {
				gmPosid = adPositonBean.player_banner_ad.gmposid;
				if (StringUtils.isBlank(gmPosid)){
					gmPosid = AdConfig.GROMORE_HALFPLAYER_INFO_POSID;
				}
			}
		}
		// Requests one express ad at screen width through the activity and renders it into
		// ll_information; the callbacks match those in requestTTAD.
		TTAdManagerHolder.showGMExpressAD(mActivity,ll_information,UIsUtils.getScreenWidth(), gmPosid, 1, new KCInformationListener() {
			@Override
			public void onShow(View view) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("state", "success");
				params.put("adid", AdConfig.GDT_HALFPLAYER_BANNER_POSID);
				MobclickAgent.onEvent(mActivity, "ad_playpage_banner", params);
			}

			@Override
			public void onClick(View view) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("state", "click");
				params.put("adid", AdConfig.TT_DOWNLOADMINE_ID);
				MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_search", params);
			}

			@Override
			public void loadSuccess(List<View> list) {

			}

			@Override
			public void onRenderFail(View view) {

			}

			@Override
			public void onRenderSuess(View view) {
				// As in the TT path, ll_information becomes visible only after a successful
				// render.
				if (ll_information.getVisibility() != View.VISIBLE) {
					ll_information.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onVideoPlayError(View view, String s, String s1) {

			}

			@Override
			public void onError(String s, String s1) {
				// A load error is only reported as a "fail" event, and ll_information keeps its
				// current visibility.
				Map<String, String> params = new HashMap<String, String>();
				params.put("state", "fail");
				params.put("adid", AdConfig.GDT_HALFPLAYER_BANNER_POSID);
				MobclickAgent.onEvent(mActivity, "ad_playpage_banner", params);
			}

			@Override
			public void onClose(View view) {

			}
		});
	}

}
