/*
 * Builds the personal-center screen: a horizontal strip of recent play records, rows that open
 * other activities or web pages, preference switches, a download-path label and one ad slot.
 * onCreateView wraps the layout in a PublicLoadLayout, and onViewCreated runs initUI, which finds
 * and wires every view. onResume, onHiddenChanged and onClick all use fields that initUI sets, so
 * they depend on it having run first. When the global ad switch is on, initUI prepares two ad
 * objects, and each onResume asks the stored config which vendor should fill the shared ad
 * container. Play records are read from the database at startup and again each time the fragment
 * is shown after being hidden.
 */
package com.rentero.app.mymv.modules.mine;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.android.baselibrary.recycleradapter.BaseQuickAdapter;
import com.android.baselibrary.util.GlideUtils;
import com.quavolin.advertiselib.advert.AdConfig;
import com.quavolin.advertiselib.advert.KCAD.KCInformationListener;
import com.quavolin.advertiselib.advert.TTAD.TTAdManagerHolder;
import com.quavolin.android.client.component.activity.BaseNewWebActivity;
import com.quavolin.android.client.component.activity.WebViewActivity;
import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.android.client.component.listener.OnDownloadDialogListener;
import com.quavolin.android.client.component.view.PublicLoadLayout;
import com.quavolin.android.client.component.view.SlipSwitch;
import com.quavolin.android.client.downloadpage.my.DownloadActivity;
import com.quavolin.android.client.feedback.utils.FeedbackUtils;
import com.quavolin.android.client.playrecord.MyPlayRecordActivity;
import com.quavolin.android.download.manager.StoreManager;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.PlayRecord;
import com.quavolin.core.bean.PlayRecordList;
import com.quavolin.core.bean.ThirdSourceBean;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.db.DBManager;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.ToastUtils;
import com.quavolin.core.utils.UIsUtils;
import com.quavolin.favlib.MyFavActivity;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.mm.appmodule.feed.ui.adapter.HomeHorizontalAdapter;
import com.rentero.app.mymv.R;
import com.rentero.app.mymv.modules.home.MainActivity;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Acts as its own View.OnClickListener, so every row registered in initUI is handled by the single
 * onClick branch on view id.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "SettingsFragment";
    private PublicLoadLayout mRootViewLayout;
    private View mDownloadLayout;
    private View mPrivacyLayout;
    private View mDisClaimerLayout;
    private SlipSwitch mPlayDownload3g2gBtn;
    private RelativeLayout mDownloadPathLayout;
    private TextView mDownloadPathTv;
    private ImageView adImageView;
    private View mFavLayout;
    private TextView checkNewVersionView;
    private View mAboutUsLayout;
    private LinearLayout mSettingCenterRemindSet;
    private SlipSwitch mRemindSetBtn;
    private LinearLayout mSettingCenterSoftwareInfo;
    private View mContcatLayout;
    private View mPlayrecordLayout;
    private View mFeedbackdLayout;
    /**
     * Built in initPlayRecordRecycleView; onHiddenChanged reloads its data through initAdapter.
     */
    public RecyclerView mPlayRecordRecyclerView;
    /**
     * Created lazily by the first initAdapter call and reused afterwards; onHiddenChanged calls it
     * without a null check, so it must exist by then.
     */
    public HomeHorizontalAdapter mHomeHorizontalAdapter;
    private LinearLayout mSettingCenterPlayDown;
    private LinearLayout mSettingCenterItemPush;
    private SlipSwitch mSettingRecommendPushBtn;
    private SlipSwitch mSettingRecommendAdBtn;

    /**
     * One shared slot for every ad path: the native express path and requestGMAD clear it and add
     * their own view, and requestTTAD hides it until render succeeds.
     */
    private ViewGroup mAdContainer;

    /**
     * Set only by initTTAD, which runs only when the global ad switch is on; requestTTAD passes it
     * to showTTExpressAD.
     */
    private TTAdNative mTTAdNative;
    /**
     * Built by initGDTADView and loaded only through refreshGDTADView.
     */
    private NativeExpressAD nativeExpressAD;
    /**
     * The express ad view now in the container; onADLoaded destroys it before putting the next one
     * in its place.
     */
    private NativeExpressADView nativeExpressADView;

    private int adVendor = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All later view lookups go through this layout rather than the view argument, so it must
        // be set before onViewCreated runs initUI.
        mRootViewLayout = PublicLoadLayout.createPage(getActivity(), R.layout.setting_center_fragment_layout);
        return mRootViewLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here because the view tree now exists; onResume comes later and uses the switches,
        // label and container found in initUI.
        initUI();
    }

    private void initUI() {
        // The left icon starts hidden and is shown only when the partner config read from
        // preferences under "config_partnerad" has isOpen equal to 1. Its image comes from the
        // config icon URL, with partner_live_icon as both placeholder and error image.
        ImageView navigatleft = (ImageView) mRootViewLayout.findViewById(R.id.navigation_left);
        navigatleft.setVisibility(View.GONE);
        ConfigInfoBean.PartnerAdBean partnerAdBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_partnerad", ConfigInfoBean.PartnerAdBean.class);

        if (partnerAdBean != null && partnerAdBean.isOpen == 1) {
            navigatleft.setVisibility(View.VISIBLE);
            GlideUtils.getInstance().LoadNewContextBitmap(BloomBaseApplication.getInstance(), partnerAdBean.icon, navigatleft, R.drawable.partner_live_icon, R.drawable.partner_live_icon, GlideUtils.LOAD_BITMAP);

        }
        // The listener is set even when the icon stays hidden; onClick reads the config again and
        // does nothing unless it is still open.
        navigatleft.setOnClickListener(this);
        TextView title = (TextView) mRootViewLayout.findViewById(R.id.navigation_title);
        title.setText("个人中心");
        ImageView navigationAdvertiseRightRight = ((ImageView) mRootViewLayout.findViewById(R.id.navigation_right));
        navigationAdvertiseRightRight.setVisibility(View.GONE);
        ImageView navigationAdvertiseIvRight = ((ImageView) mRootViewLayout.findViewById(R.id.navigation_right2));
        // 10dp converted to pixels, applied as padding on every side of the search icon.
        int padding = UIsUtils.dipToPx(10.0F);
        navigationAdvertiseIvRight.setImageResource(R.drawable.ic_home_search);
        navigationAdvertiseIvRight.setPadding(padding, padding, padding, padding);
        // Clicking this icon asks MainActivity to switch to tab 2 (see onClick).
        navigationAdvertiseIvRight.setOnClickListener(this);

        // The play-record strip and its adapter are set up before the rows, so
        // mHomeHorizontalAdapter exists once initUI returns.
        initPlayRecordRecycleView();
        mRootViewLayout.findViewById(R.id.setting_playrecord).setOnClickListener(this);

        mDownloadLayout = mRootViewLayout.findViewById(R.id.setting_download);
        mDownloadLayout.setOnClickListener(this);
        // The cast requires the feedback row to be a RelativeLayout in the layout file; it also
        // holds the hotred_tip dot that onResume and hideHotRedTip toggle.
        mFeedbackdLayout = (RelativeLayout) mRootViewLayout.findViewById(R.id.setting_feedback);
        mFeedbackdLayout.setOnClickListener(this);
        mFavLayout = mRootViewLayout.findViewById(R.id.my_fav);
        mFavLayout.setOnClickListener(this);
        mContcatLayout = mRootViewLayout.findViewById(R.id.my_contact);
        mContcatLayout.setOnClickListener(this);
        mSettingCenterSoftwareInfo = (LinearLayout) mRootViewLayout.findViewById(R.id.setting_center_software_info);
        // The disclaimer, privacy and about rows sit inside the software-info block, so they are
        // found from that view, not from the root.
        mDisClaimerLayout = mSettingCenterSoftwareInfo.findViewById(R.id.disclaimer_text);//免责声明
        mDisClaimerLayout.setOnClickListener(this);
        mPrivacyLayout = mSettingCenterSoftwareInfo.findViewById(R.id.privacy_text);//隐私协议
        mPrivacyLayout.setOnClickListener(this);
        mAboutUsLayout = mSettingCenterSoftwareInfo.findViewById(R.id.about_us);//关于我们
        mAboutUsLayout.setOnClickListener(this);
        mSettingCenterItemPush = (LinearLayout) mRootViewLayout.findViewById(R.id.setting_item_push);
        mSettingRecommendPushBtn = (SlipSwitch) mSettingCenterItemPush.findViewById(R.id.settting_recommend_push_btn);//接收推送
        // The switch starts from the stored preference, and its listener writes each change
        // straight back, so no separate save step is needed.
        mSettingRecommendPushBtn.setSwitchState(PreferencesManager.getInstance().isAllowPush());
        mSettingRecommendPushBtn.setSlipSwitchListener(new SlipSwitch.OnSlipSwitchListener() {//接受推送
            @Override
            public void onSwitched(boolean isSwitchOn) {
                PreferencesManager.getInstance().setAllowPush(isSwitchOn);

            }
        });
        // Same pattern as the push switch: state read from preferences, each toggle saved at once.
        mSettingRecommendAdBtn = (SlipSwitch) mSettingCenterItemPush.findViewById(R.id.settting_recommend_ad_btn);//智能推荐广告
        mSettingRecommendAdBtn.setSwitchState(PreferencesManager.getInstance().isAllowAdRecommend());
        mSettingRecommendAdBtn.setSlipSwitchListener(new SlipSwitch.OnSlipSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                PreferencesManager.getInstance().setAllowAdRecommend(isSwitchOn);

            }
        });
        mSettingCenterPlayDown = (LinearLayout) mRootViewLayout.findViewById(R.id.setting_center_play_down);

        // Only found here; its state and listener are set in initData on every resume, so it
        // reflects changes made elsewhere.
        mPlayDownload3g2gBtn = (SlipSwitch) mSettingCenterPlayDown.findViewById(R.id.play_download_3g_2g_btn);
        mDownloadPathLayout = (RelativeLayout) mSettingCenterPlayDown.findViewById(R.id.download_path_layout);
        mDownloadPathLayout.setOnClickListener(this);
        mDownloadPathTv = (TextView) mDownloadPathLayout.findViewById(R.id.download_path_txt);

        mAdContainer = (ViewGroup) mRootViewLayout.findViewById(R.id.setting_adcontainer_layout);

        Log.d("Malone", "init SettingsFragment ad request");


        // Both ad objects are built only when the global ad switch is on, and onResume checks the
        // same switch before asking for ads.
        if (ConfigInfoBean.isAppGlobalAdSwitchOn()) {
            initGDTADView();
            initTTAD();
        }
    }

    /**
     * Sets up the horizontal play-record list. It loads play traces (called with argument 2),
     * wraps each PlayRecord in a ThirdSourceBean in the same order, and passes the list to
     * initAdapter. An empty trace list gives an empty strip.
     */
    private void initPlayRecordRecycleView() {
        mPlayRecordRecyclerView = (RecyclerView) mRootViewLayout.findViewById(R.id.setting_playrecord_horizontal_recycleview);

        // With both clipping flags off, cards can draw into the padding and past their own bounds
        // while scrolling.
        mPlayRecordRecyclerView.setClipToPadding(false);
        mPlayRecordRecyclerView.setClipChildren(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BloomBaseApplication.getInstance());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        // Tells the RecyclerView that content changes do not change its own size, so data updates
        // skip a full relayout of the parent.
        mPlayRecordRecyclerView.setHasFixedSize(true);
        mPlayRecordRecyclerView.setLayoutManager(linearLayoutManager);

        PlayRecordList allPlayTrace = DBManager.getInstance().getPlayTrace().getAllPlayTrace(2);
        ArrayList<ThirdSourceBean> showdata = new ArrayList<>();
        // PlayRecordList is iterated directly, so each PlayRecord becomes exactly one card.
        for (PlayRecord playRecord : allPlayTrace) {
            ThirdSourceBean sourceBean = new ThirdSourceBean(playRecord);
            showdata.add(sourceBean);
        }
        initAdapter(showdata);
    }

    /**
     * Creates the ad handle bound to the host activity; requestTTAD later passes it to
     * TTAdManagerHolder.showTTExpressAD.
     */
    private void initTTAD() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getActivity());
    }

    /**
     * Creates the native express ad object but does not load it; loading happens in
     * refreshGDTADView. The position id starts as AdConfig.GDT_MINE_ID and is replaced by the
     * config's newposid when a setting_page_ad entry exists and that id is not blank.
     */
    private void initGDTADView() {

        String gdtposid = AdConfig.GDT_MINE_ID;
        ConfigInfoBean.ModuleAdPositonBean module = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        if (module != null && module.setting_page_ad != null) {
            int pos = BaseTypeUtils.stoi(module.setting_page_ad.pos);
            int size = BaseTypeUtils.stoi(module.setting_page_ad.size);
            gdtposid = module.setting_page_ad.newposid;
            // A blank configured id falls back to the built-in default, so the ad always gets a
            // non-blank position id.
            if (StringUtils.isBlank(gdtposid)) {
                gdtposid = AdConfig.GDT_MINE_ID;
            }
        }


        // The size is full width with automatic height. Every listener event except close and
        // leave-app sends an "ad_setting" analytics event whose "state" is fail, success,
        // renderfail, rendersuccess, exposure or click.
        nativeExpressAD = new NativeExpressAD(getActivity(), getMyADSize(), gdtposid, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogInfo.log("Malone", "exitapp ad onNoAD");
                Map<String, String> map = new HashMap<>();
                map.put("state", "fail");
                map.put("adid", AdConfig.GDT_MINE_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_setting", map);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                LogInfo.log("Malone", "exitapp ad onADLoaded");
                Map<String, String> map = new HashMap<>();
                map.put("state", "success");
                map.put("adid", AdConfig.GDT_MINE_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_setting", map);
                // The old ad view is destroyed before the new one takes its place, so only one
                // loaded ad holds resources at a time.
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();

                }
                // The container may still be INVISIBLE from requestTTAD, so it is made visible
                // before the new ad is added.
                if (mAdContainer.getVisibility() != View.VISIBLE) {
                    mAdContainer.setVisibility(View.VISIBLE);
                }

                // Old children, including an ad added by requestGMAD, are removed so the slot
                // holds a single ad.
                if (mAdContainer.getChildCount() > 0) {
                    mAdContainer.removeAllViews();
                }

                // Only the first loaded view is shown; the code expects the list to hold at least
                // one entry.
                nativeExpressADView = list.get(0);
                mAdContainer.addView(nativeExpressADView);
                // render is called after the view is attached, and its result comes back through
                // onRenderSuccess or onRenderFail.
                nativeExpressADView.render();

            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                LogInfo.log("Malone", "exitapp ad onRenderFail");
                Map<String, String> map = new HashMap<>();
                map.put("state", "renderfail");
                map.put("adid", AdConfig.GDT_MINE_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_setting", map);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                LogInfo.log("Malone", "exitapp ad onRenderSuccess");
                Map<String, String> map = new HashMap<>();
                map.put("state", "rendersuccess");
                map.put("adid", AdConfig.GDT_MINE_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_setting", map);
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                LogInfo.log("Malone", "exitapp ad onADExposure");
                Map<String, String> map = new HashMap<>();
                map.put("state", "exposure");
                map.put("adid", AdConfig.GDT_MINE_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_setting", map);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                LogInfo.log("Malone", "exitapp ad onADClicked");
                Map<String, String> map = new HashMap<>();
                map.put("state", "click");
                map.put("adid", AdConfig.GDT_MINE_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_setting", map);

            }

            // Close and leave-app events are only logged; the container and nativeExpressADView
            // stay as they are.
            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                LogInfo.log("Malone", "exitapp ad onADClosed");
            }


            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                LogInfo.log("Malone", "exitapp ad onADLeftApplication");
            }
        });
    }


    /**
     * Picks the ad vendor on each resume. advendor defaults to 1 and is replaced by the config's
     * parsed advendor value when a setting_page_ad entry exists. A value of 3 calls requestTTAD,
     * and any other value calls requestGMAD. For example, no stored config leaves 1 and goes to
     * requestGMAD, while a configured "3" goes to requestTTAD. The native express ad is not
     * requested from here.
     */
    public void refreshADView() {
        ConfigInfoBean.ModuleAdPositonBean module = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        int advendor = 1;
        if (module != null && module.setting_page_ad != null) {
            int pos = BaseTypeUtils.stoi(module.setting_page_ad.size);
            advendor = BaseTypeUtils.stoi(module.setting_page_ad.advendor);
        }

        if (advendor == 3) {//穿山甲
            requestTTAD();
        } else {
            requestGMAD();
        }
    }


    /**
     * Loads gdtSize native express ads. A count of zero or less returns at once. If initUI skipped
     * creating the ad because the global switch was off, it is built here first, so a count of 1
     * always ends in loadAD(1).
     */
    public void refreshGDTADView(int gdtSize) {

        if (gdtSize <= 0) {
            return;
        }

        if (nativeExpressAD == null) {
            initGDTADView();
        }

        nativeExpressAD.loadAD(gdtSize);
    }

    /**
     * FULL_WIDTH with AUTO_HEIGHT lets the ad fill the container width and choose its own height.
     */
    private ADSize getMyADSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the mobile-network switch and download-path label show values
        // that may have changed on other screens.
        initData();
        if(ConfigInfoBean.isAppGlobalAdSwitchOn()){
            refreshADView();
        }

        // Asks for the number of unread feedback replies to drive the red dot on the feedback row.
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(final int result) {
                final Activity activity = getActivity();
                // The callback can arrive after the fragment has left its activity; a null
                // activity means there is no UI to update.
                if (activity == null) {
                    return;
                }
                // The result is moved to the UI thread before any view is touched.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any positive count shows the dot: 3 shows it, and 0 hides it with GONE,
                        // so the row takes no space for it.
                        mFeedbackdLayout.findViewById(R.id.hotred_tip).setVisibility(result > 0 ? View.VISIBLE : View.GONE);
                        // The root and the feedback row are redrawn and the row is laid out again
                        // so the dot change appears at once.
                        mRootViewLayout.invalidate();
                        mFeedbackdLayout.requestLayout();
                        mFeedbackdLayout.invalidate();

                    }
                });
            }

            // Errors are ignored, so the dot keeps whatever state it had before.
            @Override
            public void onError(final int code, final String info) {
            }
        }
        );
    }

    /**
     * When the fragment is shown again after being hidden, play records are reloaded so recent
     * viewing appears. Hiding it does no work.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PlayRecordList allPlayTrace = DBManager.getInstance().getPlayTrace().getAllPlayTrace(2);
            ArrayList<ThirdSourceBean> showdata = new ArrayList<>();
            for (PlayRecord playRecord : allPlayTrace) {
                ThirdSourceBean sourceBean = new ThirdSourceBean(playRecord);
                showdata.add(sourceBean);
            }
            // With an existing adapter, initAdapter swaps in the new list with setNewData; the
            // extra notifyDataSetChanged then forces a full rebind.
            initAdapter(showdata);
            mHomeHorizontalAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Called after the feedback screen opens, so the dot disappears without waiting for the next
     * unread-count query.
     */
    public void hideHotRedTip() {
        mFeedbackdLayout.findViewById(R.id.hotred_tip).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private boolean isSoftwareInfoCheckVersionLayoutShow() {
        return true;
    }

    /**
     * Sets the mobile-network switch from stored preferences and saves each toggle through
     * setAllowMobileNetwork, then refreshes the path label. It is called on every resume, so the
     * listener is set again each time.
     */
    private void initData() {
        mPlayDownload3g2gBtn.setSwitchState(PreferencesManager.getInstance().isAllowMobileNetwork());
        mPlayDownload3g2gBtn.setSlipSwitchListener(new SlipSwitch.OnSlipSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                setAllowMobileNetwork(isSwitchOn);
            }
        });

        initDownloadPath();
    }

    /**
     * Sends each clickable view to its action by id. Most branches start an activity through
     * getActivity(), so they expect the fragment to be attached when clicked.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_playrecord) {
            final Intent intent = new Intent(BloomBaseApplication.getInstance(), MyPlayRecordActivity.class);
            getActivity().startActivity(intent);
        } else if (id == R.id.setting_download) {
            Intent intent = new Intent(getActivity(), DownloadActivity.class);
            getActivity().startActivity(intent);
        } else if (id == R.id.setting_feedback) {
            // Opening feedback clears the extra info, opens the feedback screen, sets its back
            // icon and registers a leave callback that submits an "autolog" entry. Any exception
            // skips hiding the dot and shows an error toast instead.
            try {
                FeedbackUtils.setFeedbackExtInfo("");
                FeedbackAPI.openFeedbackActivity();
                FeedbackAPI.setBackIcon(R.drawable.icon_back_feedback);
                FeedbackAPI.addLeaveCallback(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        FeedbackUtils.submitFeedbackInfo(getActivity(), "autolog", "autolog", null, null);
                        return null;
                    }
                });

                hideHotRedTip();
            } catch (final Exception exception) {
                exception.printStackTrace();
                ToastUtils.showToast("反馈出错了，请稍后重试");
            }
        } else if (id == R.id.my_fav) {
            Intent intent = new Intent(BloomBaseApplication.getInstance(), MyFavActivity.class);
            getActivity().startActivity(intent);
        } else if (id == R.id.my_contact) {
            Intent intent = new Intent(BloomBaseApplication.getInstance(), ContactActivity.class);
            getActivity().startActivity(intent);
        } else if (id == R.id.about_us) {
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            getActivity().startActivity(intent);
        } else if (id == R.id.download_path_layout) {
            // The dialog is shown through the message bus with a listener; its changeView rereads
            // the store location, so the label updates after the user picks a new path.
            GlobalMessageManager.getInstance().dispatchMessage(getActivity(),new BBMessage(BBMessageIds.MSG_DOWNLOAD_CACHE_DIALOG_SHOW, new OnDownloadDialogListener() {
                @Override
                public void changeView() {
                    initDownloadPath();
                }
            }));
        } else if (id == R.id.navigation_right2) {
            // Only a MainActivity host can switch tabs; any other host makes this click do
            // nothing.
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).changeTab(2);
            }
        } else if (id == R.id.disclaimer_text) {
            // Both legal pages open in WebViewActivity with the page URL, jumpType 1 and a title
            // passed as loadType.
            Intent intent = new Intent();
            intent.putExtra("url", "http://203.0.113.10/license/app/agreement.html");
            intent.putExtra("jumpType", 1);
            intent.putExtra("loadType", "免责声明");
            intent.setClass(getActivity(), WebViewActivity.class);
            getActivity().startActivity(intent);
        } else if (id == R.id.privacy_text) {
            Intent intent = new Intent();
            intent.putExtra("url", "http://203.0.113.10/license/app/privacy-new.html");
            intent.putExtra("jumpType", 1);
            intent.putExtra("loadType", "隐私协议");
            intent.setClass(getActivity(), WebViewActivity.class);
            getActivity().startActivity(intent);
        } else if (id == R.id.navigation_left) {
            // The partner config is read again at click time, so an entry closed since initUI
            // makes the click do nothing.
            ConfigInfoBean.PartnerAdBean partnerAdBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_partnerad", ConfigInfoBean.PartnerAdBean.class);
            if (partnerAdBean != null && partnerAdBean.isOpen == 1) {
                Intent intent = new Intent();
                intent.putExtra("url", partnerAdBean.url);
                intent.putExtra("jumpType", 1);
                intent.putExtra("loadType", "秀场直播");
                intent.setClass(getActivity(), BaseNewWebActivity.class);
                getActivity().startActivity(intent);
            }
        }
    }

    private void setAllowMobileNetwork(boolean isAllow) {
        PreferencesManager.getInstance().setAllowMobileNetwork(isAllow);
    }


    private void setReceivePushMsg(boolean isAllow) {
        PreferencesManager.getInstance().setIsPush(isAllow);
    }

    /**
     * Maps StoreManager's location code to a label: 0 uses download_no_path, 1 uses
     * download_memory_path and 2 uses download_sdcard_path. Any other code leaves the current text
     * as it is.
     */
    private void initDownloadPath() {
        int storePath = StoreManager.getCurrentStoreLocation();
        switch (storePath) {
            case 0:
                mDownloadPathTv.setText(getResources().getString(R.string.download_no_path));
                break;
            case 1:
                mDownloadPathTv.setText(getResources().getString(R.string.download_memory_path));
                break;
            case 2:
                mDownloadPathTv.setText(getResources().getString(R.string.download_sdcard_path));
                break;
        }
    }

    /**
     * Asks for one TT express ad at screen width, using the fixed AdConfig.TT_MINE_ID with no
     * config override. This listener adds no views itself; it only makes the container visible
     * once render succeeds.
     */
    private void requestTTAD() {
        String tt_home_live_tag = AdConfig.TT_MINE_ID;
        // kept invisible until the express ad has rendered
        mAdContainer.setVisibility(View.INVISIBLE);
        TTAdManagerHolder.showTTExpressAD(mTTAdNative, mAdContainer,  UIsUtils.getScreenWidth(), tt_home_live_tag, 1, new KCInformationListener() {
            @Override
            public void loadSuccess(List<View> views) {

            }

            @Override
            public void onError(String errorMsg, String source) {

            }

            @Override
            public void onRenderFail(View view) {

            }

            @Override
            public void onVideoPlayError(View view, String adSource, String sourceVid) {

            }

            @Override
            public void onRenderSuess(View view) {
                if (mAdContainer.getVisibility() != View.VISIBLE) {
                    mAdContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onShow(View view) {

            }

            @Override
            public void onClick(View view) {

            }

            @Override
            public void onClose(View view) {

            }
        });
    }

    /**
     * On the first call it creates the adapter and attaches it to the RecyclerView; later calls
     * swap in the new list. The item listener is set again on each call so it reads from the same
     * list the adapter now shows, which keeps click positions in line with the cards.
     */
    public void initAdapter(final ArrayList<ThirdSourceBean> showdata) {
        if (mHomeHorizontalAdapter == null) {
            mHomeHorizontalAdapter = new HomeHorizontalAdapter(R.layout.mv_single_card_item, showdata);
            mPlayRecordRecyclerView.setAdapter(mHomeHorizontalAdapter);
        } else {
            mHomeHorizontalAdapter.setNewData(showdata);

        }

        mHomeHorizontalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapters, View view, int position) {
                // Only PlayRecord entries react to clicks; any other data type is ignored.
                if (showdata.get(position).data instanceof PlayRecord) {

                    PlayRecord playRecord = (PlayRecord) showdata.get(position).data;
                    // Opening playback goes through the message bus with a config built from the
                    // record's closure ids, episode, source, album title and collection id, plus
                    // the fixed argument 4.
                    GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY,new ClosurePlayActivityConfig(BloomBaseApplication.getInstance()).create(playRecord.closurePid, playRecord.closureVid, playRecord.episodeid, 4, playRecord.closureSource, playRecord.closureAlbumTitle, playRecord.collectionID)));

                    // Each click is also sent as a "poster_click_global_event" analytics event
                    // tagged with the play-record page and the video title.
                    Map<String, String> map = new HashMap<>();
                    map.put("page_from", "page_playrecord");
                    map.put("video_title", playRecord.title);
                    MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "poster_click_global_event", map);

                }
            }
        });
    }


    /**
     * Asks for one GroMore express ad at screen width. The position id comes from the config's
     * gmposid and falls back to AdConfig.GROMORE_MINE_ID when it is blank or there is no config
     * entry. Unlike requestTTAD, it does not hide the container first.
     */
    private void requestGMAD() {
        String gm_home_live_tag = AdConfig.GROMORE_MINE_ID;
        ConfigInfoBean.ModuleAdPositonBean module = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        if (module != null && module.setting_page_ad != null) {
            gm_home_live_tag = module.setting_page_ad.gmposid;
            if (StringUtils.isBlank(gm_home_live_tag)) {
                gm_home_live_tag = AdConfig.GROMORE_MINE_ID;
            }
        }
        TTAdManagerHolder.showGMExpressAD(getActivity(), mAdContainer, UIsUtils.getScreenWidth(), gm_home_live_tag, 1, new KCInformationListener() {
            @Override
            public void onShow(View view) {

            }

            @Override
            public void onClick(View view) {

            }

            @Override
            public void onClose(View view) {

            }

            @Override
            public void loadSuccess(List<View> views) {

            }

            @Override
            public void onRenderFail(View view) {

            }

            @Override
            public void onVideoPlayError(View view, String adSource, String sourceVid) {

            }

            @Override
            public void onRenderSuess(View view) {
                if (mAdContainer.getVisibility() != View.VISIBLE) {
                    mAdContainer.setVisibility(View.VISIBLE);
                }

                if (mAdContainer != null) {
                    // The rendered view replaces everything in the container, including any ad put
                    // there by another path.
                    mAdContainer.removeAllViews();
                    mAdContainer.addView(view);
                }

            }

            @Override
            public void onError(String errorMsg, String source) {

            }
        });
    }
}
